/*
 * Walks a tree of data objects from a root action UUID, resolving each through the data-resolution
 * engine obtained with the stored logon token, and gathers action nodes, resource nodes and link
 * nodes into vectors. ExtractProjectData drives three steps in a fixed order: GetChildren recurses
 * from the root, saving one action and one resource node per new UUID and a "ParentLink" per
 * parent-child pair. ReorderEntities then copies those action nodes into a second list, looking
 * each link's ends up by name and using the entity ID as an index. Last, GetPeerLinks adds
 * "PeerLink" links from each reordered task to its successors. Entity IDs are counted from 0 as
 * nodes are appended, and no vector is ever cleared, so state builds up across calls on one
 * instance.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ENOVLCADataExtractor {
	
	/**
	 * Passed with each method name to WSTraceMgr.startMethod, so all trace entries of this class
	 * share one prefix.
	 */
	private static final String		TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCADataExtractor";
	/**
	 * Start or end dates whose parsed year is below this value are replaced by the object's
	 * C_created date in SaveActionData.
	 */
	private int MSP_LIMIT_YEAR = 1984;

		
	/**
	 * Action nodes in the order SaveActionData accepted them, one per distinct non-null UUID;
	 * ReorderEntities treats a node's entity ID as its index here, and index 0 is the root.
	 */
	public Vector m_ActionList = new Vector(1,1);				//ProjectAction
	/**
	 * Grows alongside m_ActionList, one resource node per action node with the same entity ID and
	 * dates, so it stays in extraction order rather than reordered order.
	 */
	public Vector m_ResourceList = new Vector(1,1);
	/**
	 * Holds both the ParentLink nodes from GetChildren and the PeerLink nodes from GetPeerLinks;
	 * LinkDataNotFound keeps out a second link with the same first and second name.
	 */
	public Vector m_ActionLinksList = new Vector(1,1);
	
	/**
	 * Last entity ID handed out; starting at -1 makes the first saved action, the root, get 0.
	 */
	private int entityID = -1;
	/**
	 * Filled only by ReorderEntities and handed out by getEntities.
	 */
	private Vector m_ReorderedActionList = new Vector(1,1);		
	
	private ENOVILogonToken m_Token = null;
	
	/**
	 * Pattern used to parse the V_start_date, V_end_date and C_created strings.
	 */
	private SimpleDateFormat	sdfPLM = new SimpleDateFormat( "MMM dd, yyyy" );
	/**
	 * Output pattern for stored dates; the input pattern has no time of day, so formatted values
	 * end in 00:00:00.
	 */
	private SimpleDateFormat	sdfNeutral = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Scratch buffer, replaced with an empty one before each date in SaveActionData; format
	 * appends into it.
	 */
	private StringBuffer strDate;
	/**
	 * Root UUID, set by ExtractProjectData and read by isaTask on every call.
	 */
	private String m_ProjectActionUUID;
	
	public ENOVLCADataExtractor(ENOVILogonToken ilogToken) 
	{
		// A null token is not stored, so m_Token stays null and later getDataResolutionEngine
		// calls receive null.
		WSTrace	trace = WSTraceMgr.startMethod(TRACE_NAME,"ENOVLCADataExtractor");
		if ((null != ilogToken))
		{	
			m_Token = ilogToken;
		}
		trace.endMethod();
	}
	
	/**
	 * Returns the reordered list itself, not m_ActionList; it is empty until ExtractProjectData
	 * has run.
	 */
	public Vector getEntities()
	{
		return m_ReorderedActionList;
	}
	
	/**
	 * Returns the live link vector, holding ParentLink and PeerLink nodes together.
	 */
	public Vector getLinks()
	{
		return m_ActionLinksList;
	}
	
	/**
	 * Returned in extraction order, which can differ from the order of getEntities.
	 */
	public Vector getResources()
	{
		return m_ResourceList;
	}
	
	
	public void ExtractProjectData(String iActUUID)
	{
		
		// The three calls below depend on each other's output: ReorderEntities reads the nodes and
		// ParentLinks built by GetChildren, and GetPeerLinks walks only the reordered list. A null
		// UUID does nothing, and any exception is printed and swallowed.
		WSTrace	trace = WSTraceMgr.startMethod(TRACE_NAME,"ExtractProjectData");
		
		try 
		{
			if(null != iActUUID) 
			{
				// Stored before the recursion starts because isaTask reads it while GetChildren
				// runs.
				m_ProjectActionUUID = iActUUID;
				
				//Fills in the Action Data 
				GetChildren(iActUUID);
				
				//Arranges the Actions in MSP readable format. ie, a child comes after its parent
				ReorderEntities();
				
				//Fills in the Link Data
				GetPeerLinks();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			trace.endMethod();
		}	
		
	}
	
	/**
	 * This is called for each item from a task list, checks if it is a
	 * child and creates a link if so
	 * @param iParentID
	 */
	private void GetChildren(String iParentID) 
	{
		// Saves the object first, then follows "Tasks" when it is the ProjectAction root, or
		// "ChildTasks" when isaTask finds it among the root's direct tasks; any other object is
		// saved but its children are not visited. For each child, a ParentLink from the parent's
		// cut name to the child's cut name is saved before recursing, so links and nodes are
		// recorded depth-first in the same order.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GetChildren");
		
		try
		{
			if (null != iParentID)
				{
					
					ENOVIDataResolutionObject l_DRE = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
					ENOVIDataObject l_DObj = null;
					if (null != l_DRE)
					{
						l_DObj = l_DRE.getObjectFromUUID(iParentID);
					}
					if (null != l_DObj)
					{
						trace.println("Object Type " + l_DObj.getObjectType());
						// Saving before recursing gives a parent a lower entity ID than its
						// children.
						SaveActionData(l_DObj);	  //Retrieve Data
						
						if (null != l_DObj.getObjectType()) 
						{
							int NoRelObjects = -1;
							ENOVIDataObject[] l_RelObjects = null;
							
							//Master - Child task relationship
							if (l_DObj.getObjectType().equals("ProjectAction")) 
							{
								l_RelObjects = 	l_DObj.getRelatedObjects("Tasks");
							}		
							//Parent - Child task relationship
							else if (isaTask(l_DObj.getObjectUUID())) 
							{
								l_RelObjects = 	l_DObj.getRelatedObjects("ChildTasks");
							}		
							else 
							{
								// Objects deeper than the root's direct tasks end here; the
								// finally block still closes the trace.
								return;
							}
							// A null array becomes -1, so the test below skips both a null and an
							// empty result.
							NoRelObjects = (null !=  l_RelObjects)? l_RelObjects.length:-1;
							trace.println("numObjects " + NoRelObjects);
							if(NoRelObjects > 0)
								{
									int i;
									ENOVLCALinkNode l_LinkNode = null;
									ENOVIDataObject l_PObj = l_DObj;
									for(i=0;i < NoRelObjects;i++)
										{
											ENOVIDataObject l_ChObj = l_RelObjects[i];
											if (null != l_ChObj) {
												
												// Names are cut at the first "|" and trimmed, for
												// example "Pump A | 17" becomes "Pump A", matching
												// the cut names SaveActionData gives nodes so
												// GetEntityID can find them.
												String strParentName = l_PObj.getObjectName();
												//Get just the ECO name (not all related ECO #s)
												
												if (null != strParentName &&  -1 != strParentName.indexOf("|")) {
													String strTmp = strParentName;
													int iTmp = strTmp.indexOf("|");
													if(null != strTmp)
														strTmp = strTmp.substring(0, iTmp);
													if (null != strTmp) {
														strParentName = strTmp.trim();
														
													}
													trace.println("ECOName=" + strParentName);
												}
												
												String strChildName = l_ChObj.getObjectName();
												
												//Get just the ECO name (not all related ECO #s)
												if (null != strChildName &&  -1 != strChildName.indexOf("|")) {
													String strTmp = strChildName;
													int iTmp = strTmp.indexOf("|");
													if(null != strTmp)
														strTmp = strTmp.substring(0, iTmp);
													if (null != strTmp)
														strChildName = strTmp.trim();
													trace.println("ECOName=" + strChildName);
													
												}
												
												trace.println("Before Calling SaveLink Data: F=" +  strParentName + "S="+ strChildName);
												// The link needs both names, but the recursion below
												// runs either way.
												if (null != strParentName && null != strChildName)
													{
														l_LinkNode = new ENOVLCALinkNode(strParentName, strChildName,"ParentLink");
														SaveLinkData(l_LinkNode);
													}	
												// Recursion runs even when the child was saved
												// before; SaveActionData then skips the duplicate
												// node, but the child's own children are visited
												// again.
												GetChildren(l_ChObj.getObjectUUID());	
											}
										}
								}
						}
			
					}
				}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			trace.endMethod();
		}
        
	}
	
	private boolean isaTask(String iChObjID) {

		// Re-resolves the root on every call and returns true only when iChObjID equals the UUID
		// of one of the root's direct "Tasks"; a null ID, a missing engine or an unset root yields
		// false.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"isaTask");
		
		if(null != iChObjID) {
		int i;
		ENOVIDataResolutionObject l_DRE = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
		
		
		ENOVIDataObject l_DObj = null;
		if (null != l_DRE && null != m_ProjectActionUUID)
		{
			l_DObj = l_DRE.getObjectFromUUID(m_ProjectActionUUID);
		}
		if (null != l_DObj)
			{
				
				int NoRelObjects = -1;
				ENOVIDataObject[] l_RelObjects = null;
				
				//Master - Child task relationship
				l_RelObjects = 	l_DObj.getRelatedObjects("Tasks");
				
				NoRelObjects = (null !=  l_RelObjects)? l_RelObjects.length:-1;
				trace.println("numObjects " + NoRelObjects);
				if(NoRelObjects > 0)
				{
					for(i=0;i < NoRelObjects;i++)
					{
						ENOVIDataObject l_ChObj = l_RelObjects[i];
						if (null != l_ChObj) {
							if(iChObjID.equals(l_ChObj.getObjectUUID())) {
								return true;
							}
						}
					}
				}
			}
		}
		trace.endMethod();
		return false;
	}
	
	/**
	 * This returns the UUID of an Entity, given its name
	 * @param iName
	 * @return
	 */
	public String GetEntityUUID(String iName)
	{
		// Linear scan of m_ActionList comparing the cut node name; the first match wins, so
		// callers must pass the part before "|". Returns null for a null name or no match.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GetEntityUUID");
		if ((null != iName) && (null != m_ActionList))
		{	
			int l_size = m_ActionList.size();
			trace.println("In GetEntityUUID...iName="+ iName);
			for (int l_index = 0; l_index < l_size; l_index ++)
			{
				// Node names, like the names in links, are cut at "|" (see SaveActionData).
				if (null != m_ActionList.elementAt(l_index) ) {
					trace.println("Entity Name=" + ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getName());
					if ((null != iName)&& (iName.equals(((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getName())))
					{	
						trace.println("Returning id as :" + ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getUUID());
						return ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getUUID();
					}
						
				}
			}
		}
		trace.endMethod();
		return null;
	}
	
	private String GetEntityID(String iName)
	{
		// Same by-name scan as GetEntityUUID but returns the entity ID as a string; with duplicate
		// names the first node's ID comes back, and an unknown name gives null.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GetEntityID");
		if ((null != iName) && (null != m_ActionList))
		{	
			int l_size = m_ActionList.size();
			
			trace.println("In GetEntityID...iName="+ iName);
			for (int l_index = 0; l_index < l_size; l_index ++)
			{
				trace.println("Entity Name=" + ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getName());
				if ((null != iName)&& (iName.equals(((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getName())))
				{	
					trace.println("Returning id as :" + ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getEntityID());
					return ((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getEntityID();
				}		
			}
		}
		trace.endMethod();
		return null;
	}
	
	/**
	 * checks if this action is already in the reordered list
	 * @param iUUID
	 */
	private boolean AlreadyAdded(String iUUID) 
	{
		// Compares by UUID against the reordered list so ReorderEntities adds each node once; a
		// null UUID gives false.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"AlreadyAdded");
		
		if ((null != iUUID) && (null != m_ReorderedActionList))
		{
			int l_size = m_ReorderedActionList.size();
			for (int l_index = 0; l_index < l_size; l_index ++)
			{
				if((null != m_ReorderedActionList.elementAt(l_index)) && ((ENOVLCAActionNode)m_ReorderedActionList.elementAt(l_index)).getUUID().equals(iUUID))
					{
						return true;
					}
			}
		
		}
		trace.endMethod();
		return false;
	}
	
	/**
	 * Builds the reordered action list: the first action, then the parent and
	 * child of each ParentLink whose parent is not the first action, then those
	 * whose parent is the first action.
	 */
	private void ReorderEntities() {
		
		// Example: root R has tasks A and B, and A has child A1, so extraction gives R=0, A=1,
		// A1=2, B=3 and links R→A, A→A1, R→B. The first pass handles A→A1 and appends A and A1
		// after R; the second pass handles R→A and R→B, of which only B is new. The result is R,
		// A, A1, B, with every child after its parent.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"ReorderEntities");
		
		
		try 
		{
			int l_LinkSize = 0;
			int l_ActionSize = 0; 
			ENOVLCALinkNode l_LinkNode = null;
			ENOVLCAActionNode l_ActionNode = null;
			Integer l_ParentID= new Integer(0);
			Integer l_ChildID= new Integer(0);
			if ((null != m_ActionList) && (null != m_ActionLinksList) && (null != m_ReorderedActionList))
			{
				trace.println("In ReorderEntities");
				l_ActionSize = m_ActionList.size();
				l_LinkSize = m_ActionLinksList.size();
				
				String strParentID  = "0";
				// Index 0 is the root, saved first by GetChildren; an empty m_ActionList makes
				// elementAt throw, which the outer catch prints, leaving the reordered list empty.
				l_ActionNode = (ENOVLCAActionNode)m_ActionList.elementAt(0);
				m_ReorderedActionList.addElement(l_ActionNode);
			 	for (int l_index = 0; l_index < l_LinkSize; l_index ++)
			 	{
			 	
			 		l_LinkNode = (ENOVLCALinkNode)m_ActionLinksList.elementAt(l_index); 
			 		
			 		if ((null != l_LinkNode)&& (null != l_LinkNode.getType()) &&(l_LinkNode.getType().equals("ParentLink"))) 
					{	
						String l_ParName = l_LinkNode.getFirstEntityName();
						
						trace.println("Calling GetEntityID...parentName=" + l_ParName);
						
						// When no node has this name, GetEntityID returns null and new Integer
						// throws NumberFormatException; the outer catch ends reordering with
						// whatever was added so far.
						strParentID = GetEntityID(l_ParName);
						trace.println("ParenID:" + strParentID);
						l_ParentID = new Integer(strParentID);
						
						int l_ParID = 0;
						if(null != l_ParentID)
							l_ParID = l_ParentID.intValue();
							
						// The first pass takes only links whose parent is not the root, so parents
						// that have their own children go in ahead of the root's plain children.
						if(0 != l_ParID)
						{
							// The entity ID doubles as an index into m_ActionList.
							l_ActionNode = (ENOVLCAActionNode)m_ActionList.elementAt(l_ParID);
							if(null != l_ActionNode) {	
								if(!AlreadyAdded(l_ActionNode.getUUID()))
									m_ReorderedActionList.addElement(l_ActionNode);
							}
							String tmpStr = GetEntityID(l_LinkNode.getSecondEntityName());
							l_ChildID = new Integer(tmpStr);
							int l_ChID = 0;
							if(null != l_ChildID)
								l_ChID = l_ChildID.intValue();
								
							l_ActionNode = (ENOVLCAActionNode)m_ActionList.elementAt(l_ChID);
							if(null != l_ActionNode) {
								if( !AlreadyAdded(l_ActionNode.getUUID()) )
									m_ReorderedActionList.addElement(l_ActionNode);	
							}	
						}
						
					}	
			 	
				}
			 	// The second pass picks up the links left over from the first, those whose parent
			 	// is the root.
			 	strParentID  = "-1";
				for (int l_index = 0; l_index < l_LinkSize; l_index ++)
				{
					l_LinkNode = (ENOVLCALinkNode)m_ActionLinksList.elementAt(l_index); 
					if ((null != l_LinkNode)&& (null != l_LinkNode.getType()) &&(l_LinkNode.getType().equals("ParentLink"))) 
					{	
					
						String l_ParName = l_LinkNode.getFirstEntityName();
						trace.println("Calling GetEntityID...parentName=" + l_ParName);
						strParentID = GetEntityID(l_ParName);
						trace.println("ParenID:" + strParentID);
						l_ParentID = new Integer(strParentID);
							
						int l_ParID = 0;
						if(null != l_ParentID)
							l_ParID = l_ParentID.intValue();
						if(0 == l_ParID)	
						{	
							// The root is already first in the list, so AlreadyAdded stops it from
							// going in again and only the child is added.
							l_ActionNode = (ENOVLCAActionNode)m_ActionList.elementAt(l_ParID);
							{	
								
								if(null != l_ActionNode) {	
									if(!AlreadyAdded(l_ActionNode.getUUID()))
									{	
										m_ReorderedActionList.addElement(l_ActionNode);
									}		
								}	
									
								String tmpStr = GetEntityID(l_LinkNode.getSecondEntityName());
								l_ChildID = new Integer(tmpStr);
								int l_ChID = 0;
								
								if(null != l_ChildID)
									l_ChID = l_ChildID.intValue();
								
								l_ActionNode = (ENOVLCAActionNode)m_ActionList.elementAt(l_ChID);
								if(null != l_ActionNode) {
									if( !AlreadyAdded(l_ActionNode.getUUID()) )
										m_ReorderedActionList.addElement(l_ActionNode);	
								}	
							}		
						}			
					}					
				}
			}
		} 	
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			trace.endMethod();
		}
	}

	/**
	 * GetPeerLinks:
	 * This function negotiates the Peer Links data from the PLM Database
	 * and creates the Node for MSP to read and create the PeerLink / Connection
	 * between 2 ProjectActions.
	 *  
	 */
	private void GetPeerLinks()
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"GetPeerLinks");
		
		try
		{
			// The size is read once; SaveLinkData changes only the link list, so the bound stays
			// valid.
			int l_size = m_ReorderedActionList.size() ;
		
			ENOVIDataResolutionObject l_DRE = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);				
			ENOVIDataObject l_DObj = null;
			for (int l_index = 0; l_index < l_size; l_index ++)
			{
				l_DObj = null;
				if (null != l_DRE)
				{
					l_DObj = l_DRE.getObjectFromUUID(((ENOVLCAActionNode)m_ReorderedActionList.elementAt(l_index)).getUUID());
				}
				// The ProjectAction root is skipped, so peer links are gathered only for the tasks
				// below it.
				if(null != l_DObj && null != l_DObj.getObjectType() && !l_DObj.getObjectType().equals("ProjectAction"))
				{
					if(null != l_DObj.getObjectUUID()) {							
						
						int i, j,k;
						ENOVLCALinkNode l_LinkNode = null;
						ENOVIDataObject l_PObj = l_DObj;
						
						//All the links for a task
						ENOVIDataObject[] l_Relations = l_DObj.getRelatedObjects("AllLinks");
						int l_size2  = l_Relations.length;
						int taskLinkCount = 0;
						// Counts every TaskLink, including those whose V_relationType is
						// ParentLink.
						for(i=0; i < l_size2; i++){
							String objStr = l_Relations[i].getObjectType();
							if(null != objStr) {
								if(objStr.equals("TaskLink")) {
									taskLinkCount++;
								}	
							}	
						}
						trace.println("taskLinkCount="+taskLinkCount);
						// The array is sized by the full count, but only non-ParentLink task links
						// are stored, packed from index 0. For example, three TaskLinks with one
						// ParentLink give length 3 with slots 0 and 1 filled and slot 2 left null.
						ENOVIDataObject[] l_TaskLinks = new ENOVIDataObject[taskLinkCount];
						k = 0;
						for( i= 0; i < l_size2; i++){
							if(null != l_Relations[i] && null != l_Relations[i].getObjectType() && l_Relations[i].getObjectType().equals("TaskLink") ) {
								if (!(l_Relations[i].getAttrString("V_relationType").equals("ParentLink")) ) {
									if(k < taskLinkCount)
										l_TaskLinks[k++] = l_Relations[i];
								}
							}	
						}
							
						int NoRelObjects = -1;
						//Successors
										
						l_Relations = 	l_DObj.getRelatedObjects("SuccessorTasks");
						// Same -1 convention as in GetChildren, so a null or empty successor array
						// adds no links.
						NoRelObjects = (null !=  l_Relations)? l_Relations.length:-1;
						if(NoRelObjects > 0)
						{
							for (j = 0; j < NoRelObjects; j++)
							{
								ENOVIDataObject l_ChObj = l_Relations[j];
								if (null != l_ChObj) {
									
									// Only successors already in the reordered list get a link, so
									// successors outside the extracted tree are ignored.
									if (AlreadyAdded(l_ChObj.getObjectUUID()) )
									{	
									
										// The task's name is cut at "|" the same way as in
										// GetChildren so it matches node names.
										String strFirstEntityName = l_PObj.getObjectName();
										
										//Get just the ECO name (not all related ECO #s)
										if (null != strFirstEntityName &&  -1 != strFirstEntityName.indexOf("|")) {
											String strTmp = strFirstEntityName;
											int iTmp = strTmp.indexOf("|");
											if(null != strTmp)
												strTmp = strTmp.substring(0, iTmp);
											if (null != strTmp) {
												strFirstEntityName = strTmp.trim();
												
											}
											trace.println("ECOName=" + strFirstEntityName);
										}
										
										String strSecondEntityName = l_ChObj.getObjectName();
										trace.println("Before Calling SaveLink Data: F=" +  strFirstEntityName + "S="+ strSecondEntityName);
										//Get just the ECO name (not all related ECO #s)
										if (null != strSecondEntityName &&  -1 != strSecondEntityName.indexOf("|")) {
											String strTmp = strSecondEntityName;
											int iTmp = strTmp.indexOf("|");
											if(null != strTmp)
												strTmp = strTmp.substring(0, iTmp);
											if (null != strTmp)
												strSecondEntityName = strTmp.trim();
											trace.println("ECOName=" + strSecondEntityName);
											
										}
										
										if (null != strFirstEntityName && null != strSecondEntityName)
										{
									
											// Runs from the task to its successor;
											// LinkDataNotFound later drops it if that name pair is
											// already stored.
											l_LinkNode = new ENOVLCALinkNode(strFirstEntityName, strSecondEntityName,"PeerLink");	
											//Set Relation and Lag data: the j-th successor has the j-th task link
											if( j < taskLinkCount) {
												String lRelType = "";
												String lLagTime = "";
												// Pairing is by position only: successor j takes
												// stored task link j, so the orders of
												// SuccessorTasks and AllLinks must agree.
												lRelType = l_TaskLinks[j].getAttrString("V_relationType");
												lLagTime = l_TaskLinks[j].getAttrString("V_lagTime");
												if (null != lRelType && null != l_LinkNode) {
													// A constraint is set only for a non-null relation
													// type, and a lag only when both values are
													// non-null.
													l_LinkNode.setConstraint(lRelType);
													if (null != lLagTime) {
														int iILagTime = 0;
														try {
															// Lag is scaled by 8 * 60 * 10 per unit of
															// V_lagTime; for example "2" becomes 2 * 4800 =
															// 9600, and "1.5" becomes 7200. A lag that is no
															// number is written as 0.
															iILagTime = (int) (Double.parseDouble(lLagTime) * 8 * 60 * 10);
														}catch(java.lang.NumberFormatException e)
														{
															e.printStackTrace();
														}
													
														// Written even after a failed parse, in which case
														// the lag is "0".
														l_LinkNode.setLagTime(String.valueOf(iILagTime));
													}
												}	
											}
											// The link is saved whether or not constraint and lag
											// data were attached.
											SaveLinkData(l_LinkNode);
										}	
									}	
								}
							}
						}
					}	
				}	
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		finally {
			trace.endMethod();
		}
		
	}
	
	/**
	 * This takes a ProjectAction object and retrieves all the relevant 
	 * data and puts it into a entity node, which contains an ID
	 * @param iObj
	 */
	
	private void SaveActionData(ENOVIDataObject iObj) {
		
		// Builds an action node and a resource node for an object whose UUID has not been saved
		// yet; a null object or a null or repeated UUID adds nothing and uses no entity ID.
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"SaveActionData");
		
		if (null != iObj && ActionNotFound(iObj.getObjectUUID())) 
		{
			
			// The ID is taken before the nodes are filled, so both nodes carry the same number.
			entityID ++;
			ENOVLCAActionNode l_ActionNode = new ENOVLCAActionNode();
			ENOVLCAResourceNode l_ResourceNode = new ENOVLCAResourceNode();
			if((null != l_ActionNode) &&(null != l_ResourceNode)) {
				trace.println("In SaveActionData:");
				
				trace.println("EntityID=" + entityID);
				l_ActionNode.setEntityID(entityID);
				l_ResourceNode.setEntityID(entityID);
				
				trace.println("ActionName:" + iObj.getAttrString("V_name"));
				// Links name an ECO by the part before "|" only, so the node keeps that part too.
				String strName = iObj.getAttrString("V_name");
				// Example: "Pump A | 17" is stored as "Pump A"; a name without "|" is stored
				// unchanged.
				l_ActionNode.setName(null != strName && -1 != strName.indexOf("|") ? strName.substring(0, strName.indexOf("|")).trim() : strName);
				
				//For Layout tasks, use the name if the abstract is not present
				String strAbstract = null;
				trace.println("Abstract="+ iObj.getAttrString("V_abstract")+ "VName="+ iObj.getAttrString("V_name"));
				strAbstract = iObj.getAttrString("V_abstract");
				// An empty or missing abstract falls back to the full V_name, not the cut one, for
				// both the resource's action name and the node's abstract.
				if(null == strAbstract || strAbstract.equals("") ) 
				{	
					strAbstract = iObj.getAttrString("V_name");
				}	
				l_ResourceNode.setActionName(strAbstract);
				l_ResourceNode.setResourceName(iObj.getAttrString("V_user"));
				
				ENOVIType l_ActionType = iObj.getType();
				String strTmp = null;
				if (null != l_ActionType) 
				{
					strTmp = l_ActionType.getName();
				}
				trace.println("ActionType:" + strTmp);
					
				l_ActionNode.setType(strTmp);
				trace.println("ActionUUID:" + iObj.getObjectUUID());
				l_ActionNode.setUUID(iObj.getObjectUUID());
				l_ActionNode.setDescription(iObj.getAttrString("V_description"));
				l_ActionNode.setAbstract(strAbstract);
				String strPriCode = null;
				// The cast needs V_priority to be a String or null; any other value throws
				// ClassCastException, which GetChildren catches.
				strPriCode = (String)iObj.getAttrValue("V_priority");
				l_ActionNode.setPriority(strPriCode);
				trace.println("ACT Progress Val :" + iObj.getAttrString("V_progress") );
				l_ActionNode.setProgress(iObj.getAttrString("V_progress") );
				
				//Set Dates
				String strStartDate = iObj.getAttrString("V_start_date");
				trace.println("strStartDate" + strStartDate);

				
				java.util.Date l_Date = null;
				strDate = new StringBuffer();
								
				try
				{
					
					// sdfPLM is set at construction, so in practice C_created is used only when
					// V_start_date is missing.
					if( null == strStartDate || null == sdfPLM)
 					{
						if(null != iObj.getAttrString("C_created") && null != sdfPLM)
							l_Date = sdfPLM.parse(iObj.getAttrString("C_created"));						
					}	
					else
					{
						l_Date = sdfPLM.parse(strStartDate);
					}
					//There seem to be a lot of bad Dates entered, at this time, replacing the 
					//years before 1984 with Creation Dates
					if(null != l_Date) {
						
						Calendar cal = Calendar.getInstance();
						
						if (null != cal) 
						{
							cal.setTime(l_Date);
							trace.println("Year=" + cal.get(Calendar.YEAR));
							// A year below the cut-off is replaced by the C_created date, which is
							// used even if its own year is also below the cut-off.
							if(MSP_LIMIT_YEAR > cal.get(Calendar.YEAR))
							{
								if(null != iObj.getAttrString("C_created") && null != sdfPLM)
								{	
									l_Date = sdfPLM.parse(iObj.getAttrString("C_created"));
								}	
							}
						}		
					}	
				}
				catch(java.text.ParseException e)
				{
					// After a parse failure, l_Date keeps its last value: null if the first parse
					// failed, or the pre-cut-off date if the C_created parse failed.
					trace.println("Parse EXception");
				}
				try 
				{
					// format appends into strDate and returns that same buffer; with a null l_Date
					// the buffer stays empty.
					if(null != strDate && null != l_Date && null != sdfNeutral)
						strDate = sdfNeutral.format(l_Date, strDate, new FieldPosition(0));
				}
				catch(java.lang.NullPointerException e)
				{
					trace.println("NullPtrException");
				}
				
				
				// strDate is never null here, so an unparsed date is stored as an empty string on
				// both nodes.
				if (null != strDate) {
					trace.println("StartDate:" + strDate.toString());
					l_ActionNode.setStartDate(strDate.toString());
					l_ResourceNode.setStartDate(strDate.toString());
				}
				
				// The end date goes through the same fallback and cut-off steps as the start date.
				String strEndDate = iObj.getAttrString("V_end_date");
				trace.println("strEndDate" + strEndDate);
				l_Date = null;
				strDate = new StringBuffer();
				try
				{	
					
					if(null == strEndDate || null == sdfPLM)
					{	
						if(null != iObj.getAttrString("C_created") && null != sdfPLM)
							l_Date = sdfPLM.parse(iObj.getAttrString("C_created"));
					}
					else
					{						
						l_Date = sdfPLM.parse(strEndDate);
					}	
						
					//There seem to be a lot of bad Dates entered, at this time, replacing the
					//years before 1984 with Creation Dates
					if(null != l_Date) {
					
						Calendar cal = Calendar.getInstance();
						
						if (null != cal) 
						{
							cal.setTime(l_Date);
							trace.println("Year=" + cal.get(Calendar.YEAR));
							if(MSP_LIMIT_YEAR > cal.get(Calendar.YEAR))
							{
								if(null != iObj.getAttrString("C_created") && null != sdfPLM)
								{
									l_Date = sdfPLM.parse(iObj.getAttrString("C_created"));
								}
							}
						}	
					}	
				}
				catch(java.text.ParseException e)
				{
					trace.println("Parse EXception");
				}			
				try 
				{
					if(null != strDate && null != l_Date && null != sdfNeutral)
						strDate = sdfNeutral.format(l_Date, strDate, new FieldPosition(0));
					
				}
				catch(java.lang.NullPointerException e)
				{
					trace.println("NullPtrException");
				}				
				if(null != strDate) {
					
					l_ActionNode.setEndDate(strDate.toString());
					l_ResourceNode.setEndDate(strDate.toString());
				}	
						
				
				// Both nodes are appended only once all their fields are set, so the two lists
				// grow in step.
				if (null != m_ActionList)
				{	
					m_ActionList.addElement(l_ActionNode);
				}
				if (null != m_ResourceList)
				{	
					m_ResourceList.addElement(l_ResourceNode);
				}	
			}	
		}		
		trace.endMethod();
			
	}
	
	/**
	 * checks if this action is already added
	 * @param iUUID
	 * @return
	 */
	private boolean ActionNotFound(String iUUID) {
	
		// A null UUID returns false, so such objects are never saved; otherwise this is a linear
		// UUID scan of m_ActionList.
		if ((null != iUUID) && (null != m_ActionList))
		{
			int l_size = m_ActionList.size();
			for (int l_index = 0; l_index < l_size; l_index ++)
			{
				if(iUUID.equals(((ENOVLCAActionNode)m_ActionList.elementAt(l_index)).getUUID()))
					return false;
			}
			return true;
		
		}
		return false;
	}
	
	/**
	 * Saves link data to the link vector
	 * @param iLinkNode
	 * 
	 */
	
	private void SaveLinkData(ENOVLCALinkNode iLinkNode) {
		
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME,"SaveLinkData");
		
		trace.println("In SaveLinkData:");
		// The link is stored only if no stored link has the same first and second names.
		if (null != iLinkNode && LinkDataNotFound(iLinkNode))
		{
			
			trace.println("LinkType:" + iLinkNode.getType());
			trace.println("FirstActionName:" + iLinkNode.getFirstEntityName());
			trace.println("SecondActionName:" + iLinkNode.getSecondEntityName());
			
			if(null != m_ActionLinksList)
				m_ActionLinksList.addElement(iLinkNode);
		}
		trace.endMethod();
		return;	
	}
	
	/**
	 * Checks if this link data is already added
	 * @param iLinkNode
	 * @return
	 */
	
	private boolean LinkDataNotFound(ENOVLCALinkNode iLinkNode) {
		
		
		// Compares only the two names, ignoring the type, so a PeerLink between a pair already
		// joined by a ParentLink is dropped. Direction counts: A→B and B→A are separate links. A
		// null link returns false.
		if ((null != iLinkNode) && (null != m_ActionLinksList))
		{
			String strFirst;
			int l_LinkSize = m_ActionLinksList.size();
			for (int l_index = 0; l_index < l_LinkSize; l_index ++)
			{
				strFirst =((ENOVLCALinkNode)m_ActionLinksList.elementAt(l_index)).getFirstEntityName();
				String strSecond = ((ENOVLCALinkNode)m_ActionLinksList.elementAt(l_index)).getSecondEntityName();
				if
				( (strFirst.equals(iLinkNode.getFirstEntityName()))&& (strSecond.equals(iLinkNode.getSecondEntityName())) )
					return false;		
			}	
		}
		else
			return false;
		return true;
	}

}
