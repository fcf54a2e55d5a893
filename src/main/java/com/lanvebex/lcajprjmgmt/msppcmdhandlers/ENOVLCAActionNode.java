/*
 * Holds one action's attributes as read from a template: name, type, UUID, entity ID, dates,
 * description, abstract, priority, progress and resource. Most setters ignore null, so a field
 * keeps its earlier value instead of being cleared. The String date setters parse text with a
 * formatter owned by each node; if parsing fails, the old date stays and the failure is only
 * traced. The no-argument constructor gives both dates the construction time and sets the priority
 * to "Low". The copy constructor takes each value from another node through its getters and builds
 * its own formatter.
 */
package com.lanvebex.lcajprjmgmt.msppcmdhandlers;

import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ENOVLCAActionNode
{
    // Trace Object Name
    private static final String TRACE_NAME = 
    	"ENOVProjectPlugInJSrvr.ENOVActTreeCreate.ENOVLCAActionNode";
    
    private String m_Name;		// the object's name
    private String m_Type;		// the object's type
    private String m_UUID;		// the object's uuid
    private Date m_StartDate;		// the object's start time
    private Date m_EndDate;		// the object's end time
    private String m_Description;
    private String m_Abstract;
    private String m_Priority;
    private String m_Progress;
    private String m_EntityID;
    /**
     * Pattern is four-digit year, month and day, then 24-hour time with seconds; text in any other
     * shape fails to parse in the String date setters.
     */
    private SimpleDateFormat m_sdf;
    private String m_Resource;

    /**
     * Get the Name of the Object
     */
    public String getName()
    {
    	return this.m_Name;
    }

    /**
     * Set the Name
     */
    public void setName(String i_Name)
    {
    	// Null is skipped rather than stored, so this setter cannot clear the name; empty() is
    	// what resets name, type and UUID.
    	if (null != i_Name)
			this.m_Name = i_Name;
    }
   
    public String getDescription()
    {
    	return this.m_Description;
    }
   
    public void setDescription(String i_Description)
    {
    	if (null != i_Description)
			this.m_Description = i_Description;
    }
   
    public String getAbstract()
    {
    	return this.m_Abstract;
    }
   
    public void setAbstract(String i_Abstract)
    {
    	if (null != i_Abstract)
			this.m_Abstract = i_Abstract;
    }
   
    /**
     * Get the Type of object
     */
    public String getType()
    {
    	return this.m_Type;
    }
   
    /**
     * Set the object's Type
     */
    public void setType(String i_Type)
    {
    	if (null != i_Type)
			this.m_Type = i_Type;
    }
    
    /**
     * Get the Start Date
     */
    public Date getStartDate()
    {
    	// Returns the field's own Date object, so a caller that mutates it changes this node's
    	// start date too.
    	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"getStartDate");	
		trace.println("Returning StartDate as:"+this.m_StartDate);
		trace.endMethod();
    	return this.m_StartDate;
    }

    /**
     * Set the  Date 
     */
    public void setStartDate(String iStartDate)
    {	
	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"setStartDate");
       	// With null text the current start date is kept; the formatter is null only on a node
       	// built by the copy constructor from a null argument.
       	if ((null != iStartDate) && (null != this.m_sdf))
		{
			trace.println("Setting StartDate as:"+iStartDate);
	   		try
			{
				// On a ParseException the field keeps its prior value, by default the construction
				// time, and the caller gets no signal beyond the trace line.
				this.m_StartDate = this.m_sdf.parse(iStartDate);
				trace.println("StartDate set as:"+this.m_StartDate);
	   		}
	   		catch(ParseException pe)
			{
				trace.println("Parse EXception");
	   		}
			
		}
	trace.endMethod();
    }
    /**
     * Set the  Date 
     */
    public void setStartDate(Date iStartDate)
    {
       	// Stores the caller's Date object itself, not a copy.
       	if (null != iStartDate)
			this.m_StartDate = iStartDate;
    }
    
    
    /**
     * Get the End Date
     */
    public Date getEndDate()
    {
    	return this.m_EndDate;
    }

    /**
     * Set the  Date 
     */
    public void setEndDate(String iEndDate)
    {
	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"setEndDate");
       	if ((null != iEndDate) && (null != this.m_sdf))
		{
	   		try
			{
				// Unlike setStartDate, the input text is not traced before parsing, only the
				// parsed result.
				this.m_EndDate = this.m_sdf.parse(iEndDate);
				trace.println("EndDate set as:"+this.m_EndDate);
	   		}
	   		catch(ParseException pe)
			{
				trace.println("Parse EXception");
	   		}
			
		}
	trace.endMethod();
    }
   


    /**
     * Get the ID
     */
    public String getUUID()
    {
    	return this.m_UUID;
    }

    /**
     * Set the  ID
     */
    public void setUUID(String iUUID)
    {
       	if (null != iUUID)
			this.m_UUID = iUUID;
    }
    /**
     * Get the ID
     */
    public String getEntityID()
    {
    	return this.m_EntityID;
    }

    /**
     * Set the  ID
     */
    public void setEntityID(int iEntityID)
    {
       	// Stores the decimal text, so 42 becomes "42" and can match String IDs compared with
       	// equals, as GetActionUUID does.
       	this.m_EntityID = "" + iEntityID;
    }
    /**
     * Set the  ID
     */
    public void setEntityID(String iEntityID)
    {
       	// Unlike the other setters, this one stores null too, which clears the ID.
       	this.m_EntityID = iEntityID;
    }
   
    /**
     * Set the Priority
     */
    public void setPriority(String iPriority)
    {
    	
	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
			"setPriority");		 

	if (null != iPriority)
			{
				trace.println("In ActNode: iPriority:"+iPriority);
				this.m_Priority = iPriority;
			}
		trace.endMethod();
    }
   
    /**
     * Get the Priority
     */
    public String getPriority()
    {
    	return this.m_Priority;
    }
   
 /**
     * Set the Progress
     */
    public void setProgress(String iProgress)
    {
       	
	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
			"setProgress");		
	if (null != iProgress)
		{
		
			trace.println("In ActNode: iProgress:"+iProgress);
			if (null == iProgress)
				this.m_Progress = "0"; 
			else
				this.m_Progress = iProgress;
		}
	trace.endMethod();
    }
   
    /**
     * Get the Progress
     */
    public String getProgress()
    {
    	return this.m_Progress;
    }

/**
     * Set the Resource ID
     */
    public void setResource(String iResource)
    {
       	
	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
			"setResource");		
	if (null != iResource)
		{
		
			trace.println("In ActNode: iResource:"+iResource);
			this.m_Resource = iResource;
		}
	trace.endMethod();
    }
   
    /**
     * Get the Resource ID
     */
    public String getResource()
    {
    	return this.m_Resource;
    }

   /**
     * Reset Action Node
     */
    public void empty()
    {
    	// Only the identity fields are cleared; dates, description, priority, progress, entity ID
    	// and resource keep their values.
    	this.m_Name = null;
    	this.m_Type = null;
    	this.m_UUID = null;
    }

    /**
     * Constructor
     * 
     * Initiate,an empty ENOVLCAActionNode.
     */
    public ENOVLCAActionNode()
    {
    	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"ENOVLCAActionNode");
    			
    	this.m_Name = null;
    	this.m_Type = null;
    	this.m_UUID = null;
    	this.m_Description = null;
    	this.m_Abstract = null;
		this.m_Progress = null;
		this.m_EntityID = null;
		this.m_Resource = null;
		// Both dates start at the construction moment, so a node whose date text never parses
		// still carries a date.
		this.m_StartDate = new Date(System.currentTimeMillis());
		this.m_EndDate = new Date(System.currentTimeMillis());	       
    	this.m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.m_Priority = "Low";
		trace.endMethod();
    }
   
    /**
     * Construct a Action Node that is a Clone of ENOVLCAActionNode i_ActionNode.
     * Instantiate a ENOVLCAActionNode with the values of i_ActionNode.
     */
    public ENOVLCAActionNode(ENOVLCAActionNode i_ActionNode)
    {
    	WSTrace trace = WSTraceMgr.startMethod(
				TRACE_NAME,
				"ENOVLCAActionNode");
		// With a null argument every field stays at its Java default of null, including the
		// formatter and the priority.
		if (null != i_ActionNode)
    	{
    		this.m_Name = i_ActionNode.getName();
    		this.m_Type = i_ActionNode.getType();
    		this.m_UUID = i_ActionNode.getUUID();	
			// The source node's Date objects are shared by reference, so changing one node's date
			// object affects both.
			this.m_StartDate = i_ActionNode.getStartDate();	       
    		this.m_EndDate = i_ActionNode.getEndDate();	       
    		this.m_Description = i_ActionNode.getDescription();
    		this.m_Abstract = i_ActionNode.getAbstract();	
    		// A fresh formatter is built rather than taken from the source node.
    		this.m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		this.m_Priority = i_ActionNode.getPriority();
			this.m_Progress = i_ActionNode.getProgress();
			this.m_EntityID = i_ActionNode.getEntityID();
			this.m_Resource = i_ActionNode.getResource();
    	}
		trace.endMethod();
    }
}
