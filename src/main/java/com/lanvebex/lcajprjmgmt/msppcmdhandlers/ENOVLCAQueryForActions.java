/*
 * Turns the project tree under one action into neutral XML text. PrepareNeutralXML has an
 * ENOVLCADataExtractor fill the entity list, the link list and the resource list. WriteNeutralXML
 * then writes entities, links and assignments, in that order, into the shared buffer out, and that
 * buffer is appended to the caller's buffer. When the first entity is a project task, it is
 * written once as ProjectAction, and the entity and assignment loops begin at index 1.
 * RetrieveLinkedEntities fills the same lists without writing XML, and GetEntityUUID only searches
 * m_ActionList by name.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;



/**
 * Builds a neutral XML document (entities, links, assignments) from project data pulled out of the
 * PLM server by ENOVLCADataExtractor. The output buffer only grows, so each instance is meant for
 * one PrepareNeutralXML call.
 */
public class ENOVLCAQueryForActions
{

	/**
	 * Prefix under which every trace entry of this class is logged; the method name is passed
	 * separately.
	 */
	private static final String TRACE_NAME =
		"ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAQueryForActions";
	/**
	 * Kept from the constructor and handed to each ENOVLCADataExtractor; it stays null when the
	 * constructor got null.
	 */
	private ENOVILogonToken m_Token;
	/**
	 * Accumulated XML. Every writer appends here and nothing resets it, so the order of the Write
	 * calls is the order of elements in the document.
	 */
	private StringBuffer out = new StringBuffer("");
	/**
	 * Searched by GetEntityUUID, which casts its elements to ENOVLCAActionNode.
	 */
	public Vector m_ActionList = new Vector(1, 1);
	/**
	 * Entities from the extractor; the node at index 0 decides whether a ProjectAction element is
	 * written.
	 */
	private Vector m_ReorderedActionList = new Vector(1, 1);
	/**
	 * Resources from the extractor, written as Assignment elements.
	 */
	public Vector m_ResourceList = new Vector(1, 1);
	/**
	 * Links from the extractor, written as Link elements.
	 */
	public Vector m_ActionLinksList = new Vector(1, 1);

	/**
	 * One formatter shared by every date write. SimpleDateFormat keeps internal state, so one
	 * instance must not format from two threads at once.
	 */
	SimpleDateFormat sdfNeutral = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Scratch buffer, replaced before each date is formatted so that no text carries over from the
	 * previous date.
	 */
	StringBuffer strDate;

	public ENOVLCAQueryForActions(ENOVILogonToken iToken)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ENOVLCAQueryForActions");
		// A null token leaves m_Token null, and each extractor is then built with that null.
		if (null != iToken)
		{
			m_Token = iToken;
		}
		trace.endMethod();
	}

	/**
	 * Extracts the project data under the action iActUUID, writes the neutral XML and appends it to outString.
	 * Nothing is written when either argument is null.
	 */
	public void PrepareNeutralXML(String iActUUID, StringBuffer outString)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "PrepareNeutralXML");

		if (null != iActUUID && null != outString)
		{
			// A fresh extractor runs on each call, so the three lists are replaced by this call's
			// data rather than merged with data from an earlier call.
			ENOVLCADataExtractor extractor = new ENOVLCADataExtractor(m_Token);
			if (null != extractor)
			{
				extractor.ExtractProjectData(iActUUID);
				m_ReorderedActionList = extractor.getEntities();
				m_ActionLinksList = extractor.getLinks();
				m_ResourceList = extractor.getResources();
				// This call must follow the three assignments, because the writers read the fields
				// rather than the extractor.
				WriteNeutralXML();
				// out still holds the text of any earlier call, so a second call on the same
				// instance hands back both documents.
				if (null != out)
				{
					outString.append(out.toString());
				}
			}
		}
		trace.endMethod();
	}
	/**
	 * Runs the same extraction as PrepareNeutralXML and leaves the entity, link and resource lists
	 * in the fields for callers to read, without writing any XML.
	 */
	public void RetrieveLinkedEntities(String iActUUID)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "RetrieveLinkedEntities");

		if (null != iActUUID)
		{
			ENOVLCADataExtractor extractor = new ENOVLCADataExtractor(m_Token);
			if (null != extractor)
			{
				extractor.ExtractProjectData(iActUUID);
				m_ReorderedActionList = extractor.getEntities();
				m_ActionLinksList = extractor.getLinks();
				m_ResourceList = extractor.getResources();
			}
		}
		trace.endMethod();
	}
	/**
	 * Returns the UUID of the first entry in m_ActionList whose getName equals iName exactly. It
	 * returns null when nothing matches or iName is null, and null entries are skipped.
	 */
	public String GetEntityUUID(String iName)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "GetEntityUUID");
		if (null != iName && null != m_ActionList)
		{
			int len = m_ActionList.size();
			trace.println("In GetEntityUUID...iName=" + iName);
			for (int i = 0; i < len; i++)
			{
				if (null != m_ActionList.elementAt(i))
				{
					trace.println("Entity Name=" + ((ENOVLCAActionNode) m_ActionList.elementAt(i)).getName());
					if (null != iName && iName.equals(((ENOVLCAActionNode) m_ActionList.elementAt(i)).getName()))
					{
						trace.println("Returning id as :" + ((ENOVLCAActionNode) m_ActionList.elementAt(i)).getUUID());
						return ((ENOVLCAActionNode) m_ActionList.elementAt(i)).getUUID();
					}
				}
			}
		}
		trace.endMethod();
		return null;
	}

	/**
	 * Text of an element, with &, < and > as entity references so that an XML reader, such as
	 * ENOVLCANeutralTmplParser on Update, reads back the same text. null is written as "null".
	 */
	private static String EscapeText(String text)
	{
		// & is replaced first; done later, it would turn the &lt; and &gt; just added into
		// &amp;lt; and &amp;gt;. For example, a<b & c becomes a&lt;b &amp; c.
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Writes the whole document: the NeutralTemplate root, an optional ProjectAction, then
	 * Entities, Links and Assignments, each wrapped in its own element.
	 */
	private void WriteNeutralXML()
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "WriteNeutralXML");
		ENOVLCAActionNode topNode = null;
		if (null != m_ReorderedActionList)
		{
			// elementAt(0) throws ArrayIndexOutOfBoundsException when the extractor returned an
			// empty list, so at least one entity is required here.
			topNode = (ENOVLCAActionNode) m_ReorderedActionList.elementAt(0);
		}
		int counter = 0, resCounter = 0;
		if (null != topNode && null != out)
		{

			out.append("<NeutralTemplate>");
			out.append('\n');
			// A project task at the top is written as ProjectAction. Setting counter to 1 makes
			// WriteActions skip index 0, so the task is not repeated as an Action. Setting
			// resCounter to 1 makes WriteAssignments skip resource index 0 as well. With any other
			// top type, both loops start at 0.
			if (null != topNode.getType() && topNode.getType().equals("ENOVIA_AFLProjectTask"))
			{
				WriteProjectAction();
				counter = 1;
				resCounter = 1;
			}
			out.append("<Entities>");
			out.append('\n');
			WriteActions(counter);
			out.append("</Entities>");
			out.append('\n');
			out.append("<Links>");
			out.append('\n');
			WriteLinks();
			out.append("</Links>");
			out.append('\n');
			out.append("<Assignments>");
			out.append('\n');
			WriteAssignments(resCounter);
			out.append("</Assignments>");
			out.append('\n');
			out.append("</NeutralTemplate>");
			String strOutPut = out.toString();
			trace.println("OutPut.Length:" + strOutPut.length());
			// Logs the whole buffer, including text left from earlier calls.
			trace.println("OutPut :" + strOutPut);
		}
		trace.endMethod();
	}
	/**
	 * Writes the top entity's name, UUID, description, abstract, priority and dates. Name carries
	 * the abstract text, the same as Abstract.
	 */
	private void WriteProjectAction()
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "WriteProjectAction");
		ENOVLCAActionNode actionNode = null;
		if (null != m_ReorderedActionList)
		{
			actionNode = (ENOVLCAActionNode) m_ReorderedActionList.elementAt(0);
		}
		if (null != actionNode && null != out)
		{
			out.append("<ProjectAction>");
			out.append('\n');

			out.append("<Name>");
			out.append(EscapeText(actionNode.getAbstract()));
			out.append("</Name>");
			out.append('\n');

			out.append("<UUID>");
			out.append(actionNode.getUUID());
			out.append("</UUID>");
			out.append('\n');

			out.append("<Description>");
			out.append(EscapeText(actionNode.getDescription()));
			out.append("</Description>");
			out.append('\n');

			out.append("<Abstract>");
			out.append(EscapeText(actionNode.getAbstract()));
			out.append("</Abstract>");
			out.append('\n');

			out.append("<Priority>");
			// Written as is, unlike in WriteActions where ECR and ECO priorities are mapped. A
			// null priority appears as the text null, since StringBuffer.append writes a null
			// String that way.
			out.append(actionNode.getPriority());
			out.append("</Priority>");
			out.append('\n');

			Date date = actionNode.getStartDate();
			strDate = new StringBuffer();
			try
			{
				if (null != strDate && null != date && null != sdfNeutral)
				{
					// format appends to strDate and returns the same buffer, so strDate never
					// becomes null. A null date leaves it empty.
					strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
				}
			}
			catch (NullPointerException e)
			{
				trace.println("NullPtrException");
			}
			// Always true, since strDate was just given a new buffer; the element is written,
			// empty, even when the date is null.
			if (null != strDate)
			{
				out.append("<StartDate>");
				out.append(strDate.toString());
				out.append("</StartDate>");
				out.append('\n');
			}

			date = actionNode.getEndDate();

			strDate = new StringBuffer();
			try
			{
				if (null != strDate && null != date && null != sdfNeutral)
				{
					strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
				}
			}
			catch (NullPointerException e)
			{
				trace.println("NullPtrException");
			}
			if (null != strDate)
			{
				out.append("<EndDate>");
				out.append(strDate.toString());
				out.append("</EndDate>");
				out.append('\n');
			}

			out.append("</ProjectAction>");
			out.append('\n');
		}
		trace.endMethod();
	}

	/**
	 * Writes one Action element per entity from index counter on, skipping null entries; Name
	 * holds the abstract text, as in ProjectAction.
	 */
	private void WriteActions(int counter)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "WriteActions");
		if (null != m_ReorderedActionList && null != out)
		{
			int len = m_ReorderedActionList.size();
			ENOVLCAActionNode actionNode = null;

			for (int i = counter;
				i < len;
				i++)
			{
				actionNode = (ENOVLCAActionNode) m_ReorderedActionList.elementAt(i);
				if (null != actionNode)
				{
					out.append("<Action>");
					out.append('\n');
					out.append("<Name>");
					out.append(EscapeText(actionNode.getAbstract()));
					out.append("</Name>");
					out.append('\n');
					out.append("<Type>");
					out.append(actionNode.getType());
					out.append("</Type>");
					out.append('\n');

					out.append("<EntityID>");
					out.append(actionNode.getEntityID());
					out.append("</EntityID>");
					out.append('\n');

					out.append("<UUID>");
					out.append(actionNode.getUUID());
					out.append("</UUID>");
					out.append('\n');
					out.append("<Description>");
					out.append(EscapeText(actionNode.getDescription()));
					out.append("</Description>");
					out.append('\n');

					out.append("<Abstract>");
					out.append(EscapeText(actionNode.getAbstract()));
					out.append("</Abstract>");
					out.append('\n');

					out.append("<Progress>");
					out.append(actionNode.getProgress());
					out.append("</Progress>");
					out.append('\n');

					// For ECR and ECO types, Routine gives Low, Urgent gives Medium and Expedite
					// gives High, and any other or null value keeps Medium. Every other type
					// writes its priority unchanged, and a null priority becomes the text null.
					String priority = "Medium";
					if (null != actionNode.getType() && (actionNode.getType().equals("ENOVIA_ECR") || actionNode.getType().equals("ENOVIA_ECO")))
					{
						if (null != actionNode.getPriority())
						{
							if (actionNode.getPriority().equals("Routine"))
							{
								priority = "Low";
							}
							else if (actionNode.getPriority().equals("Urgent"))
							{
								priority = "Medium";
							}
							else if (actionNode.getPriority().equals("Expedite"))
							{
								priority = "High";
							}

						}

					}
					else
					{
						priority = actionNode.getPriority();
					}
					out.append("<Priority>");
					out.append(priority);
					out.append("</Priority>");
					out.append('\n');
					Date date = actionNode.getStartDate();
					strDate = new StringBuffer();
					try
					{
						if (null != strDate && null != date && null != sdfNeutral)
						{
							strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
						}
					}
					catch (NullPointerException e)
					{
						trace.println("NullPtrException");
					}
					// Written with no check, so a null start date yields an empty StartDate
					// element.
					out.append("<StartDate>");
					out.append(strDate.toString());
					out.append("</StartDate>");
					out.append('\n');

					date = actionNode.getEndDate();
					strDate = new StringBuffer();
					try
					{
						if (null != strDate && null != date && null != sdfNeutral)
						{
							strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
						}
					}
					catch (NullPointerException e)
					{
						trace.println("NullPtrException");
					}
					out.append("<EndDate>");
					out.append(strDate.toString());
					out.append("</EndDate>");
					out.append('\n');
					out.append("</Action>");
					out.append('\n');
				}
			}
		}
		trace.endMethod();
	}

	/**
	 * For each link, resolves both entity names to entity IDs by comparing them with getName of
	 * every entity, not with the written Name, which is the abstract.
	 */
	private void WriteLinks()
	{

		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "WriteLinks");
		trace.println("In WriteLinks");
		if (null != m_ActionLinksList && null != m_ReorderedActionList && null != out)
		{
			int size = m_ActionLinksList.size();

			trace.println("numOfLinkNodes=" + size);
			for (int i = 0; i < size; i++)
			{
				ENOVLCALinkNode linkNode = (ENOVLCALinkNode) m_ActionLinksList.elementAt(i);

				if (null != linkNode)
				{
					String firstId = null;
					String secondId = null;
					int len = m_ReorderedActionList.size();
					trace.println("numOfActionNodes=" + len);
					String actionName;
					// The whole list is scanned, so when several entities share a name the last
					// match wins. Because of the else, an entity whose name equals both ends sets
					// only firstId.
					for (int j = 0; j < len; j++)
					{
						ENOVLCAActionNode node = (ENOVLCAActionNode) m_ReorderedActionList.elementAt(j);
						actionName = null;
						if (null != node)
						{
							actionName = node.getName();
						}
						trace.println("actionName" + actionName);
						trace.println("linkNode.getFirstEntityName()=" + ((ENOVLCALinkNode) m_ActionLinksList.elementAt(i)).getFirstEntityName());
						trace.println("linkNode.getSecondEntityName()=" + ((ENOVLCALinkNode) m_ActionLinksList.elementAt(i)).getSecondEntityName());
						if (null != actionName && actionName.equals(linkNode.getFirstEntityName()))
						{
							firstId = node.getEntityID();
						}
						else if (null != actionName && actionName.equals(linkNode.getSecondEntityName()))
						{
							secondId = node.getEntityID();
						}
					}
					// A link is left out when its first entity isn't found or resolves to entity
					// ID "0". A link whose second entity isn't found is still written, with To
					// holding the text null.
					if (null == firstId)
					{
						continue;
					}
					if (firstId.equals("0"))
					{
						continue;
					}

					out.append("<Link>");
					out.append('\n');


					out.append("<Type>");
					// Type, Constraint and LagTime come from the link node as they are, without
					// escaping.
					out.append(linkNode.getType());
					out.append("</Type>");
					out.append('\n');
					out.append("<From>");
					out.append(firstId);
					out.append("</From>");
					out.append('\n');
					out.append("<To>");
					out.append(secondId);
					out.append("</To>");
					out.append('\n');
					out.append("<Constraint>");
					out.append(linkNode.getConstraint());
					out.append("</Constraint>");
					out.append('\n');
					out.append("<LagTime>");
					out.append(linkNode.getLagTime());
					out.append("</LagTime>");
					out.append('\n');
					out.append("</Link>");
					out.append('\n');
				}
			}
		}
		trace.endMethod();
	}

	/**
	 * Writes one Assignment per resource from index counter on, skipping null entries. Both date
	 * elements are always written, empty when a date is null.
	 */
	private void WriteAssignments(int counter)
	{
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "WriteAssignments");
		if (null != m_ResourceList && null != out)
		{
			int len = m_ResourceList.size();
			ENOVLCAResourceNode resourceNode = null;
			for (int i = counter;
				i < len;
				i++)
			{
				resourceNode = (ENOVLCAResourceNode) m_ResourceList.elementAt(i);
				if (null != resourceNode)
				{
					out.append("<Assignment>");
					out.append('\n');
					out.append("<EntityID>");
					out.append(resourceNode.getEntityID());
					out.append("</EntityID>");
					out.append('\n');
					out.append("<ResourceName>");
					out.append(EscapeText(resourceNode.getResourceName()));
					out.append("</ResourceName>");
					out.append('\n');

					Date date = resourceNode.getStartDate();
					strDate = new StringBuffer();
					try
					{
						if (null != strDate && null != date && null != sdfNeutral)
						{
							strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
						}
					}
					catch (NullPointerException e)
					{
						trace.println("NullPtrException");
					}
					if (null != strDate)
					{
						out.append("<ResStartDate>");
						out.append(strDate.toString());
						out.append("</ResStartDate>");
						out.append('\n');
					}
					date = resourceNode.getEndDate();
					strDate = new StringBuffer();
					try
					{
						if (null != strDate && null != date && null != sdfNeutral)
						{
							strDate = sdfNeutral.format(date, strDate, new FieldPosition(0));
						}
					}
					catch (NullPointerException e)
					{
						trace.println("NullPtrException");
					}
					if (null != strDate)
					{
						out.append("<ResEndDate>");
						out.append(strDate.toString());
						out.append("</ResEndDate>");
						out.append('\n');
					}

					out.append("</Assignment>");
					out.append('\n');
				}
			}
		}
		trace.endMethod();
	}
}
