/*
 * Applies a parsed schedule to the server project and builds a reply that maps each incoming task
 * ID to its server UUID. UpdateActionTree parses the input into action, link and resource node
 * lists. CompleteActionTree then updates the project node (the first action node) and updates or
 * creates each other action. After that it creates new links, deletes removed links and tasks
 * against freshly extracted project data, and assigns resources. The order matters: links are
 * resolved through UUIDs set on the nodes during creation, and the deletions compare against data
 * extracted after the new links exist.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class ENOVLCAUpdateActionTree  {
    
	private ENOVLCALinkNode m_LinkNode = new ENOVLCALinkNode();
    private ENOVLCAActionNode m_ActNode = new ENOVLCAActionNode();
    private ENOVLCAResourceNode m_ResourceNode = new ENOVLCAResourceNode();
    private ENOVLCAActionNode m_ProjectNode = new ENOVLCAActionNode();
    /**
     * Index 0 is treated as the project action throughout, and the remaining entries are tasks,
     * ECRs or ECOs.
     */
    private Vector m_ActNodes = new Vector(1,1);
    private Vector m_ResourceNodes = new Vector(1,1);
    private Vector m_LinkNodes = new Vector(1,1);
    private ENOVILogonToken m_Token = null;
    /**
     * Held as a field and only appended to, so a second UpdateActionTree call on the same instance
     * adds a second Tasks block to the same buffer.
     */
    private StringBuffer m_UUIDs = new StringBuffer("");
    private static final String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAUpdateActionTree";
    private ENOVLCAQueryForActions m_QueryForActions;
	
	public ENOVLCAUpdateActionTree(ENOVILogonToken token){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"ENOVLCAUpdateActionTree");
		// With a null token, m_Token and m_QueryForActions both stay null.
		if(null != token){
			m_Token = token;
			m_QueryForActions = new ENOVLCAQueryForActions(m_Token);
		}
		traceCon.endMethod();
  	}

  	/**
  	 * Returns the reply buffer, or null after a failure.
  	 */
  	public StringBuffer UpdateActionTree(ByteArrayInputStream fileData) {
    	WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME, "UpdateActionTree");
    	try{
    		if(null != fileData){
    			ENOVLCANeutralTmplParser xmlParser = new ENOVLCANeutralTmplParser(m_Token);
    			if(null != xmlParser){
					xmlParser.Parse(fileData);
					m_ActNodes = xmlParser.getEntities();
					m_LinkNodes = xmlParser.getLinks();
					m_ResourceNodes = xmlParser.getResources();
					CompleteActionTree();//This is the core method.
    			}
    		}
    	}catch(Exception ex) {
    		ex.printStackTrace();
    		traceCon.endMethod();
    		return null;
    	}
    	// A null fileData skips all work and returns the buffer as it stands, which is empty for a
    	// new instance.
    	traceCon.endMethod();
    	return m_UUIDs;
    } 

    /**
     * Builds the reply as a Tasks element holding one Task per node, each Task with an ID and a
     * UUID. The project is written with ID 0, and every other node is written with its own entity
     * ID. The project entry is written only when node 0 is non-null, but the closing Tasks tag is
     * always appended.
     */
    private void CompleteActionTree(){
		WSTrace traceCon = WSTraceMgr.startMethod(TRACE_NAME,"CompleteActionTree");
		ENOVLCAEntitiesUpdater entitiesUpdater = new ENOVLCAEntitiesUpdater(m_Token);
		ENOVLCAEntitiesCreator entitiesCreator = new ENOVLCAEntitiesCreator(m_Token);
		ENOVLCALinksUpdater linksUpdater = new ENOVLCALinksUpdater(m_Token);
		if(null != m_UUIDs && null != m_ActNodes && null != entitiesUpdater && null != entitiesCreator && null != linksUpdater){
			if(null != m_ActNodes.elementAt(0)){
				m_UUIDs.append("<Tasks>");
				m_UUIDs.append("<Task>");
				entitiesUpdater.UpdateProjectAction((ENOVLCAActionNode)m_ActNodes.elementAt(0));
				m_UUIDs.append("<ID>");
				m_UUIDs.append(0);
				m_UUIDs.append("</ID>");
				m_UUIDs.append("<UUID>");
				m_UUIDs.append(((ENOVLCAActionNode)m_ActNodes.elementAt(0)).getUUID());
				m_UUIDs.append("</UUID>");
				m_UUIDs.append("</Task>");
			}
			int numOfActionNodes = m_ActNodes.size();
			for (int i = 1; i < numOfActionNodes; i++) {
				ENOVLCAActionNode lcaActNode = (ENOVLCAActionNode)m_ActNodes.elementAt(i);
				if(null != lcaActNode){
					// The type is matched by substring: a type containing "ECR" takes the ECR
					// path, otherwise one containing "ECO" takes the ECO path, and anything else
					// takes the generic action path. In each path the updater is tried first. A
					// false return means the node is new, so it is created, given the returned
					// UUID and added as a task of the project node.
					if(-1 != lcaActNode.getType().indexOf("ECR")){
						if(!entitiesUpdater.UpdateECR(lcaActNode)){
							WSTraceMgr.println("Calling Created for:" + lcaActNode.getAbstract());
							String strUUID = entitiesCreator.CreateECR(lcaActNode);
							lcaActNode.setUUID(strUUID);
							((ENOVLCAActionNode)m_ActNodes.elementAt(i)).setUUID(strUUID);
							entitiesCreator.AddTask((ENOVLCAActionNode)m_ActNodes.elementAt(0),lcaActNode);
						}
					}
					else if(-1 != lcaActNode.getType().indexOf("ECO")){
						if(!entitiesUpdater.UpdateECO(lcaActNode)){
							WSTraceMgr.println("Calling Created for:" + lcaActNode.getAbstract());
							String strUUID = entitiesCreator.CreateECO(lcaActNode);
							lcaActNode.setUUID(strUUID);
							((ENOVLCAActionNode)m_ActNodes.elementAt(i)).setUUID(strUUID);
							entitiesCreator.AddTask((ENOVLCAActionNode)m_ActNodes.elementAt(0),lcaActNode);
						}
					}
					else{
						if(!entitiesUpdater.UpdateAction(lcaActNode)){
							WSTraceMgr.println("Calling Created for:" + lcaActNode.getAbstract());
							String strUUID = entitiesCreator.CreateAction(lcaActNode);
							lcaActNode.setUUID(strUUID);
							((ENOVLCAActionNode)m_ActNodes.elementAt(i)).setUUID(strUUID);
							entitiesCreator.AddTask((ENOVLCAActionNode)m_ActNodes.elementAt(0),lcaActNode);
						}
					}
					// Appended after the update or creation, so the reported UUID is the final one
					// for that node.
					m_UUIDs.append("<Task>");
					m_UUIDs.append("<ID>");
					m_UUIDs.append(lcaActNode.getEntityID());
					m_UUIDs.append("</ID>");
					m_UUIDs.append("<UUID>");
					m_UUIDs.append(lcaActNode.getUUID());
					m_UUIDs.append("</UUID>");
					m_UUIDs.append("</Task>");
				}
			} //for loop
			m_UUIDs.append("</Tasks>");
			// created/updated the actions & Ris. now take care of
			// links
			linksUpdater.UpdateLinks(m_LinkNodes,m_ActNodes);
			ENOVLCADataExtractor lcaDataEx = new ENOVLCADataExtractor(m_Token);
			if(null != m_ActNodes.elementAt(0)){
				// Extraction runs after UpdateLinks, so links created just now are present in the
				// extracted data. Those links also match incoming ones, so RemoveDeletedLinks
				// keeps them.
				lcaDataEx.ExtractProjectData(((ENOVLCAActionNode)m_ActNodes.elementAt(0)).getUUID());
				linksUpdater.RemoveDeletedLinks(m_ActNodes, m_LinkNodes, lcaDataEx);
				entitiesUpdater.RemoveDeletedTasks(m_ActNodes, m_LinkNodes, lcaDataEx); 
				entitiesCreator.AssignResources(m_ResourceNodes,m_ActNodes);
			}
			else
				traceCon.println("No ProjectAction!");
		}
		traceCon.endMethod();
	}

	/**
	 * Performs the same search as ENOVLCALinksUpdater.GetActionUUID, but over m_ActNodes. It stops
	 * at the first null node and returns null when actID or the list is null.
	 */
	private String GetActionUUID(String actID){
		if(null != actID && null != m_ActNodes) {
			int numOfActionNodes = m_ActNodes.size();
			WSTraceMgr.println("In GetActionUUID: numOfActionNodes" + numOfActionNodes);
			int i = 0;
			for(i = 0; i < numOfActionNodes && null != m_ActNodes.elementAt(i) && !((ENOVLCAActionNode)m_ActNodes.elementAt(i)).getEntityID().equals(actID); i++){
				WSTraceMgr.println("ActionID at index" + i + "is" + ((ENOVLCAActionNode)m_ActNodes.elementAt(i)).getEntityID());	
				WSTraceMgr.println("Input Act ID is" + actID); 
			}
			if(i < numOfActionNodes && null != m_ActNodes.elementAt(i))
				return ((ENOVLCAActionNode)m_ActNodes.elementAt(i)).getUUID();
			else{
				WSTraceMgr.println("In GetActionUUID: returning null");
				return null;
			}
		}
		return null;
	}
}
