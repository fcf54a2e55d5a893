/*
 * Synchronizes the server's task links with the link list parsed from an incoming schedule.
 * UpdateLinks creates the incoming links that the server lacks, and RemoveDeletedLinks deletes
 * server links that no longer appear in the incoming list. Both methods map incoming entity IDs to
 * server UUIDs through GetActionUUID, which scans the incoming action nodes. They resolve UUIDs to
 * data objects through the data-resolution engine obtained with the logon token in m_Token. The
 * first incoming action node is treated as the project: isaTask checks task membership against it,
 * and RemoveDeletedLinks ignores links that start from it. Each method catches exceptions and
 * prints them instead of passing them to the caller.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVTypeFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.util.Vector;

public class ENOVLCALinksUpdater {
	
	/**
	 * Stays null when the constructor receives a null token, and it is passed to each factory call
	 * in this class.
	 */
	private ENOVILogonToken m_Token = null;
	private static final String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCALinksUpdater";
	
	public ENOVLCALinksUpdater(ENOVILogonToken token){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"ENOVLCALinksUpdater");
		if(null != token){
			m_Token = token;
		}
		traceCon.endMethod();
  	}
  
	/**
	 * Returns true when parentUUID equals the UUID of one of the objects related as "Tasks" to the
	 * object resolved from actNode's UUID. UpdateLinks passes the project node here, so this
	 * checks that the link target is a task of the project. A null argument, an unresolved object,
	 * an empty relation or an exception gives false.
	 */
	private boolean isaTask(String parentUUID,ENOVLCAActionNode actNode){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"isaTask");
		try{
			if(null != actNode && null != parentUUID) { 
				ENOVIDataResolutionObject myReso=ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
				ENOVIDataObject projObj = null;
				if(null != myReso && null != actNode.getUUID())
					projObj = myReso.getObjectFromUUID(actNode.getUUID());
				if(null != projObj){
					ENOVIDataObject[] objects = projObj.getRelatedObjects("Tasks");
					// Uses -1 when there is no array, so the loop is skipped just as it is for an
					// empty array.
					int numObjects = ((objects != null) ? objects.length : -1);
					traceCon.println("numObjects " + numObjects); 
					if(numObjects > 0){ 
						for (int objIndex = 0; objIndex < numObjects; objIndex++) {
							ENOVIDataObject taskObj = objects[objIndex];
							if(null != taskObj && parentUUID.equals(taskObj.getObjectUUID()))
								return true;
						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		traceCon.endMethod();
		return false;
	}
  
	/**
	 * For each incoming link, maps the from and to entity IDs to UUIDs and skips the link when
	 * LinkExists already finds it on the server. Otherwise it creates the link with one of two
	 * commands, chosen by object type and link type. A failed command is only traced, and the loop
	 * moves on to the next link. mspActNodes must hold the project node at index 0.
	 */
	public void UpdateLinks(Vector lcaLinkNodes,Vector mspActNodes){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"UpdateLinks");
		try{
			if(null != lcaLinkNodes && null != mspActNodes) {
				traceCon.println("In UpdateLinks");
				ENOVIDataResolutionObject myReso=ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
				int lcaNumOfLinks = lcaLinkNodes.size();
				for (int i = 0; i < lcaNumOfLinks; i++) {
					ENOVLCALinkNode lcaLinkNode = (ENOVLCALinkNode)lcaLinkNodes.elementAt(i);
					if(null != lcaLinkNode){
						String fromUUID = GetActionUUID(lcaLinkNode.getFrom(),mspActNodes);
						String toUUID = GetActionUUID(lcaLinkNode.getTo(),mspActNodes);
						// LinkExists also returns false when a UUID or the type is null, so such
						// links still go on to the checks below.
						if(!LinkExists(fromUUID,toUUID,lcaLinkNode.getType())){
							ENOVIDataObject fromObj = null;
							ENOVIDataObject toObj = null;
							if(null != myReso){
								fromObj = myReso.getObjectFromUUID(fromUUID);
								toObj = myReso.getObjectFromUUID(toUUID);
							}
							if(null != fromObj && null != toObj && null != fromObj.getObjectType() && null != toObj.getObjectType()){
								// An ECR or ECO that is the ParentLink parent of an object that is
								// neither ECR nor ECO is attached as an action item with an
								// Action_Deliverable relation object. Every other pairing falls
								// through to the task-link branch.
								if((fromObj.getObjectType().equals("ECR") || fromObj.getObjectType().equals("ECO")) && !toObj.getObjectType().equals("ECR") && !toObj.getObjectType().equals("ECO") && null != lcaLinkNode.getType() && lcaLinkNode.getType().equals("ParentLink")){
									ENOVIClientCommand ActionDeliverableCmd = ENOVCommandFactory.createClientCommand("ECOECRAddActionItemCmd",m_Token);
									if(null != ActionDeliverableCmd){
										ENOVIDataObject revObjects[] = new ENOVIDataObject[1];
										revObjects[0] = toObj;
										ActionDeliverableCmd.setParameter("object",fromObj);
										ActionDeliverableCmd.setParameter("AttachList", revObjects);
										ActionDeliverableCmd.setParameter("relationship","AFLLink");
										ENOVITypeModel typeModel = ENOVTypeFactory.getTypeEngine(m_Token);
										ActionDeliverableCmd.setParameter("relObject",null != typeModel ? typeModel.createInstance("Action_Deliverable") : null,false);
										if(!ActionDeliverableCmd.execute()){
											traceCon.println("In UpdateLinks : Returning False");
										}
									}
								}
								else{
									// Holds a constant and is only written to the trace.
									String taskLnkType = "AFLProjectTaskLink";
									String constraint = null;
									// A ParentLink carries the constraint "ParentLink" and a
									// PeerLink carries its own constraint. Any other type, or a
									// PeerLink without a constraint, leaves the constraint null.
									if(null != lcaLinkNode.getType() && lcaLinkNode.getType().equals("ParentLink")) 
										constraint = "ParentLink";
									else
									if(null != lcaLinkNode.getType() && lcaLinkNode.getType().equals("PeerLink") && null != lcaLinkNode.getConstraint()){
										constraint = lcaLinkNode.getConstraint();
									}
									traceCon.println("LinkType=" + taskLnkType + "Constraint=" + constraint);
									// Creates the successor link only when the target UUID is one
									// of the project's Tasks, as found by isaTask on the first
									// action node. Each link is created with a lag of "0".
									if(null != taskLnkType && null != fromUUID && null != toUUID && isaTask(toUUID,(ENOVLCAActionNode)mspActNodes.elementAt(0))){
										ENOVIClientCommand createTaskLinks = ENOVCommandFactory.createClientCommand("CreateTaskLinkCmd", m_Token);
										if (null != createTaskLinks){
											ENOVIDataObject revObjects[] = new ENOVIDataObject[1];
											revObjects[0] = toObj;
											createTaskLinks.setParameter("object", fromObj);
											createTaskLinks.setParameter("AttachList", revObjects);
											createTaskLinks.setParameter("relationship", "SuccessorTasks");
											createTaskLinks.setParameter("Constraint", constraint);
											createTaskLinks.setParameter("LagTime", "0");
											if (!createTaskLinks.execute()) {
												traceCon.println("In UpdateLinks : Returning False");
											} 
										}
									}
								}
							}
						}
					}
				}
				traceCon.println("Links Creation Complete!!!!!!!");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		traceCon.endMethod();
	}

	/**
	 * Deletes each server link whose from/to UUID pair has no match among the incoming links
	 * mspLinkNodes, after those links are mapped to UUIDs with GetActionUUID. The server links
	 * come from lcaDataEx, which must already hold extracted project data, and a null entity or
	 * link list ends the method early. Links that start at the project UUID (the first incoming
	 * action node) are skipped. Matching ignores link type, so a change of type alone deletes
	 * nothing.
	 */
	public void RemoveDeletedLinks(Vector mspActNodes, Vector mspLinkNodes, ENOVLCADataExtractor lcaDataEx) {
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"RemoveDeletedLinks");
		try{
			if (null != mspActNodes && null != mspLinkNodes && null != lcaDataEx) {
				if(null != lcaDataEx && null != mspActNodes.elementAt(0)){
					String projUUID = (((ENOVLCAActionNode)mspActNodes.elementAt(0)).getUUID());
					Vector lcaActNodes = lcaDataEx.getEntities();
					Vector lcaLinkNodes = lcaDataEx.getLinks();
					if(null == lcaActNodes){
						traceCon.println("lcaActNodes is null");
						return;
					}
					if(null == lcaLinkNodes){
						traceCon.println("lcaLinkNodes is null");
						return;
					}
					int lcaNumOfLinks = lcaLinkNodes.size();
					traceCon.println("lcaNumOfLinks=" + lcaNumOfLinks);	
					for (int i = 0; i < lcaNumOfLinks; i++) {
						ENOVLCALinkNode lcaLinkNode = (ENOVLCALinkNode)lcaLinkNodes.elementAt(i);
						if(null != lcaLinkNode){
							String fromUUID = lcaDataEx.GetEntityUUID(lcaLinkNode.getFirstEntityName());
							if(null != fromUUID && !fromUUID.equals(projUUID)){
								String toUUID = lcaDataEx.GetEntityUUID(lcaLinkNode.getSecondEntityName());
								traceCon.println("lcaLinkNode.getType()=" + lcaLinkNode.getType());
								if(null != lcaLinkNode.getType() && null != fromUUID && null != toUUID){
									int mspNumOfLinks = mspLinkNodes.size();
									traceCon.println("mspNumOfLinks=" + mspNumOfLinks);	
									int linkCount = 0;
									// The break leaves linkCount below mspNumOfLinks when a match
									// is found. For example, with 3 incoming links and a match at
									// index 1, linkCount stays 1 and nothing is deleted. Only when
									// no link matches does the loop run linkCount up to 3.
									for (linkCount = 0; linkCount < mspNumOfLinks; linkCount++) {
										ENOVLCALinkNode mspLinkNode = (ENOVLCALinkNode)mspLinkNodes.elementAt(linkCount);
										if(null != mspLinkNode){
											String mspfromUUID = GetActionUUID(mspLinkNode.getFrom(),mspActNodes);
											String msptoUUID = GetActionUUID(mspLinkNode.getTo(),mspActNodes);
											if(null != mspfromUUID && null != msptoUUID && mspfromUUID.equals(fromUUID) && msptoUUID.equals(toUUID))
												break;
										} //if null != mspLinkNode
									} //for loop
									if(linkCount == mspNumOfLinks) { //all links iterated. given link not found .. so delete it
										// delete link
										ENOVIClientCommand deleteLinkCmd = ENOVCommandFactory.createClientCommand("DeleteTaskLinkCmd",m_Token);
										if(null != deleteLinkCmd) {
											ENOVIDataResolutionObject myReso=ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
											ENOVIDataObject fromObj = null;
											ENOVIDataObject toObj = null;
											if(null != myReso && null != fromUUID)
												fromObj = myReso.getObjectFromUUID(fromUUID);
											if(null != myReso && null != toUUID)
												toObj = myReso.getObjectFromUUID(toUUID);
											deleteLinkCmd.setParameter("object", fromObj);

											ENOVIDataObject revObjects[] = new ENOVIDataObject[1];
											revObjects[0] = toObj;
											deleteLinkCmd.setParameter("DetachList", revObjects);
											// The result is only traced, and the loop continues
											// with the next server link either way.
											boolean ok = deleteLinkCmd.execute();
											traceCon.println("DeleteTaskLinkCmd ok = "+ok); 
										}
									} //linkCount == mspNumOfLinks
								} //if null != lcaLinkNode.getType()
							}
						} //if null != lcaLinkNode
					} //for loop  
				} 
				traceCon.println("Links deletion Complete!!!!!!!");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally{
			traceCon.endMethod();
		}
	}

	/**
	 * Searches linearly for the node whose entity ID equals actID and returns that node's UUID.
	 * The scan also stops at the first null node, and the check after the loop then returns null,
	 * so entries past a null slot are never found. Example: for entity IDs "0", "5", "7", the
	 * actID "7" stops at i=2 and returns that node's UUID, while "9" runs i to 3 and returns null.
	 */
	private String GetActionUUID(String actID,Vector mspActNodes){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"GetActionUUID");
		try{
			if(null != actID && null != mspActNodes) {
				int numOfActionNodes = mspActNodes.size();
				traceCon.println("In GetActionUUID: numOfActionNodes" + numOfActionNodes);
				int i = 0;
				for(i = 0; i < numOfActionNodes && null != mspActNodes.elementAt(i) && !((ENOVLCAActionNode)mspActNodes.elementAt(i)).getEntityID().equals(actID); i++){
					traceCon.println("ActionID at index" + i + "is" + ((ENOVLCAActionNode)mspActNodes.elementAt(i)).getEntityID());	
					traceCon.println("Input Act ID is" + actID); 
				}
				if(i < numOfActionNodes && null != mspActNodes.elementAt(i))
					return ((ENOVLCAActionNode)mspActNodes.elementAt(i)).getUUID();
				else{
					traceCon.println("In GetActionUUID: returning null");
					return null;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		traceCon.endMethod();
		return null;
	}

	/**
	 * Reports whether the object resolved from fromUUID already lists toUUID among its related
	 * objects. It reads "SuccessorTasks" for a PeerLink and "ChildTasks" for any other type. Null
	 * arguments, an unresolved object, or an object with no type give false.
	 */
	private boolean LinkExists(String fromUUID,String toUUID,String type){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"LinkExists");
		try{
			if(null != fromUUID && null != toUUID && null != type){
				ENOVIDataResolutionObject myReso=ENOVDataResolutionFactory.getDataResolutionEngine(m_Token); 
				ENOVIDataObject fromObj = null;
				if(null != myReso)
					fromObj = myReso.getObjectFromUUID(fromUUID);
				if(null != fromObj){
					traceCon.println("Object Type " + fromObj.getObjectType());
					if(null != fromObj.getObjectType()){
						ENOVIDataObject[] objects = null;
						if(type.equals("PeerLink"))
							objects = fromObj.getRelatedObjects("SuccessorTasks");
						else
							objects = fromObj.getRelatedObjects("ChildTasks");
						int numObjects = ((objects != null) ? objects.length : -1);
						if(numObjects > 0){ 
							for (int objIndex = 0; objIndex < numObjects; objIndex++) {
								ENOVIDataObject taskObj = objects[objIndex];
								if(null != taskObj && null != taskObj.getObjectUUID() && toUUID.equals(taskObj.getObjectUUID()))
									return true;
							}
						}
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		traceCon.endMethod();
		return false;
	}
}
