/*
 * Stand-in for the PLM server's commands, written for this project: each command that this
 * project runs does its work on the in-memory store of ENOVDataObject. execute() is false for an
 * unknown command and for an object that is missing or not saved.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

import java.util.HashMap;
import java.util.Map;

class ENOVCommand implements ENOVIClientCommand, ENOVICommand
{
	private final Map<String, Object> m_Parameters = new HashMap<>();
	private String m_Name;
	private String m_Target;
	private ENOVDataObject m_Result;

	public void setCommandName(String name)
	{
		m_Name = name;
	}

	public void setObject(String uuid)
	{
		m_Target = uuid;
	}

	public void setParameter(String name, Object value)
	{
		m_Parameters.put(name, value);
	}

	public void setParameter(String name, Object value, boolean flag)
	{
		m_Parameters.put(name, value);
	}

	public void setUUIDParameter(String name, String[] uuids)
	{
		m_Parameters.put(name, uuids);
	}

	public void addParameter(String name, Object value)
	{
		m_Parameters.put(name, value);
	}

	public ENOVIDataObject getObjectResult(String name)
	{
		return m_Result;
	}

	public ENOVIDataObject[] getResults()
	{
		return null == m_Result ? new ENOVIDataObject[0] : new ENOVIDataObject[] { m_Result };
	}

	public boolean execute()
	{
		Object param = m_Parameters.get("object");
		ENOVDataObject object = ENOVDataObject.saved(param);
		switch (String.valueOf(m_Name))
		{
		case "CreateActionCmd":
		case "CreateECOCmd":
		case "CreateDocRevisionCmd":
			if (!(param instanceof ENOVDataObject))
			{
				return false;
			}
			m_Result = ((ENOVDataObject) param).save();
			return true;
		case "ActionAddAffectedObjectCmd":
			return relate(object, (String) m_Parameters.get("relationship"), "AttachList", true);
		case "ECOECRAddActionItemCmd":
			return relate(object, "ChildTasks", "AttachList", true);
		case "DeleteTaskCmd":
			return relate(object, "Tasks", "DetachList", false);
		case "CreateTaskLinkCmd":
			return createTaskLink(object);
		case "DeleteTaskLinkCmd":
			return deleteTaskLink(object);
		case "UpdateObjectCommand":
			if (null == object)
			{
				return false;
			}
			((ENOVDataObject) param).keepAttrs();
			return true;
		case "VDO_GenericTransfer":
			ENOVDataObject[] owned = savedList("uuidList");
			if (null == owned)
			{
				return false;
			}
			for (ENOVDataObject each : owned)
			{
				each.setAttrValue("V_user", m_Parameters.get("person"));
				each.setAttrValue("V_organization", m_Parameters.get("organization"));
				each.setAttrValue("V_project", m_Parameters.get("project"));
			}
			return true;
		case "DocumentCheckOutCmd":
			String[] uuids = (String[]) m_Parameters.get("objects");
			ENOVDataObject revision = ENOVDataObject.find(null == uuids || 0 == uuids.length ? null : uuids[0]);
			if (null != revision && "Document".equals(revision.getObjectType()))
			{
				m_Result = revision;
			}
			else if (null != revision && "DocRevision".equals(revision.getObjectType()))
			{
				ENOVIDataObject[] documents = revision.getRelatedObjects("Document");
				m_Result = 0 == documents.length ? null : (ENOVDataObject) documents[0];
			}
			return null != m_Result;
		case "DocumentCheckInCmd":
			return checkIn(param);
		case "WFAttachObject":
			ENOVDataObject attached = ENOVDataObject.find(m_Target);
			if (null == object || null == attached)
			{
				return false;
			}
			object.relate("AttachedObjects", attached);
			return true;
		default:
			return false;
		}
	}

	/** The saved objects of a list parameter, or null when one of them is missing or not saved. */
	private ENOVDataObject[] savedList(String name)
	{
		Object[] objects = (Object[]) m_Parameters.get(name);
		if (null == objects)
		{
			return null;
		}
		ENOVDataObject[] saved = new ENOVDataObject[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			saved[i] = ENOVDataObject.saved(objects[i]);
			if (null == saved[i])
			{
				return null;
			}
		}
		return saved;
	}

	private boolean relate(ENOVDataObject object, String relation, String listName, boolean attach)
	{
		ENOVDataObject[] others = savedList(listName);
		if (null == object || null == relation || null == others)
		{
			return false;
		}
		for (ENOVDataObject other : others)
		{
			if (attach)
			{
				object.relate(relation, other);
			}
			else
			{
				object.unrelate(relation, other);
			}
		}
		return true;
	}

	/** The target becomes a child or a successor, and a TaskLink records the constraint and lag. */
	private boolean createTaskLink(ENOVDataObject from)
	{
		ENOVDataObject[] to = savedList("AttachList");
		if (null == from || null == to || 1 != to.length)
		{
			return false;
		}
		String constraint = (String) m_Parameters.get("Constraint");
		from.relate("ParentLink".equals(constraint) ? "ChildTasks" : "SuccessorTasks", to[0]);
		ENOVDataObject link = new ENOVDataObject("TaskLink");
		link.setAttrValue("V_relationType", constraint);
		link.setAttrValue("V_lagTime", m_Parameters.get("LagTime"));
		link.setAttrValue("V_target", to[0].getObjectUUID());
		from.relate("AllLinks", link.save());
		return true;
	}

	private boolean deleteTaskLink(ENOVDataObject from)
	{
		ENOVDataObject[] to = savedList("DetachList");
		if (null == from || null == to || 1 != to.length)
		{
			return false;
		}
		from.unrelate("ChildTasks", to[0]);
		from.unrelate("SuccessorTasks", to[0]);
		for (ENOVIDataObject link : from.getRelatedObjects("AllLinks"))
		{
			if (to[0].getObjectUUID().equals(link.getAttrValue("V_target")))
			{
				from.unrelate("AllLinks", (ENOVDataObject) link);
			}
		}
		return true;
	}

	/**
	 * On a DocRevision, saves the "object" Document with the vault file and makes it the
	 * revision's document; on a Document, records the new vault file on it (a new iteration).
	 */
	private boolean checkIn(Object param)
	{
		ENOVDataObject target = ENOVDataObject.find(m_Target);
		if (!(param instanceof ENOVDataObject) || null == target)
		{
			return false;
		}
		ENOVDataObject document = (ENOVDataObject) param;
		document.setAttrValue("V_VaultDoc", m_Parameters.get("V_VaultDoc"));
		document.setAttrValue("V_VaultName", m_Parameters.get("V_VaultName"));
		if ("DocRevision".equals(target.getObjectType()))
		{
			target.relate("Document", document.save());
		}
		else if ("Document".equals(target.getObjectType()) && target.getObjectUUID().equals(document.getObjectUUID()))
		{
			document.keepAttrs();
		}
		else
		{
			return false;
		}
		m_Result = document;
		return true;
	}
}
