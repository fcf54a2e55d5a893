/*
 * Turns a list of parsed task nodes into server objects and then links them. CreateEntities treats
 * the first node as the phase and creates it as a project action. It creates each later node as an
 * ECR, an ECO or a domain action chosen from its type, and writes each new UUID back onto its node
 * and into a Tasks XML fragment. AddTasks and AddTask resolve those stored UUIDs and attach child
 * objects to a parent under the Tasks relationship. AssignResources looks up each resource's
 * action UUID in the same node list and transfers that action to the named person. Failures are
 * traced or printed rather than thrown, except in CreateEntities.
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

/**
 * Holds only the logon token and keeps no other state between calls, so the node Vectors passed in
 * carry all shared data, chiefly the UUIDs that CreateEntities sets on them.
 */
public class ENOVLCAEntitiesCreator {
	/**
	 * Name under which each method starts its trace.
	 */
	private static final String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAEntitiesCreator";

	/**
	 * Passed to every type, resolution and command factory call; stays null when the constructor
	 * is given null.
	 */
	private ENOVILogonToken m_Token;

	/**
	 * A null token leaves m_Token null rather than failing; the factories then receive null, and
	 * the two methods that read user, organization or project use fixed defaults.
	 */
	public ENOVLCAEntitiesCreator(ENOVILogonToken token) {
		WSTrace iTrace = WSTraceMgr
				.startMethod(TRACE_NAME, "ENOVLCAEntitiesCreator");

		if (null != token) {
			m_Token = token;
		}

		iTrace.endMethod();
		
	}
	
	/**
	 * Builds one action object whose domain comes from the node type and fills its attributes from
	 * the node, with status Proposed and not completed. It then runs CreateActionCmd and returns
	 * the UUID of the object the command hands back. Returns null for a null node, an unknown
	 * type, a failed instance, a missing command or a failed run; exceptions, such as one from a
	 * null type, are printed and also give null.
	 */
	public String CreateAction(ENOVLCAActionNode node)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"CreateAction");
		try{
			if(null != node)
			{
				iTrace.println("In CreateAction: Abstract:"+node.getAbstract());
				// The node type decides which action domain is created
				String actualName = node.getType();
				
				String DomainName = null;
				// Substring checks run in this order and the first hit wins: a type of
				// AFLProjectTaskDesign contains Design, so it becomes Action_Design, not
				// ProjectAction.
				if (actualName.indexOf("Design") != -1) {
					DomainName = "Action_Design";
				} else if (actualName.indexOf("Deliverable") != -1) {
					DomainName = "Action_Deliverable";
				} else if (actualName.indexOf("Manufacturing") != -1) {
					DomainName = "Action_Manufacturing";
				} else if (actualName.indexOf("Maintenance") != -1) {
					DomainName = "Action_Maintenance";
				} else if (actualName.indexOf("Documentation") != -1) {
					DomainName = "Action_Documentation";
				} else if (actualName.indexOf("AFLProjectTask") != -1) {
					DomainName = "ProjectAction";
				}else{
					// A type that matches none of the six keywords creates nothing and returns
					// null, so CreateEntities writes no Task entry for that node.
					return null;
				}
		
				
				// Create Type Object
				ENOVIDataObject typeObj = ENOVTypeFactory.getTypeEngine(m_Token).createInstance(DomainName);
				// A null instance returns null before any command is built.
				if(null == typeObj)
				{
					iTrace.println("ERROR! Failed to create data object for noun type");
					return null;
				}
				
				// The name is set empty. Attribute failures here and below are only traced and do
				// not stop creation, so the object can be submitted with some fields unset.
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_name", "")) {
				    iTrace.println("ev5CmdExecute: Failed to set attr value: ENOVIA_AFLAction@V_name");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_abstract", node.getAbstract())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_abstract");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_description", node.getDescription())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_description");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_status",  "Proposed")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_start_date", node.getStartDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_end_date", node.getEndDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_progress", node.getProgress())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for Progress");
				}
				iTrace.println("Setting Priority as :" + node.getPriority());
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_priority", node
						.getPriority())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for Priority");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@C508_isCompleted", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				
				
				ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("CreateActionCmd", m_Token);
				if (null != cmd) {
					// The object goes in under the object key, and the created object is read back
					// under the same key after execute.
					cmd.setParameter("object", typeObj, false);
					boolean ok = cmd.execute();
					iTrace.println("ev5CmdExecute: ok = " + ok);

					if (ok) {
						ENOVIDataObject dataObj = cmd
								.getObjectResult("object");
						
						// The UUID comes from the command's result object, and this is the value
						// CreateEntities stores on the node.
						return dataObj.getObjectUUID();
					} else {
						iTrace.println("cmd.execute() Failed");
					}
				}
			}
		}
		
		 catch (Exception e)
         {
             // Exceptions are printed, not rethrown, and the method falls through to return null.
             e.printStackTrace();
         }
		finally
		{
			// Closes the trace on every exit, including the early returns inside the try.
			iTrace.endMethod();
		}
		return null;
	}
	
	/**
	 * Follows the same flow as CreateAction, but for the fixed ECR type. The completed, released
	 * and signoff flags are all FALSE, and there is no status, progress or domain choice.
	 */
	public String CreateECR(ENOVLCAActionNode node)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"CreateECR");
		try{
			if(null != node)
			{
				iTrace.println("In CreateECR:Jordan");
				// Create Type Object
				ENOVIDataObject typeObj = ENOVTypeFactory.getTypeEngine(m_Token).createInstance("ECR");
				if(null == typeObj)
				{
					iTrace.println("ERROR! Failed to create data object for noun type");
					return null;
				}
				
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_name", "")) {
				    iTrace.println("ev5CmdExecute: Failed to set attr value:");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_description", node.getDescription())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_abstract", node.getAbstract())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_priority",  node.getPriority())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_start_date", node.getStartDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_end_date", node.getEndDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@C508_isCompleted", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@C508_isReleased", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECR@V_signoff_req", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				
				
				// ECR objects go through CreateActionCmd, the same command name CreateAction uses,
				// while CreateECO builds its command name from the type.
				ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("CreateActionCmd", m_Token);
				if (null != cmd) {
					cmd.setParameter("object", typeObj, false);
					boolean ok = cmd.execute();
					iTrace.println("ev5CmdExecute: ok = " + ok);

					if (ok) {
						ENOVIDataObject dataObj = cmd
								.getObjectResult("object");
						return dataObj.getObjectUUID();
					} else {
						iTrace.println("cmd.execute() Failed");
					}
				}
			}
		}
		 catch (Exception e)
         {
             e.printStackTrace();
         }
		finally
		{
			iTrace.endMethod();
		}
		return null;
	}
	/**
	 * Mirrors CreateECR for the ECO type and also sets version 1.
	 */
	public String CreateECO(ENOVLCAActionNode node)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"CreateECO");
		try{
			if(null != node)
			{
				iTrace.println("In CreateECO:Jordan");
				String typeName = "ECO";
				// Create Type Object
				ENOVIDataObject typeObj = ENOVTypeFactory.getTypeEngine(m_Token).createInstance(typeName);
				if(null == typeObj)
				{
					iTrace.println("ERROR! Failed to create data object for noun type");
					return null;
				}
				
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_name", "")) {
				    iTrace.println("ev5CmdExecute: Failed to set attr value:");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_version", "1")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_description", node.getDescription())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_abstract", node.getAbstract())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_priority",  node.getPriority())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_start_date", node.getStartDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_end_date", node.getEndDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@C508_isCompleted", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@C508_isReleased", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				if (!typeObj.setAttrValue("ENOVIA_ECO@V_signoff_req", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				
				// With typeName ECO the command name becomes CreateECOCmd.
				ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand( "Create" + typeName + "Cmd", m_Token);
				if (null != cmd) {
					cmd.setParameter("object", typeObj, false);
					boolean ok = cmd.execute();
					iTrace.println("ev5CmdExecute: ok = " + ok);

					if (ok) {
						ENOVIDataObject dataObj = cmd
								.getObjectResult("object");
						return dataObj.getObjectUUID();
					} else {
						iTrace.println("cmd.execute() Failed");
					}
				}
			}
		}
		 catch (Exception e)
         {
             e.printStackTrace();
         }
		finally
		{
			iTrace.endMethod();
		}
		return null;
	}
	
	/**
	 * Creates the phase object for CreateEntities: a ProjectAction with the node's fields plus
	 * user, creator, last modifier, organization and project taken from the token. Unlike the
	 * public creators, it returns null directly when the command fails.
	 */
	private String CreateProjectAction(ENOVLCAActionNode node)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"CreateProjectAction");
		try{
			if(null != node)
			{
				iTrace.println("In CreateProjectAction:Jordan");
				// Create Type Object
				ENOVIDataObject typeObj = ENOVTypeFactory.getTypeEngine(m_Token).createInstance("ProjectAction");
				if(null == typeObj)
				{
					iTrace.println("ERROR! Failed to create data object for noun type");
					return null;
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_name", "")) {
				    iTrace.println("ev5CmdExecute: Failed to set attr value: ENOVIA_AFLAction@V_name");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_description", node.getDescription())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_description");
				}
				boolean bres = typeObj.setAttrValue("ENOVIA_AFLAction@V_abstract", node.getAbstract());
				
				iTrace.println(node.getAbstract());
				if (!bres) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_abstract");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_status",  "Proposed")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_status");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_priority",  node.getPriority())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_start_date", node.getStartDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_end_date", node.getEndDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for start date");
				}
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@C508_isCompleted", "FALSE")) {
					iTrace.println("ev5CmdExecute: Failed to set attr value: ");
				}
				
				// These fallbacks apply only when the token is null; with a token, each one is
				// replaced by the token's value, even if that value is null.
				String strUser = "TACR";
				String strOrg = "ADMIN";
				String strProject = "DEFAULT";
				if(null!= m_Token)
				{
					strUser = m_Token.getUserId();
					strOrg = m_Token.getLogonOrg();
					strProject = m_Token.getLogonProject();
				}
				
				// The user is upper-cased before being written to the three user attributes, so
				// abc is stored as ABC; a null user from the token skips this step and is passed
				// on as is.
				if(null!= strUser)
				{
					strUser = strUser.toUpperCase();
				}
				
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_user", strUser)) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_user");
				}
				
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_creator", strUser)) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_creator");
				}
				
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_lastmodif_user", strUser)) {
					iTrace.println("ev5CmdExecute: Failed to set attr value ENOVIA_AFLAction@V_lastmodif_user");
				}
				
				// The creation attribute takes the node's start date, not the current time.
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@C_created", node.getStartDate())) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for created");
				}
				
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_organization", strOrg)) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for ORG");
				}
				
				if (!typeObj.setAttrValue("ENOVIA_AFLAction@V_project", strProject)) {
					iTrace.println("ev5CmdExecute: Failed to set attr value for Project");
				}
				
				String commandName = "CreateActionCmd";
				ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand( commandName, m_Token );

				if (null != cmd) {
					iTrace.println("ev5CmdExecute: command name = "+commandName);
					cmd.setParameter("object", typeObj, false);
					boolean ok = cmd.execute();
					iTrace.println("ev5CmdExecute: ok = " + ok);

					if (ok) {
						ENOVIDataObject dataObj = cmd
								.getObjectResult("object");
						return dataObj.getObjectUUID();
					} else {

						iTrace.println("cmd.execute() Failed");
						return null;
					}
				}

				
			}
		}
		 catch (Exception e)
         {
             e.printStackTrace();
         }
		finally
		{
			iTrace.endMethod();
		}
		return null;
	}
	/**
	 * Treats the first node as the parent and attaches each later node as a child under the Tasks
	 * relationship. Objects are resolved from the UUIDs stored on the nodes, so a node that
	 * CreateEntities could not create has no UUID and is skipped. A null Vector or fewer than two
	 * nodes does nothing.
	 */
	public void AddTasks(Vector actionNodes)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"AddTasks");
		try{
			if(null != actionNodes)
			{
				int numOfNodes = actionNodes.size();
				// One node alone has no children; with three nodes, the loop runs for indices 1
				// and 2 and issues up to two commands.
				if(numOfNodes > 1)
				{
				ENOVLCAActionNode parentNode = (ENOVLCAActionNode)actionNodes.elementAt(0);
	    		
	    			if(null == parentNode)
	    				return;
	    		
	    			// Use this data resolution engine to get the actual parent object
	    			ENOVIDataResolutionObject resolveEngine = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
	    			ENOVIDataObject parent = null;
	    			// The parent is resolved once, before the loop, and reused for every child; if
	    			// it cannot be resolved, no child is attached.
	    			if(null != resolveEngine && null!=parentNode.getUUID())
	    			{
	    				parent = resolveEngine.getObjectFromUUID(parentNode.getUUID());
	    			}
	    			
	    			// Defined the child object
	    			ENOVIDataObject child[] = new ENOVIDataObject[1];
	    			if(null != parent)
	    			{
	    				// Run a loop to add rest of the objects as childs to the first 
	    				for(int i=1;i<numOfNodes;i++)
	    				{
	    					ENOVLCAActionNode childNode = (ENOVLCAActionNode)actionNodes.elementAt(i);
	    					// A child that cannot be resolved leaves slot 0 empty and is skipped.
	    					child[0] = null;
	    					if(null != resolveEngine && null!=childNode && null!=childNode.getUUID())
		    					child[0] = resolveEngine.getObjectFromUUID(childNode.getUUID());
	    		    			
	    		    			if(null != child[0])
	    		    			{
							
		    						// Each child gets its own command with a one-element
		    						// AttachList, so a failed attach is traced and the loop moves
		    						// on to the next child.
		    						ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("ActionAddAffectedObjectCmd",m_Token);
		    		    			if(null != cmd)
		    		    			{
		    		    				cmd.setParameter("object", parent);
		    		    				cmd.setParameter("AttachList", child);
		    		    				cmd.setParameter("relationship", "Tasks");
		    		    				
		    		    				// Create Type Object
		    		    				ENOVITypeModel typeFactory = ENOVTypeFactory.getTypeEngine(m_Token);
		    		    				ENOVIDataObject relation = null;
		    		    				if(null != typeFactory)
		    		    				{
		    		    					// A new InputAssociatedObject is created for each
		    		    					// command as the relation object; if the type engine
		    		    					// is null, the relation stays null and is still passed
		    		    					// as relObject.
		    		    					relation = typeFactory.createInstance("InputAssociatedObject");
		    		    				}
		    		    			
		    		    				cmd.setParameter("relObject", relation,false);
		    		    			
		    		    				if(!cmd.execute())
		    		    				{
		    		    					iTrace.println("Affected Object Add Failed");
		    		    				}
		    		    			}
	    		    			}	
	    				}
	    			}
				}
			}
		}
		 catch (Exception e)
         {
             e.printStackTrace();
         }
		iTrace.endMethod();
	}
	/**
	 * Single-pair form of AddTasks that attaches target under source with the same command,
	 * relationship and relation object. It does nothing if either node, either UUID or either
	 * resolved object is missing.
	 */
	public void AddTask(ENOVLCAActionNode source, ENOVLCAActionNode target)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"AddTask");
		try{
			if((null != source) && (null != target))
			{
	    			// Use this data resolution engine to get the actual parent object
	    			ENOVIDataResolutionObject resolveEngine = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
	    			ENOVIDataObject parent = null;
	    			if (null != resolveEngine && null != source.getUUID()) {
	    				parent = resolveEngine.getObjectFromUUID(source.getUUID());
	    			}
	    			
	    			// Defined the child object
	    			ENOVIDataObject child[] = new ENOVIDataObject[1];
	    			
	    			if(null != parent && null != child)
	    			{
	    				
	    					if (null != resolveEngine && null != target.getUUID()) {
	    						child[0] = resolveEngine
	    								.getObjectFromUUID(target.getUUID());
	    					}

	    		    			if(null != child[0])
	    		    			{
							
		    						ENOVIClientCommand cmd = ENOVCommandFactory.createClientCommand("ActionAddAffectedObjectCmd",m_Token);
		    		    			if(null != cmd)
		    		    			{
		    		    				cmd.setParameter("object", parent);
		    		    				cmd.setParameter("AttachList", child);
		    		    				cmd.setParameter("relationship", "Tasks");
		    		    				
		    		    				// Create Type Object
		    		    				ENOVITypeModel typeFactory = ENOVTypeFactory.getTypeEngine(m_Token);
		    		    				ENOVIDataObject relation = null;
		    		    				if(null != typeFactory)
		    		    				{
		    		    					relation = typeFactory.createInstance("InputAssociatedObject");
		    		    				}
		    		    			
		    		    				cmd.setParameter("relObject", relation,false);
		    		    			
		    		    				if(!cmd.execute())
		    		    				{
		    		    					iTrace.println("Affected Object Add Failed");
		    		    				}
		    		    			}
	    		    			}	
	    				}
	    			
			}
		}
		 catch (Exception e)
         {
             e.printStackTrace();
         }
		iTrace.endMethod();
	}
	/**
	 * Creates every node and writes a Tasks fragment to strBuf. Node 0 is the phase, created by
	 * CreateProjectAction and always listed with ID 0; each later node is listed with its entity
	 * ID. Example: phase UUID p and one later node with entity ID 7 and UUID q give
	 * <Tasks><Task><ID>0</ID><UUID>p</UUID></Task><Task><ID>7</ID><UUID>q</UUID></Task></Tasks>. A
	 * node whose creation returns null is left out of the fragment and keeps its earlier UUID.
	 */
	public void CreateEntities(Vector actionNodes, StringBuffer strBuf)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"CreateEntities");
		try{
			if((null != actionNodes)&&(null!=strBuf))
			{
				ENOVLCAActionNode phaseNode = null;		
				String phaseUUID = null;
			
				int numOfNodes = actionNodes.size();
				// An empty Vector appends nothing, not even an empty Tasks element.
				if(numOfNodes > 0)
				{
				phaseNode = (ENOVLCAActionNode) actionNodes.elementAt(0);
				strBuf.append("<Tasks>");
				if (null != phaseNode) {
					// call method to create the Phase
					phaseUUID = CreateProjectAction(phaseNode);
					// Storing the UUID on node 0 is what lets AddTasks resolve it as the parent
					// later.
					if (null != phaseUUID) {
						strBuf.append("<Task>");
						strBuf.append("<ID>");
						strBuf.append("0");
						strBuf.append("</ID>");
						strBuf.append("<UUID>");
						strBuf.append(phaseUUID);
						strBuf.append("</UUID>");
						strBuf.append("</Task>");
						
						((ENOVLCAActionNode) actionNodes.elementAt(0)).setUUID(phaseUUID);
					}
					
				}
				// Later nodes are still created when the phase failed, so the fragment can list
				// actions without a phase entry.
				for (int i = 1; i < numOfNodes; i++) {
					ENOVLCAActionNode actionNode = (ENOVLCAActionNode) actionNodes
							.elementAt(i);
					String actionUUID = null;

					// ECR is tested before ECO, so a type containing both goes to CreateECR; any
					// other type, and a null node, goes to CreateAction, which returns null for a
					// null node.
					if ((null != actionNode)
							&& (-1 != (actionNode.getType()).indexOf("ECR"))) {
						actionUUID = CreateECR(actionNode);
					} else if ((null != actionNode)
							&& (-1 != (actionNode.getType()).indexOf("ECO"))) {
						actionUUID = CreateECO(actionNode);
					} else {
						actionUUID = CreateAction(actionNode);
					}
					if ((null != actionUUID) && (null != actionNode)) {
						strBuf.append("<Task>");
						strBuf.append("<ID>");
						strBuf.append(actionNode.getEntityID());
						strBuf.append("</ID>");
						strBuf.append("<UUID>");
						strBuf.append(actionUUID);
						strBuf.append("</UUID>");
						strBuf.append("</Task>");
						
						((ENOVLCAActionNode) actionNodes.elementAt(i)).setUUID(actionUUID);
					}
				}
				strBuf.append("</Tasks>");
				}
				
			}
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			// The Tasks list is left open, so the caller gets the error instead of the list.
			iTrace.endMethod();
			// Any failure inside, including a bad cast of a Vector element, reaches the caller as
			// an IllegalStateException; the trace is ended just above because the final endMethod
			// is skipped on this path.
			throw new IllegalStateException(e);
		}
		iTrace.endMethod();
	}
	/**
	 * Searches actionNodes in order for the first node whose entity ID equals actionID and returns
	 * that node's stored UUID. A null actionID, no match, or a null node before any match gives
	 * null, and with duplicate IDs the earliest node wins.
	 */
	private String GetActionUUID(String actionID,Vector actionNodes)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"GetActionUUID");

		try {
			if (null != actionID) {
				int numOfActionNodes = actionNodes.size();
				iTrace.println("In GetActionUUID: numOfActionNodes"
						+ numOfActionNodes);
				int i = 0;
				while (i < numOfActionNodes) {
					ENOVLCAActionNode actionNode = (ENOVLCAActionNode) actionNodes
							.elementAt(i);
					if (null == actionNode)
						break;
					// The match uses equals on the node's entity ID, so it is case-sensitive, and
					// a node with a null ID throws and ends in the catch with null.
					if (((ENOVLCAActionNode) actionNodes.elementAt(i))
							.getEntityID().equals(actionID))
						break;
					iTrace.println("ActionID at index"
							+ i
							+ "is"
							+ ((ENOVLCAActionNode) actionNodes.elementAt(i))
									.getEntityID());
					iTrace.println("Input Act ID is" + actionID);
					i++;
				}
				// After the loop, i equals the size when nothing matched, or points at a null node
				// when the loop stopped on one; both cases return null.
				if ((i < numOfActionNodes)
						&& (null != ((ENOVLCAActionNode) actionNodes
								.elementAt(i)))) {
					return ((ENOVLCAActionNode) actionNodes.elementAt(i))
							.getUUID();
				} else {
					iTrace.println("In GetActionUUID: returning null");
					return null;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}
	/**
	 * For each resource node, finds the action created for its entity ID and runs
	 * VDO_GenericTransfer to hand that action to the resource's person in the logon organization
	 * and project. It depends on the UUIDs that CreateEntities stored on actionNodes. A failure
	 * for one resource is traced and the loop continues, while an exception ends the whole pass
	 * and is only printed.
	 */
	public void AssignResources(Vector resourceNodes,Vector actionNodes)
	{
		WSTrace iTrace = WSTraceMgr.startMethod(TRACE_NAME,	"AssignResources");
		try{
			iTrace.println("In AssignResources");
			if((resourceNodes == null) || (null == actionNodes))
				return;
			else
			{
				int numOfResources = resourceNodes.size();
				iTrace.println("Number of Resource Assignments" + numOfResources);
				String orgName = null;
		    	String projectName = null;
		    	// Without a token both stay null, and each command below then uses ADMIN and
		    	// DEFAULT.
		    	if(null != m_Token)
		    	{
		    		orgName = m_Token.getLogonOrg();
		    		projectName = m_Token.getLogonProject();
		    	}
				// we will loop thru the resource nodes
				for(int resIndex = 0 ;resIndex <numOfResources;resIndex++)
				{
					ENOVLCAResourceNode resourceNode = (ENOVLCAResourceNode)resourceNodes.elementAt(resIndex);
					if(null != resourceNode)
					{
						iTrace.println("Resource Name:" + resourceNode.getResourceName());
						iTrace.println("Action Name :" + resourceNode.getActionName());
						// A new command is built for each resource, so no parameter set for one
						// transfer is reused by the next.
						ENOVIClientCommand cmd = ENOVCommandFactory
						.createClientCommand("VDO_GenericTransfer",
								m_Token);
				
						if (null != cmd) {
							ENOVIDataResolutionObject resolveEngine = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
							ENOVIDataObject actionObject = null;
							if(null != resolveEngine)
							{
								// If no UUID is found, a null UUID goes to the resolver, and the
								// resource is skipped.
								String leadResUUID = GetActionUUID(resourceNode.getEntityID(), actionNodes);
								actionObject = resolveEngine.getObjectFromUUID(leadResUUID);
							}
							if (null == actionObject)
							{
								iTrace.println("No action for resource entity " + resourceNode.getEntityID());
								continue;
							}
							// The command takes a list of objects; here it holds only the one
							// resolved action.
							ENOVIDataObject[] uuidList = new ENOVIDataObject[1];
							uuidList[0] =actionObject;

							String strCmt = "";
							// Every transfer is sent with an empty comment and a sendMail flag of
							// 0.
							int nSendMail = 0;

							iTrace.println("ev5CmdExecute -> execute command VDO_GenericTransfer NOW");

							
							cmd.setParameter("uuidList", uuidList);
							cmd.setParameter("person", resourceNode.getResourceName());
							if(null != orgName)
								cmd.setParameter("organization", orgName);
							else
								cmd.setParameter("organization", "ADMIN");
							
							cmd.setParameter("comment", strCmt);
							cmd.setParameter("sendMail", nSendMail);
							if(null != projectName)
								cmd.setParameter( "project", projectName);
							else
								cmd.setParameter( "project", "DEFAULT" );

							// A failed transfer is only traced, and the remaining resources are
							// still processed.
							if (!cmd.execute()) {
								
								iTrace.println("Transfer Failed!!!!!!!");
							}
						}
					}
				}
				iTrace.println("Assign Resources Complete!!!!!!!");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}

}
