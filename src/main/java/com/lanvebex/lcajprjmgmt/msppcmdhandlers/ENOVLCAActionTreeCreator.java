/*
 * Turns a neutral-format template stream into created actions, links and resource assignments.
 * CreateActionTree parses the stream with ENOVLCANeutralTmplParser and replaces the three node
 * vectors with the parser's entity, link and resource lists. CompleteActionTree then runs, in a
 * fixed order, entity creation (handed the shared UUID buffer), task addition, link creation and
 * resource assignment. The logon token from the constructor goes to the parser and to every
 * creator. The buffer is returned as the same object and is never replaced or cleared here, so its
 * contents carry across calls on one instance.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class ENOVLCAActionTreeCreator 
{
	// Trace Object Name
   private static final String TRACE_NAME = 
    "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAActionTreeCreator";
    
	private ENOVLCALinkNode m_LinkNode = new ENOVLCALinkNode();
	private ENOVLCAActionNode m_ActNode = new ENOVLCAActionNode();
	private ENOVLCAResourceNode m_ResourceNode = new ENOVLCAResourceNode();
	private ENOVLCAActionNode m_ProjectNode = new ENOVLCAActionNode();
	private Vector m_ActNodes = new Vector(1,1);	          
	private Vector m_ResourceNodes = new Vector(1,1);
	private Vector m_LinkNodes = new Vector(1,1);
	private ENOVILogonToken m_Token;
	/**
	 * Filled by ENOVLCAEntitiesCreator.CreateEntities and returned from CreateActionTree as this
	 * same instance.
	 */
	private StringBuffer m_UUIDs = new StringBuffer("");

	/** 
	  * Constructor
	  */
	public ENOVLCAActionTreeCreator(ENOVILogonToken iToken)
	{
		WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"ENOVLCAActionTreeCreator");
		// A null token leaves m_Token null, and that null is then passed on to the parser and the
		// creators.
		if (null != iToken)
    		this.m_Token = iToken;
		trace.endMethod();		
	}
        /* Create Action tree from the neutral format template stream
    */
   public StringBuffer CreateActionTree(ByteArrayInputStream iStream)
	{
		WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"CreateActionTree");
		try
		{
			// With a null stream nothing is parsed or created, and the buffer is returned as it
			// stands, empty on a first call.
			if (null != iStream)
			{
		
	    		ENOVLCANeutralTmplParser lTemplParser;
	    		lTemplParser = new ENOVLCANeutralTmplParser(m_Token);
		
				if (null != lTemplParser)
				{
					lTemplParser.Parse(iStream);
					
					// These replace the initial empty vectors and are what GetActionUUID and
					// CompleteActionTree read.
					this.m_ActNodes = lTemplParser.getEntities();
					this.m_LinkNodes = lTemplParser.getLinks();
					this.m_ResourceNodes = lTemplParser.getResources();
										
					
				// Create the actions, their links and resource assignments
    			this.CompleteActionTree();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A tree that failed part way gives no UUIDs, so the caller reports the failure.
			trace.endMethod();
			// Any exception from parsing or any creation step ends here, even if some entities
			// were already made.
			return null;
		}
		trace.endMethod();
		return m_UUIDs;
		
	}
  
	/*
     This method searches the Action Node with Entity ID i_EntityID and then 
    gets its UUID 
   */
	private String GetActionUUID(String i_EntityID)
	{
		WSTraceMgr.startMethod(
				TRACE_NAME,
				"GetActionUUID");
		if ((null != i_EntityID ) && (null != m_ActNodes))
		{
			int numOfActionNodes = m_ActNodes.size();
			int i = 0;

		    WSTraceMgr.println("In GetActionUUID: numOfActionNodes"+numOfActionNodes);
			// Linear scan that stops at the first node whose entity ID equals the input; with IDs
			// "1","2","3" and input "2", i stops at 1 and that node's UUID is returned, while
			// input "9" runs i to 3 and null is returned.
			while (i<numOfActionNodes && (null != m_ActNodes.elementAt(i)) && 
			            (!((ENOVLCAActionNode) m_ActNodes.elementAt(i)).getEntityID().equals
									(i_EntityID)))
		    {
				WSTraceMgr.println(
  				"ActionID at index"+ i+"is" 
				+ ((ENOVLCAActionNode) m_ActNodes.elementAt(i)).getEntityID());
     

				WSTraceMgr.println("Input Act ID is" + i_EntityID);
			    i++;
			}
		
			if(i < numOfActionNodes )
				return ((ENOVLCAActionNode) m_ActNodes.elementAt(i)).getUUID();
			else
			{
				WSTraceMgr.println("In GetActionUUID: returning null");
				return null;
			}
		} 
		
		return null;

	}

    
   	/*
	 * This method creates the entities, tasks, links and resource
	 * assignments from the parsed action, link and resource nodes
	 */
	private void CompleteActionTree()
	{
		WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"CompleteActionTree");
		
		ENOVLCAEntitiesCreator lCreateEntities = new ENOVLCAEntitiesCreator(m_Token);
		ENOVLCALinksCreator lCreateLinks = new ENOVLCALinksCreator(m_Token);
		
		if (null != lCreateEntities && null != lCreateLinks)
		{
			// Entity creation runs first and receives the UUID buffer; the following steps each
			// take the same action node vector.
			lCreateEntities.CreateEntities(this.m_ActNodes, this.m_UUIDs);
			lCreateEntities.AddTasks(m_ActNodes);
			lCreateLinks.CreateLinks(this.m_LinkNodes, this.m_ActNodes);
			lCreateEntities.AssignResources(this.m_ResourceNodes, this.m_ActNodes);
		}
		trace.endMethod();
	}
    
}
