/*
 * Holds one link between two entities as plain strings: the two entity names, the from and to
 * entity IDs, a link type, a constraint and a lag time. Instances start blank, partly set or
 * copied from another node, are filled through setters that mostly ignore null, and can be reset
 * with empty().
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

public class ENOVLCALinkNode
{
	/** 
	 * Name of the link first entity
	 */
	private String m_FirstEntityName;

	/** 
	 * Name of the link second entity
	 */
	private String m_SecondEntityName;

	/** 
	 * From entity ID of the link 
	 */   
	private String m_From;

	/** 
	 * To entity ID of the link 
	 */   
	private String m_To;

	private String m_LinkType;
	private String m_Constraint;
	private String m_LagTime;
	public ENOVLCALinkNode()
	{
        m_LinkType="";
		m_FirstEntityName="";
		m_SecondEntityName="";
		m_From="";
		m_To="";
		m_Constraint="";
		m_LagTime="";
	}

	/**
	 * From, To, Constraint and LagTime stay null here, unlike the no-argument constructor, which
	 * sets them to "".
	 */
	public ENOVLCALinkNode(String linkFirstEntityName, String linkSecondEntityName, String linkType)
	{
		m_LinkType = linkType;
		m_FirstEntityName = linkFirstEntityName;
		m_SecondEntityName = linkSecondEntityName;
	}

	/**
	 * A null oldNode leaves every field null rather than "".
	 */
	public ENOVLCALinkNode(ENOVLCALinkNode oldNode)
	{
		if(oldNode!=null)
		{
			m_LinkType = oldNode.getType();
			m_FirstEntityName = oldNode.getFirstEntityName();
			m_SecondEntityName = oldNode.getSecondEntityName();
			m_From = oldNode.getFrom();
			m_To = oldNode.getTo();
			m_Constraint = oldNode.getConstraint();
			m_LagTime = oldNode.getLagTime();
		}
	}

	/**
	 * This setter and the four after it ignore a null argument and keep the previous value.
	 */
	public void setFirstEntityName(String name)
	{
		if(name!=null)
		{
			m_FirstEntityName = name;
		}
	}

	public void setSecondEntityName(String name)
	{
		if(name!=null)
		{
			m_SecondEntityName=name;
		}
	}

	public void setFrom(String from)
	{
		if(from!=null)
		{
			m_From=from;
		}
	}

	public void setTo(String to)
	{
		if(to!=null)
		{
			m_To=to;
		}
	}

	public void setType(String linkType)
	{
		if(linkType!=null)
		{
			m_LinkType=linkType;
		}
	}

	public void setConstraint(String szConstraint)
	{
		if(szConstraint!=null)
		{
			m_Constraint=szConstraint;
		}
	}

	/**
	 * Unlike the other setters, this one stores null as given, so getLagTime can then return null.
	 */
	public void setLagTime(String time)
	{
		m_LagTime=time;
	}

	public String getFirstEntityName()
	{
		return m_FirstEntityName;
	}

	public String getSecondEntityName()
	{
		return m_SecondEntityName;
	}

	public String getFrom()
	{
		return m_From;
	}

	public String getTo()
	{
		return m_To;
	}

	public String getType()
	{
		return m_LinkType;
	}

	public String getConstraint()
	{
		return m_Constraint;
	} 

	public String getLagTime()
	{
		return m_LagTime;
	}

	/**
	 * Resets every field to "", the same state the no-argument constructor builds.
	 */
	public void empty()
	{
		m_FirstEntityName="";
		m_SecondEntityName="";

		m_LinkType="";
		m_From="";
		m_To="";        
		m_Constraint="";
		m_LagTime="";
	}
}
