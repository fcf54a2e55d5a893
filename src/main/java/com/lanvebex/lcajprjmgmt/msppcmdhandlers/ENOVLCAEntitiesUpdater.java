/*
 * Pushes edits of project actions, ECRs and ECOs back to the server, and removes server-side
 * actions that no longer appear in the incoming plan. Each Update method resolves the stored
 * object from the node's UUID through the data-resolution engine bound to the logon token. It then
 * copies description, abstract, priority, start date and end date onto that object under
 * type-specific attribute keys and runs an UpdateObjectCommand. RemoveDeletedTasks compares the
 * incoming action list with the project's current actions, fetched through a data extractor, and
 * detaches the extras from the root. Every call depends on the token given to the constructor.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVCommandFactory;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.util.Vector;

public class ENOVLCAEntitiesUpdater {
    // trace variable
    private final static String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAEntitiesUpdater";

    /**
     * The link, action, resource and project node objects are created empty in the constructor, so
     * they are never null after construction.
     */
    private ENOVLCALinkNode m_LinkNode;
    private ENOVLCAActionNode m_ActNode;
    private ENOVLCAResourceNode m_ResourceNode;
    private ENOVLCAActionNode m_ProjectNode;
	/**
	 * The node lists start with capacity one and grow by one element at a time, because they are
	 * built with Vector(1,1).
	 */
	private Vector m_ActNodes;
	private Vector m_ResourceNodes;
	private Vector m_LinkNodes;
    /**
     * Session token handed to every resolution and command factory call in this class; it stays
     * null when the constructor received null.
     */
    private ENOVILogonToken m_Token;
    private StringBuffer m_UUIDs;
	/**
	 * Action query helper bound to the token; it is built only when a non-null token is given.
	 */
	private ENOVLCAQueryForActions m_QueryForActions;

    public ENOVLCAEntitiesUpdater(ENOVILogonToken token)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"ENOVLCAEntitiesUpdater");
    	m_LinkNode = new ENOVLCALinkNode ();
        m_ActNode = new ENOVLCAActionNode ();
        m_ResourceNode = new ENOVLCAResourceNode();
        m_ProjectNode = new ENOVLCAActionNode();
        m_ActNodes = new Vector(1,1);
        m_ResourceNodes = new Vector(1,1);
        m_LinkNodes = new Vector(1,1);

        m_UUIDs = new StringBuffer ("");
        // With a null token, both m_Token and m_QueryForActions remain null, and later calls pass
        // that null on to the factories.
        if (null != token)
        {
            m_Token = token;
            m_QueryForActions = new ENOVLCAQueryForActions(m_Token);
        }
        tr.endMethod();
    }

    /**
     * Returns true only when the UpdateObjectCommand is created and executes successfully. A null
     * node, a rejected UUID, an unresolved object, a missing command, a failed execution or any
     * exception all give false.
     */
    public boolean UpdateAction(ENOVLCAActionNode actNode)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"UpdateAction");
		try {
        if (null != actNode)
        {
            tr.println("In UpdateAction:");
            String objUuid; Object symbAttrVal;
            objUuid = actNode.getUUID();
            // Only null or a UUID of exactly one space is rejected here; any other value goes to
            // the resolver, which decides whether such an object exists.
            if (null == objUuid || objUuid.equals(" "))
            {
                tr.println("Returning False");
                return false;
            }

            // Create the object
            ENOVIDataObject obj = null;
            // Resolves the stored object by UUID so that the setAttrValue calls below have a
            // target; the changes are sent to the server by the command further down.
            obj = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token).getObjectFromUUID(objUuid);
            if (null == obj)
            {
                tr.println("ERROR! Failed to create data object for noun type");
                tr.println("Returning False");
                return false;
            }
            final String datDescriptionAttr = "ENOVIA_AFLAction@V_description";
            symbAttrVal = actNode.getDescription();
            // A failed attribute write is only traced. The remaining attributes are still set and
            // the update still runs, so a partial set of values can be saved.
            boolean ok = obj.setAttrValue (datDescriptionAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datAbstractAttr = "ENOVIA_AFLAction@V_abstract";
            symbAttrVal = actNode.getAbstract();
            ok = obj.setAttrValue (datAbstractAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datPriorityAttr = "ENOVIA_AFLAction@V_priority";
            symbAttrVal = actNode.getPriority();
            ok = obj.setAttrValue (datPriorityAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datStartDateAttr = "ENOVIA_AFLAction@V_start_date";
            // Dates are passed in whatever form the node returns them; no conversion or range
            // check happens here.
            symbAttrVal = actNode.getStartDate();
            ok = obj.setAttrValue (datStartDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            final String datEndDateAttr = "ENOVIA_AFLAction@V_end_date";
            symbAttrVal = actNode.getEndDate();
            ok = obj.setAttrValue (datEndDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            // Create the command
            ENOVIClientCommand cmd = null;
            // The command is looked up by name; a null result skips execution, and the method
            // falls through to return false.
            cmd = ENOVCommandFactory.createClientCommand ("UpdateObjectCommand",m_Token);
            if (null != cmd)
            {
                // The resolved object, carrying its new attribute values, is the only parameter
                // given to the update command.
                cmd.setParameter("object",obj,false);
                ok = cmd.execute();
                tr.println("ev5CmdExecute: ok = " + ok);
                if (ok)
                {
                    return true;
                }
                else
                {
                    tr.println("Command Execution failed");
                }
            }

        }
		}catch(Exception  ex){ex.printStackTrace();}
        tr.println("Returning False");
        tr.endMethod();
        return false;
    }


    /**
     * Follows the same steps as UpdateAction but writes the ECR attribute keys in place of the
     * action ones. It gives the same results for a null node, a rejected UUID, a missing object, a
     * missing or failed command and exceptions.
     */
    public boolean UpdateECR(ENOVLCAActionNode actNode)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"UpdateECR");
		try{
        if (null != actNode)
        {
            tr.println("In UpdateECR");
            String objUuid; Object symbAttrVal;
            // Get the UUID of the Object to be updated
            objUuid = actNode.getUUID();
            if (null == objUuid || objUuid.equals(" "))
            {
                tr.println("Returning False");
                return false;
            }

            // Create the object
            ENOVIDataObject obj = null;
            obj = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token).getObjectFromUUID(objUuid);
            if (null == obj)
            {
                tr.println("ERROR! Failed to create data object for noun type");
                return false;
            }
            // Each key names the ECR type before the @ and the attribute after it; the same five
            // node fields are copied as for actions.
            final String datDescriptionAttr = "ENOVIA_ECR@V_description";
            symbAttrVal = actNode.getDescription();
            boolean ok = obj.setAttrValue (datDescriptionAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datAbstractAttr = "ENOVIA_ECR@V_abstract";
            symbAttrVal = actNode.getAbstract();
            ok = obj.setAttrValue (datAbstractAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datPriorityAttr = "ENOVIA_ECR@V_priority";
            symbAttrVal = actNode.getPriority();
            ok = obj.setAttrValue (datPriorityAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datStartDateAttr = "ENOVIA_ECR@V_start_date";
            symbAttrVal = actNode.getStartDate();
            ok = obj.setAttrValue (datStartDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            final String datEndDateAttr = "ENOVIA_ECR@V_end_date";
            symbAttrVal = actNode.getEndDate();
            ok = obj.setAttrValue (datEndDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            // Create the command
            ENOVIClientCommand cmd = null;
            cmd = ENOVCommandFactory.createClientCommand ("UpdateObjectCommand",m_Token);
            if (null != cmd)
            {
                cmd.setParameter("object",obj,false);
                ok = cmd.execute();
                tr.println("ev5CmdExecute: ok = " + ok);
                if (ok)
                {
                    return true;
                }
                else
                {
                    tr.println("Command Execution failed");
                }
            }

        }
		}catch(Exception  ex){ex.printStackTrace();}
        tr.endMethod();
        return false;
    }

    /**
     * Follows the same steps as UpdateAction but writes the ECO attribute keys, so the object
     * resolved from the UUID is expected to be an ECO.
     */
    public boolean UpdateECO(ENOVLCAActionNode actNode)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"UpdateECO");
		try{
        if (null != actNode)
        {
            tr.println("In UpdateECO:Riley");
            String objUuid; Object symbAttrVal;
            // Get the UUID of the Object to be updated
            objUuid = actNode.getUUID();
            if (null == objUuid || objUuid.equals(" "))
            {
                tr.println("Returning False");
                return false;
            }

           // Create the object
            ENOVIDataObject obj = null;
            obj = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token).getObjectFromUUID(objUuid);
            if (null == obj)
            {
                tr.println("ERROR! Failed to create data object for noun type");
                return false;
            }
            // Keys differ from the ECR ones only in the type prefix; the values come from the same
            // five node getters.
            final String datDescriptionAttr = "ENOVIA_ECO@V_description";
            symbAttrVal = actNode.getDescription();
            boolean ok = obj.setAttrValue (datDescriptionAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datAbstractAttr = "ENOVIA_ECO@V_abstract";
            symbAttrVal = actNode.getAbstract();
            ok = obj.setAttrValue (datAbstractAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datPriorityAttr = "ENOVIA_ECO@V_priority";
            symbAttrVal = actNode.getPriority();
            ok = obj.setAttrValue (datPriorityAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datStartDateAttr = "ENOVIA_ECO@V_start_date";
            symbAttrVal = actNode.getStartDate();
            ok = obj.setAttrValue (datStartDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            final String datEndDateAttr = "ENOVIA_ECO@V_end_date";
            symbAttrVal = actNode.getEndDate();
            ok = obj.setAttrValue (datEndDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            // Create the command
            ENOVIClientCommand cmd = null;
            cmd = ENOVCommandFactory.createClientCommand ("UpdateObjectCommand",m_Token);
            if (null != cmd)
            {
                cmd.setParameter("object",obj,false);
                ok = cmd.execute();
                tr.println("ev5CmdExecute: ok = " + ok);
                if (ok)
                {
                    return true;
                }
                else
                {
                    tr.println("Command Execution failed");
                }
            }

        }
		}catch(Exception  ex){ex.printStackTrace();}
        tr.endMethod();
        return false;
    }

    /**
     * Uses the same action attribute keys and the same command as UpdateAction, so both write
     * identical values for the same node; the two differ only in trace output.
     */
    public boolean UpdateProjectAction(ENOVLCAActionNode actNode)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"UpdateProjectAction");
		try{
        if (null != actNode)
        {
            tr.println("In UpdateProjectAction");
            String objUuid; Object symbAttrVal;
            // Get the UUID of the Object to be updated
            objUuid = actNode.getUUID();
            if (null == objUuid || objUuid.equals(" "))
            {
                tr.println("Returning False");
                return false;
            }

            // Create the object
            ENOVIDataObject obj = null;
            obj = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token).getObjectFromUUID(objUuid);
            if (null == obj)
            {
                tr.println("ERROR! Failed to create data object for noun type");
                return false;
            }
            final String datDescriptionAttr = "ENOVIA_AFLAction@V_description";
            symbAttrVal = actNode.getDescription();
            boolean ok = obj.setAttrValue (datDescriptionAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datAbstractAttr = "ENOVIA_AFLAction@V_abstract";
            symbAttrVal = actNode.getAbstract();
            ok = obj.setAttrValue (datAbstractAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datPriorityAttr = "ENOVIA_AFLAction@V_priority";
            symbAttrVal = actNode.getPriority();
            ok = obj.setAttrValue (datPriorityAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value");
            }

            final String datStartDateAttr = "ENOVIA_AFLAction@V_start_date";
            symbAttrVal = actNode.getStartDate();
            ok = obj.setAttrValue (datStartDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            final String datEndDateAttr = "ENOVIA_AFLAction@V_end_date";
            symbAttrVal = actNode.getEndDate();
            ok = obj.setAttrValue (datEndDateAttr, symbAttrVal);
            if (!ok)
            {
                tr.println("ev5CmdExecute: Failed to set attr value for start date");
            }

            // Create the command
            ENOVIClientCommand cmd = null;
            cmd = ENOVCommandFactory.createClientCommand ("UpdateObjectCommand",m_Token);
            if (null != cmd)
            {
                cmd.setParameter("object",obj,false);
                ok = cmd.execute();
                tr.println("ev5CmdExecute: ok = " + ok);
                if (ok)
                {
                    return true;
                }
                else
                {
                    tr.println("Command Execution failed");
                }
            }

        }
		}catch(Exception  ex){ex.printStackTrace();}
        tr.endMethod();
        return false;
    }

    /**
     * Deletes from the server each project action whose UUID is missing from vMSPActions, whose
     * first element is taken as the project root. It returns early on any null argument, a null
     * root, or a null entity or link list from the extractor.
     */
    public void RemoveDeletedTasks(Vector vMSPActions,Vector vLCALinkNodes,ENOVLCADataExtractor dataExtractor)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"RemoveDeletedTasks");
		// The finally block closes the trace span on every path, including the early returns
		// inside the try.
		try{
        if(null==vMSPActions||null==vLCALinkNodes||null==dataExtractor)
            return;
		// An empty vMSPActions makes elementAt(0) throw; the catch below prints the exception, and
		// the method ends with nothing deleted.
		if(null==vMSPActions.elementAt(0))//Root node not available
            return;
        String rootNodeUUID = ((ENOVLCAActionNode)vMSPActions.elementAt(0)).getUUID();
        // Loads the project's current actions and links from the server into the extractor, which
        // are then read back through getEntities and getLinks.
        dataExtractor.ExtractProjectData(rootNodeUUID);
        Vector lcaActNodes = dataExtractor.getEntities();
        Vector lcaLinkNodes = dataExtractor.getLinks();
        if(null == lcaActNodes)
        {
            tr.println("lcaActNodes is null");
            return;
        }
        if(null == lcaLinkNodes)
        {
            tr.println("lcaLinkNodes is null");
            return;
        }
        //find the actions which are in LCA but not in MSP
        ENOVLCAActionNode mspParentAction = null;
        ENOVLCAActionNode lcaAction = null;
        int i,j,mspNumOfActions,lcaNumOfActions;

        lcaNumOfActions = lcaActNodes.size();
        WSTraceMgr.println("lcaNumOfActions="+lcaNumOfActions);
        String strLCAActionUUID=null;
        // Nested linear scan that makes server-actions times incoming-actions comparisons.
        // Example: the server has A, B, C and the incoming list has A, C; B finds no match, j ends
        // at 2, and B is detached.
        for(i=0;i<lcaNumOfActions;i++)
        {
            lcaAction = (ENOVLCAActionNode)lcaActNodes.elementAt(i);
            if(null == lcaAction)
            {
                continue;
            }
            strLCAActionUUID = lcaAction.getUUID();
            if(null ==strLCAActionUUID)
            {
                continue;
            }
            // The size is reread on every outer pass, even though the list is not changed inside
            // this loop.
            mspNumOfActions = vMSPActions.size();
            WSTraceMgr.println("mspNumOfActions="+mspNumOfActions);
            //check to see if the action is present in MSP
            for(j=0;j<mspNumOfActions;j++)
            {
                mspParentAction = (ENOVLCAActionNode)vMSPActions.elementAt(j);
                if(null == mspParentAction)
                    continue;
                String strMSPActionUUID = mspParentAction.getUUID();
                if(null ==strMSPActionUUID)
                {
                    continue;
                }
                // On a match, break leaves j below mspNumOfActions, and the check after the loop
                // reads that as keep.
                if(strMSPActionUUID.equals(strLCAActionUUID))//Exists
                {
                    break;
                }
            }
            // j equals the size only when the inner loop ran to its end without a match; null MSP
            // entries or null UUIDs never count as a match.
            if(j==mspNumOfActions) //Action Not present in MSP
            {
                //Delete the Action
                ENOVIClientCommand deleteActionCmd = ENOVCommandFactory.createClientCommand("DeleteTaskCmd",m_Token);
                if(null == deleteActionCmd)
                {
                    continue;
                }
                //Prepare the List of objects to be detached
                ENOVIDataResolutionObject resolutionObject = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
                ENOVIDataObject rootNodeObj= null;
                ENOVIDataObject lcaActionObj = null;
                if(null != resolutionObject && null != rootNodeUUID)
                {
                    rootNodeObj= resolutionObject.getObjectFromUUID(rootNodeUUID);
                }
                if(null != resolutionObject && null != strLCAActionUUID)
                {
                    lcaActionObj = resolutionObject.getObjectFromUUID(strLCAActionUUID);
                }
                // The root is the parent the action is detached from, and the detach list holds
                // just this one action. A null from either lookup is passed into the command as it
                // is.
                deleteActionCmd.setParameter("object", rootNodeObj);
                ENOVIDataObject objs[] = new ENOVIDataObject[1];
                objs[0] = lcaActionObj;
                deleteActionCmd.setParameter("DetachList", objs);
                // The result is only traced; a failed delete does not stop the remaining actions
                // from being checked and deleted.
                boolean deleted = deleteActionCmd.execute();
                WSTraceMgr.println("DeleteTaskCmd ok = "+deleted);
            }

        }
		}catch(Exception ex){ex.printStackTrace();}
		finally{tr.endMethod();}
        return;
    }
}
