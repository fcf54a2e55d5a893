/*
 * Handles a search command. After the logon-token check it builds a case-insensitive ProjectAction
 * query that matches the actionID parameter against V_abstract, then runs it. When the query
 * reports a positive count, OperationStatus is set to SUCCESS. Each non-null result is then
 * written as its UUID, V_abstract and V_name values behind <UUID>, <Name> and <ID> markers, ended
 * by </END>, through a UTF-8 writer on the output stream. A count of zero or less, or any
 * exception, sets FAILED.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

  /**
 * Searches project actions by abstract and writes UUID, name and id of each
 * match back to the client.
 */

public class MSPPSearchProcessor 
{
  public static final String TOKEN_KEY = "EV5.LogonToken";

  private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPSearchProcessor";
  
 
  /**
   * Constructor
   */
  public MSPPSearchProcessor() 
  {
    WSTraceMgr.startMethod(TRACE_NAME,"MSPPSearchProcessor").endMethod();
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
      
      sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null != sessionToken)
      {     
	    String actionID = input.getParameter("actionID");
	    
	    ENOVIQuery query = ENOVQueryFactory.getQueryEngine(sessionToken);
	    if(null == query)
	    {
	    	trace.println("query is null");
	    	return;
	    }
	    
	    query.initialize("ProjectAction");
	    
	    // actionID is passed as-is and is null when the parameter is missing; the query engine
	    // decides how such a criterion is treated.
	    query.addCriteria("V_abstract",actionID);
	    
	    // The search ignores case.
	    query.setCaseSensitive(false);
	    
	    try
	    {
	    // The return value is used as the result count: the loop below reads exactly that many
	    // entries from getQueryResults.
	    int operationStatus = query.runQuery();
		
		if(operationStatus > 0)
		{
			// Set the response header to success
			input.setHeader("OperationStatus", "SUCCESS");
			
			ENOVIDataObject[] dataObjArray = query.getQueryResults();
			
			PrintWriter pw = input.getWriter();
			
			// Markers are simply concatenated around the values with no closing tags, so one
			// record reads <UUID>u<Name>n<ID>i</END>.
			String UUIDElement = "<UUID>";
			String NameElement = "<Name>";
			String IDElement = "<ID>";
			String EndElement = "</END>";
			
			String Name,ID,UUID;
			
			OutputStream outputStream = input.getOutput();
			
			OutputStreamWriter outputStreamWriter =new OutputStreamWriter(outputStream,"UTF-8");
			
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			
			PrintWriter utf8Writer = new PrintWriter(bufferedWriter); 		
												
			// pw only gates the output; the records go through utf8Writer, and a null pw ends the
			// call with SUCCESS already set and no body.
			if(null != pw)
		  	{
				
			   	for(int ndCounter = 0;ndCounter < operationStatus;ndCounter++)
					{
				   		// Null entries are skipped, so fewer records than the count can be
				   		// written.
				   		if(null != dataObjArray[ndCounter])
					   	{
					   		// Name carries the V_abstract value and ID carries V_name.
					   		Name = dataObjArray[ndCounter].getAttrString("V_abstract");
					   		ID = dataObjArray[ndCounter].getAttrString("V_name");
					   		UUID = dataObjArray[ndCounter].getObjectUUID();
					   		
					   		WSTraceMgr.println("KWD: Name="+Name);
					   		WSTraceMgr.println("KWD: Id="+ID);
					   		WSTraceMgr.println("QVX: UUID="+UUID);
					   												   		
					   		
					   		utf8Writer.print(UUIDElement);
					   		utf8Writer.print(UUID);
					   		utf8Writer.print(NameElement);
					   		utf8Writer.print(Name);
					   		utf8Writer.print(IDElement);
					   		utf8Writer.print(ID);
					   		utf8Writer.print(EndElement);
					   		
					   	}
					}
			   									
				utf8Writer.flush();
				utf8Writer.close();
		  	}
			else
			{
				trace.println("pw is null");
				return;
			}
		}
		else
			input.setHeader("OperationStatus", "FAILED");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			// Any exception from running the query or writing the records prints a stack trace and
			// sets FAILED.
			input.setHeader("OperationStatus", "FAILED");
		}
      }
    }
    else
    {
	    trace.println("input is null");
    }
  }
  
}
