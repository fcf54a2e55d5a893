/*
 * Stand-in for the PLM server's objects and their database, written for this project: one
 * in-memory store for the whole process. A saved object has a UUID; a lookup gives a copy of its
 * attributes, which UpdateObjectCommand writes back, while relations are shared by all copies.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ENOVDataObject implements ENOVIDataObject
{
	private static final Map<String, ENOVDataObject> s_Store = new HashMap<>();
	private static long s_Names = 0;

	private final String m_Type;
	private final Map<String, Object> m_Attrs;
	private final Map<String, List<String>> m_Relations;
	private String m_UUID;

	ENOVDataObject(String type)
	{
		this(type, null, new HashMap<>(), new HashMap<>());
	}

	private ENOVDataObject(String type, String uuid, Map<String, Object> attrs, Map<String, List<String>> relations)
	{
		m_Type = type;
		m_UUID = uuid;
		m_Attrs = attrs;
		m_Relations = relations;
	}

	/** A copy of the saved object of this UUID, or null. */
	static ENOVDataObject find(String uuid)
	{
		ENOVDataObject saved = null == uuid ? null : s_Store.get(uuid);
		return null == saved ? null : new ENOVDataObject(saved.m_Type, saved.m_UUID, new HashMap<>(saved.m_Attrs), saved.m_Relations);
	}

	/** The saved object that this one stands for, or null when it is missing or not saved. */
	static ENOVDataObject saved(Object object)
	{
		return object instanceof ENOVDataObject ? s_Store.get(((ENOVDataObject) object).m_UUID) : null;
	}

	/** Copies of the saved objects of a type whose attribute has the value. */
	static ENOVIDataObject[] query(String type, String attribute, String value, boolean caseSensitive)
	{
		return s_Store.values().stream()
				.filter(o -> o.m_Type.equals(type) && null != value
						&& (caseSensitive ? value.equals(o.getAttrString(attribute)) : value.equalsIgnoreCase(o.getAttrString(attribute))))
				.map(o -> find(o.m_UUID)).toArray(ENOVIDataObject[]::new);
	}

	/** Saves this object: a new UUID and, where it has no name, a new name unique in the store. */
	ENOVDataObject save()
	{
		if (null == m_UUID)
		{
			m_UUID = UUID.randomUUID().toString();
			String name = getObjectName();
			if (null == name || name.isEmpty())
			{
				m_Attrs.put("V_name", m_Type + "-" + ++s_Names);
			}
			s_Store.put(m_UUID, this);
		}
		return this;
	}

	/** Keeps the attribute values of this copy on the saved object. */
	void keepAttrs()
	{
		saved(this).m_Attrs.putAll(m_Attrs);
	}

	void relate(String relation, ENOVDataObject other)
	{
		List<String> uuids = m_Relations.computeIfAbsent(relation, r -> new ArrayList<>());
		if (!uuids.contains(other.m_UUID))
		{
			uuids.add(other.m_UUID);
		}
	}

	void unrelate(String relation, ENOVDataObject other)
	{
		m_Relations.getOrDefault(relation, new ArrayList<>()).remove(other.m_UUID);
	}

	public boolean setAttrValue(String name, Object value)
	{
		m_Attrs.put(name.substring(name.indexOf('@') + 1), value);
		return true;
	}

	public Object getAttrValue(String name)
	{
		return m_Attrs.get(name);
	}

	public String getAttrString(String name)
	{
		Object value = m_Attrs.get(name);
		if (value instanceof Date)
		{
			return new SimpleDateFormat("MMM dd, yyyy").format((Date) value);
		}
		return null == value ? null : value.toString();
	}

	public String getObjectUUID()
	{
		return m_UUID;
	}

	public String getObjectType()
	{
		return m_Type;
	}

	public String getObjectName()
	{
		return getAttrString("V_name");
	}

	public ENOVIType getType()
	{
		return () -> "ProjectAction".equals(m_Type) ? "ENOVIA_AFLProjectTask" : "ENOVIA_" + m_Type;
	}

	public ENOVIDataObject[] getRelatedObjects(String relation)
	{
		return m_Relations.getOrDefault(relation, new ArrayList<>()).stream().map(ENOVDataObject::find)
				.toArray(ENOVIDataObject[]::new);
	}
}
