/*
 * Handles a refresh command. After ensuring the session holds a logon token, it takes the action
 * UUID from the actionID request parameter. ENOVLCAQueryForActions writes that action's neutral
 * XML into a buffer, which is printed through the request's writer. Without an actionID nothing is
 * written and no status header is set; an exception sets OperationStatus to FAILED.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.lcajprjmgmt.msppcmdhandlers.ENOVLCAQueryForActions;

import java.io.PrintWriter;

  /**
 * Writes the neutral XML of the requested project action back to the client.
 */

public class MSPPRefreshProcessor 
{
  public static final String TOKEN_KEY = "EV5.LogonToken";

  private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPRefreshProcessor";
  
  
  /**
   * Constructor
   */
  public MSPPRefreshProcessor() 
  {
    WSTraceMgr.startMethod(TRACE_NAME,"MSPPRefreshProcessor").endMethod();
  }
  
  public void doProcess(String inputCommand, CATSession session,
      CATServletRequest input) 
  {
    WSTrace trace = WSTraceMgr
        .startMethod(TRACE_NAME,
            "doProcess");
    
    if ((null != session) && (null != input))
    {
      ENOVILogonToken sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null == sessionToken)
      {
    	  MSPPLogonProcessor logonProcessor = new MSPPLogonProcessor();
    	  if(null != logonProcessor)
    	  {
    		  logonProcessor.doProcess(inputCommand, session, input);
    	  }
      }
      
      // Read again because the logon processor may have stored the token; if it is still null the
      // call ends quietly.
      sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null != sessionToken)
      {
    	String actionUUID = input.getParameter("actionID");
	trace.println("In Refresh ActionUUID=" + actionUUID);
	if(null != actionUUID)
	{
	  	try
	  	{
        	
		StringBuffer outXMLStringBuffer = new StringBuffer("") ;
		
		ENOVLCAQueryForActions queryForActions = new ENOVLCAQueryForActions(sessionToken);
    	    if(null == queryForActions)
    	    {
    		trace.println("queryForActions is null");
    	    	return;
    	    }
    	    
    	    // Fills the empty buffer, and its whole content becomes the response body.
    	    queryForActions.PrepareNeutralXML(actionUUID,outXMLStringBuffer);
    	      					  	      					
		if(null != outXMLStringBuffer)
		{
			trace.println(outXMLStringBuffer.toString());
			
			// Unlike the import path, no explicit UTF-8 writer is built here; the text goes
			// through the request's own writer.
			PrintWriter pw = input.getWriter();
			if(null != pw)
			{
				pw.print(outXMLStringBuffer.toString());
				pw.flush();
				pw.close();
			}         	  
		}
	  	}
	  	catch(Exception exception)
	  	{
	  		exception.printStackTrace();
	  		// Only a failure sets a status header; a successful refresh sends the XML without one.
	  		input.setHeader("OperationStatus", "FAILED");
	  	}
	}
      }
    }
    else
    {
	    trace.println("input is null");
    }
  }
}
