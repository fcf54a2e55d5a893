/*
 * Creates server links between project actions from links sent by the plug-in, whose ends name
 * actions by entity ID. CreateLinks maps each end to a UUID through GetActionUUID and resolves
 * both objects, then chooses a command. A parent link from an ECR or ECO to an object that is
 * neither becomes an action item attached through ECOECRAddActionItemCmd. Every other resolved
 * pair becomes a task link through CreateTaskLinkCmd. The logon token given to the constructor is
 * used for resolution, type lookup and command creation.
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

/*
 This class is defined in order to create the links information of MSPPlugin between LCA entities
*/
public class ENOVLCALinksCreator {

	// trace variable
    private final static String TRACE_NAME = "ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCALinksCreator";
	/**
	 * Stores the token only when it is non-null; otherwise m_Token stays null and is passed to the
	 * factories that way.
	 */
	public ENOVLCALinksCreator(ENOVILogonToken token)
	{
		final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"ENOVLCALinksCreator");
		if(null != token)
		{
            m_Token = token;
		}
		tr.endMethod();
	}
/*This method is used to get UUID of an Action associated id*/
	private String GetActionUUID(String strActId,Vector vActNodes)
	{
		final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"GetActionUUID");
		try{
			// Linear search by entity ID. It returns null for null input or when no node matches.
			// It also returns null when a null element is reached first, since break then leaves i
			// below vSize pointing at a null node. Example: IDs 1, 2, 3 and strActId 2 stop at i=1
			// and return that node's UUID.
			if(null !=strActId && null!=vActNodes)
			{
			ENOVLCAActionNode actNode;
			int i ,vSize = vActNodes.size();
			tr.println("In GetActionUUID: numOfActionNodes"+vSize);
			for(i = 0;i<vSize;i++)
			{
				if(null == vActNodes.elementAt(i))
				{
					break;
				}
				// A node with a null entity ID throws here; the catch prints the exception, and
				// the method returns null.
				if(((ENOVLCAActionNode)vActNodes.elementAt(i)).getEntityID().equals(strActId))
				{
					break;
				}
				tr.println("ActionID at index" +i+"is"+((ENOVLCAActionNode)vActNodes.elementAt(i)).getEntityID());
				tr.println("Input Act ID is"+strActId);

			}
			if(i<vSize)
			{
				actNode = (ENOVLCAActionNode)vActNodes.elementAt(i);
			}
			else
			{
				actNode = null;
			}
			if(null == actNode )
			{
				tr.println("In GetActionUUID: returning null");
				return null;
			}
			return actNode.getUUID();
			}
		}catch(Exception ex){ex.printStackTrace();}
		tr.endMethod();
		return null;
	}
/* This method is used create Entity Links in database which are obtained from the MSPPlugins*/
    public void CreateLinks(Vector vLCALinks, Vector vLCAActionNodes)
    {
        final WSTrace tr = WSTraceMgr.startMethod(TRACE_NAME,"CreateLinks");
		try{
		if(null != vLCALinks && null != vLCAActionNodes)
		{
		tr.println("In CreateLinks:Riley");
        ENOVIDataResolutionObject resolutionObject = ENOVDataResolutionFactory.getDataResolutionEngine(m_Token);
		ENOVIClientCommand createLinkCmd ;
		ENOVLCALinkNode linkNode;
		String strLinkType,strConstraint;
		String strFromID,strToID;
		ENOVIDataObject objFrom= null;
		ENOVIDataObject objTo= null;
		int i,vSize = vLCALinks.size();

		// Each link is handled on its own; a failed command is only traced, and the loop goes on
		// to the next link.
		for(i = 0;i<vSize;i++)
		{
			linkNode = (ENOVLCALinkNode)vLCALinks.elementAt(i);
			if(null == linkNode)
				continue;
			// Ends that match no action yield null UUIDs, which are passed to the resolver as they
			// are.
			strFromID = GetActionUUID(linkNode.getFrom(),vLCAActionNodes);
			strToID = GetActionUUID(linkNode.getTo(),vLCAActionNodes);
            if(null != resolutionObject)
            {
                objFrom= resolutionObject.getObjectFromUUID(strFromID);
                objTo= resolutionObject.getObjectFromUUID(strToID);
            }
			// Links are created only when both ends and their types are known
			if(null != objFrom && null != objTo && null != objFrom.getObjectType() && null != objTo.getObjectType())
			{
			// Example: a ParentLink from an ECO to a task becomes an action item. A ParentLink
			// from a task to a task, or between two ECRs, falls to the task-link branch.
			if((objFrom.getObjectType().equals("ECR") || objFrom.getObjectType().equals("ECO")) &&
				!(objTo.getObjectType().equals("ECR") ||objTo.getObjectType().equals("ECO")) &&
				(null != linkNode.getType() && linkNode.getType().equals("ParentLink")) )
			{
				createLinkCmd = ENOVCommandFactory.createClientCommand("ECOECRAddActionItemCmd",m_Token);
                if(null != createLinkCmd)
                {
                ENOVIDataObject objs[] = new ENOVIDataObject[1];
                objs[0] = objTo;
                createLinkCmd.setParameter("object", objFrom);
                createLinkCmd.setParameter("AttachList", objs);
                // Attaches objTo under objFrom with the AFLLink relationship. The relationship
                // instance comes from the type model and is null when no type model is available.
                createLinkCmd.setParameter("relationship", "AFLLink");
                //Get the relationship object also and add it
                ENOVITypeModel typeModel = ENOVTypeFactory.getTypeEngine(m_Token);
                ENOVIDataObject relObj = null;
                if(null != typeModel)
                {
                    relObj = typeModel.createInstance("Action_Deliverable");
                }
                createLinkCmd.setParameter("relObject", relObj, false);
                boolean ok = createLinkCmd.execute();
                if(!ok)
                {
                    tr.println("In CreateLinks : Returning False");
                }
                }
			}
                       else
			{
			// Make the link type as AFLProjectTaskLink
				strLinkType = "AFLProjectTaskLink";
				strConstraint = null;
				// The constraint is ParentLink for parent links, the node's own constraint for
				// peer links that carry one, and null for any other or missing link type.
				if(null!= linkNode.getType() && linkNode.getType().equals("ParentLink")){
					strConstraint = "ParentLink";
				}
				else if(null != linkNode.getType() && linkNode.getType().equals("PeerLink") && null != linkNode.getConstraint()){
					strConstraint = linkNode.getConstraint();
				}
				tr.println("LinkType="+strLinkType+"Constraint="+strConstraint);

				if(null !=strLinkType && null != objFrom && null != objTo)//Create only if all the params are not null
				{
					createLinkCmd = ENOVCommandFactory.createClientCommand("CreateTaskLinkCmd",m_Token);
					if(null != createLinkCmd)
					{
					ENOVIDataObject objs[] = new ENOVIDataObject[1];
					objs[0] = objTo;
					createLinkCmd.setParameter("object", objFrom);
					createLinkCmd.setParameter("AttachList", objs);
					// Task links always use the SuccessorTasks relationship and carry the
					// constraint chosen above.
					createLinkCmd.setParameter("relationship", "SuccessorTasks");
					createLinkCmd.setParameter("Constraint", strConstraint);
                    boolean ok = createLinkCmd.execute();
					if (!ok)
					{
						tr.println("In CreateLinks : Returning False");
					}
					}
				}
			}
			}
			// Printed after every link that is processed, not once at the end of the loop.
			tr.println("Links Creation Complete!!!!!!!");
		}
		}
		}catch(Exception ex){ex.printStackTrace();}
		tr.endMethod();
    }

//data member
    private ENOVILogonToken m_Token;
}
