/*
 * Handles an export command. It first makes sure the session holds a logon token, running the
 * logon processor once if the token is absent. It then buffers the whole request body in memory
 * and hands it to the action tree creator. The UUID string the creator returns becomes the
 * response body. A null result or any exception sets the OperationStatus header to FAILED instead.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.lcajprjmgmt.msppcmdhandlers.ENOVLCAActionTreeCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

  /**
 * Creates the action tree from the XML posted in the request and writes
 * the resulting UUIDs back to the client.
 */

public class MSPPExportProcessor 
{
  /**
   * Session property holding the logon token; doProcess reads it before and again after running
   * the logon processor, so the token has to be stored under this same key for the second lookup
   * to find it.
   */
  public static final String TOKEN_KEY = "EV5.LogonToken";

  private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPExportProcessor";
  
  /**
   * Size of each read while copying the request body; it bounds one read, not the total body,
   * which may be any length.
   */
  private static final int SIZE = 256;
  
  /**
   * Constructor
   */
  public MSPPExportProcessor() 
  {
    WSTraceMgr.startMethod(TRACE_NAME,"MSPPExportProcessor").endMethod();
  }
  
  /**
   * Needs both a session and a request; if either is null, only a trace line is written. Lack of a
   * token after the logon attempt ends the call silently. A tree that could not be created sets
   * FAILED.
   */
  public void doProcess(String inputCommand, CATSession session,
      CATServletRequest input) 
  {
    WSTrace trace = WSTraceMgr
        .startMethod(TRACE_NAME,
            "doProcess");
    
    if ((null != session) && (null != input))
    {
      // A token already present in the session skips the logon step entirely.
      ENOVILogonToken sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null == sessionToken)
      {
    	  MSPPLogonProcessor logonProcessor = new MSPPLogonProcessor();
    	  if(null != logonProcessor)
    	  {
    		  logonProcessor.doProcess(inputCommand, session, input);
    	  }
      }
      
      // Read again because the logon processor may have stored a token; if it is still null the
      // method ends with no body and no status header.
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
    		
    		// Copies until read returns -1, appending only the nRead bytes actually filled on each
    		// pass, so a 600-byte body goes in as 256, 256 and 88 bytes.
    		int nRead = ipStream.read(inputBytes);
    		
    		while (nRead!=-1)
    		{
    			System.out.println("Reading next " + SIZE + " bytes");

    			byteArrOutStream.write(inputBytes, 0, nRead);
    			nRead = ipStream.read(inputBytes);
    		}
    		
    		System.out.println("byteArrOutStream Size :: " + Integer.toString(byteArrOutStream.size()));
    		
    		byte [] byteArray = byteArrOutStream.toByteArray();
    		if(null == byteArray)
    		{
    			System.out.println("byteArrOutStream.toByteArray() returned NULL");
    			return;
    		}
      		
    		// The creator is given a fresh stream over the buffered copy, so it sees the whole
    		// body at once rather than the request stream.
    		ByteArrayInputStream byteInStream = new ByteArrayInputStream(byteArray);
    		StringBuffer newUUIDs = null;
    		
    		
    	  ENOVLCAActionTreeCreator actionTreeCreator = new ENOVLCAActionTreeCreator(sessionToken);
    	  
    	  if(null != actionTreeCreator)
    	  {
    		  // The creator's result is the only thing sent back; its text goes out unchanged
    		  // through the request's writer, which is then flushed and closed.
    		  newUUIDs = actionTreeCreator.CreateActionTree(byteInStream);
    			  
    		  if(null != newUUIDs)
  	       	{
  	       		trace.println(newUUIDs.toString());
  	       		PrintWriter pw = input.getWriter();
  	       		if(null != pw)
  	       		{
  	       			pw.print(newUUIDs.toString());
  	       			pw.flush();
  	       			pw.close();
  	       		}
  	       	}
  		else
  		{
  			trace.println("newUUIDs is NULL");
  			// A null result from the creator is reported only through this header; the response
  			// body stays empty.
  			input.setHeader("OperationStatus", "FAILED");
  			return;
  		}
    	  }
    	  else
    	  {
    		  trace.println("actionTreeCreator is NULL");
    		  return;
    	  }
      	}
      	catch(Exception exception)
      	{
      		exception.printStackTrace();
      		// Any exception from reading the body, creating the tree or writing the reply ends
      		// here, with the stack trace on standard error and FAILED in the header.
      		input.setHeader("OperationStatus", "FAILED");
      	}
      }  
    }
    else
    {
    	// Reached when either the session or the request is null, although the message names only
    	// the input.
    	trace.println("input is null");
    }
  }
  
}
