/*
 * Holds one resource assignment: resource and action names, an entity ID as text, and start and
 * end dates. Dates can be set as Date objects or as text in the yyyy-MM-dd HH:mm:ss pattern, which
 * the default constructor's formatter parses. ENOVLCAQueryForActions reads the name, ID and dates
 * back to write Assignment elements.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ENOVLCAResourceNode
{
	private String m_ResourceName;
	private String m_ActionName;
	private Date m_StartDate;
	private Date m_EndDate;
	private SimpleDateFormat m_sdf;

	private String m_EntityID;

	public ENOVLCAResourceNode()
	{
		m_ResourceName = null;
		m_ActionName = null;
		m_EntityID = null;
		// Both dates start as the construction time, so a node whose dates are never set still
		// reports a start and an end.
		m_StartDate = new Date(System.currentTimeMillis());
		m_EndDate = new Date(System.currentTimeMillis());
		m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Shares the source's Date objects instead of copying them and creates no formatter, so the
	 * String date setters leave a copy's dates unchanged. A null source gives a node with every
	 * field null.
	 */
	public ENOVLCAResourceNode(ENOVLCAResourceNode node)
	{
		if (null != node)
		{
			m_ResourceName = node.getResourceName();
			m_ActionName = node.getActionName();
			m_StartDate = node.getStartDate();
			m_EndDate = node.getEndDate();

			m_EntityID = node.getEntityID();
		}
	}

	public void setResourceName(String resourcename)
	{
		if (null != resourcename)
		{
			m_ResourceName = resourcename;
		}
	}
	public void setActionName(String actionname)
	{
		if (null != actionname)
		{
			m_ActionName = actionname;
		}
	}

	public void setStartDate(String iDate)
	{
		if (null != iDate && null != m_sdf)
		{
			WSTraceMgr.println("Setting StartDate as:" + iDate);
			try
			{
				// On a ParseException the previous date stays.
				m_StartDate = m_sdf.parse(iDate);
				WSTraceMgr.println("StartDate set as:" + m_StartDate);
			}
			catch (ParseException pe)
			{
				WSTraceMgr.println("Parse EXception");
			}
		}
	}
	public void setStartDate(Date iDate)
	{
		if (null != iDate)
		{
			m_StartDate = iDate;
		}
	}
	public void setEndDate(String iDate)
	{
		if (null != iDate && null != m_sdf)
		{
			try
			{
				m_EndDate = m_sdf.parse(iDate);
				WSTraceMgr.println("EndDate set as:" + m_EndDate);
			}
			catch (ParseException pe)
			{
				WSTraceMgr.println("Parse EXception");
			}
		}
	}


	/**
	 * For example, 7 becomes "7".
	 */
	public void setEntityID(int iId)
	{
		m_EntityID = Integer.toString(iId);
	}

	public void setEntityID(String iId)
	{

		m_EntityID = iId;

	}
	public String getResourceName()
	{
		return m_ResourceName;
	}

	public String getActionName()
	{
		return m_ActionName;
	}
	/**
	 * Clears only the names; the dates and the entity ID keep their values.
	 */
	public void empty()
	{
		m_ResourceName = null;
		m_ActionName = null;

	}

	public Date getStartDate()
	{
		WSTraceMgr.println("Returning StartDate as:" + m_StartDate);
		return m_StartDate;
	}

	public Date getEndDate()
	{
		return m_EndDate;
	}

	public String getEntityID()
	{
		return m_EntityID;
	}
}
