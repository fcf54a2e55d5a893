/*
 * Handles an update command in the same way as the export processor, with ENOVLCAUpdateActionTree
 * in place of the creator. It ensures a logon token, running the logon processor once if the
 * session lacks one, and copies the whole request body into memory in 256-byte reads. A stream
 * over that copy is passed to UpdateActionTree, and the returned UUID string becomes the response
 * body. An exception while reading, updating or writing sets OperationStatus to FAILED.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.lcajprjmgmt.msppcmdhandlers.ENOVLCAUpdateActionTree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

  /**
 * Updates the action tree from the XML posted in the request and writes
 * the resulting UUIDs back to the client.
 */

public class MSPPUpdateProcessor 
{
  public static final String TOKEN_KEY = "EV5.LogonToken";

  private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPUpdateProcessor";
  
  /**
   * Size of each read; it bounds one read, not the total body size.
   */
  private static final int SIZE = 256;
  
  /**
   * Constructor
   */
  public MSPPUpdateProcessor() 
  {
    WSTraceMgr.startMethod(TRACE_NAME,"MSPPUpdateProcessor").endMethod();
	
  }
    
  /**
   * Needs a session and a request. The posted body is passed to the tree updater and the returned
   * UUIDs are written back. If the updater returns null, the call ends with no body and FAILED.
   */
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
      
      // Second lookup after the logon attempt; if the token is still null the request ends with no
      // body and no header.
      sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null != sessionToken)
      {
      	try
      	{
      		InputStream ipStream = input.getInput();
    		if( null == ipStream)
    		{
    			trace.println("ipStream is null");
      			return;
    		}
    		
    		byte [] inputBytes = new byte[SIZE];
    		ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
    		if(null == byteArrOutStream)
    		{
    			trace.println("byteArrOutStream is null");
    			return;
    		}
    		
    		// Appends exactly nRead bytes per pass until -1, so a 300-byte body arrives as 256
    		// then 44 bytes.
    		int nRead = ipStream.read(inputBytes);
    		
    		while (nRead!=-1)
    		{
    			System.out.println("Reading next " + SIZE + " bytes");

    			byteArrOutStream.write(inputBytes, 0, nRead);
    			nRead = ipStream.read(inputBytes);
    		}
    		
    		// Unlike the export path, the buffered size goes to the trace rather than to standard
    		// output.
    		trace.println("byteArrOutStream Size :: " + Integer.toString(byteArrOutStream.size()));
    		
    		byte [] byteArray = byteArrOutStream.toByteArray();
    		if(null == byteArray)
    		{
    			trace.println("byteArrOutStream.toByteArray() returned NULL");
    			return;
    		}
      		
    		// The updater reads from this in-memory copy, so it gets the whole body in one stream
    		// regardless of how the request delivered it.
    		ByteArrayInputStream byteInStream = new ByteArrayInputStream(byteArray);
    		
    		StringBuffer newUUIDs = null;
    		
      		ENOVLCAUpdateActionTree actionTreeUpdater = new ENOVLCAUpdateActionTree(sessionToken);
      		if(null != actionTreeUpdater)
      		{
      			// newUUIDs stays null if no updater was created, which leads to the FAILED branch
      			// below.
      			newUUIDs = actionTreeUpdater.UpdateActionTree(byteInStream);
      		}
      		
      		// Get the writer and write the response
      		
      		if(null != newUUIDs)
      		{
      			trace.println(newUUIDs.toString());
      			
      			PrintWriter pw = input.getWriter();
      			
      			if(null != pw)
      			{
      				// The UUID text is written unchanged and the writer is closed, ending the
      				// response body.
      				pw.print(newUUIDs.toString());
      				pw.flush();
      				pw.close();
      			}         	  
      		}
      		else
      		{
      			input.setHeader("OperationStatus", "FAILED");
      			return;
      		}
      	}
      	catch(Exception exception)
      	{
      		exception.printStackTrace();
      		// Exceptions print a stack trace and set FAILED.
      		input.setHeader("OperationStatus", "FAILED");
      	}
      }  
    }
    else
    {
    	// Reached when either the session or the request is null.
    	trace.println("input is null");
    }
  }
  
}
