/*
 * Handles an import command by looking up one project action and returning its neutral XML. After
 * the same logon-token check as the other processors, the action UUID comes from the actionID
 * request parameter. When that parameter is absent, getActionIdFromXML takes the UUID from the
 * first PrjAct element of the posted XML instead. ENOVLCAQueryForActions fills a buffer with the
 * XML for that UUID, and the OperationStatus header is set to SUCCESS. The buffer is then written
 * to the raw output stream as UTF-8, and exceptions during the lookup or the write set FAILED.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVQueryFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.lcajprjmgmt.msppcmdhandlers.ENOVLCAQueryForActions;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

  /**
 * Prepares the neutral XML of a project action and writes it back to the
 * client as UTF-8.
 */

public class MSPPImportProcessor 
{
  public static final String TOKEN_KEY = "EV5.LogonToken";

  private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPImportProcessor";
  
  /**
   * Chunk size used while copying the posted body into memory in getActionIdFromXML.
   */
  private static final int SIZE = 256;
  
  /**
   * Constructor
   */
  public MSPPImportProcessor() 
  {
    WSTraceMgr.startMethod(TRACE_NAME,"MSPPImportProcessor").endMethod();
	
  }
  
  /**
   * Reads the whole request body, parses it as XML and returns the value of the first child of the
   * first PrjAct element, so <PrjAct>abc</PrjAct> gives abc; any missing piece or any exception
   * gives null.
   */
  private String getActionIdFromXML(CATServletRequest input)
  {
      WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "getActionIdFromXML");
      try 
	{
	    InputStream ipStream = input.getInput();
	    if( null == ipStream)
	    {
		trace.println("ipStream is null");
		return null;
	    }
	    
	    byte [] inputBytes = new byte[SIZE];
	    ByteArrayOutputStream byteArrOutStream = new ByteArrayOutputStream();
	    if(null == byteArrOutStream)
	    {
		trace.println("byteArrOutStream is null");
		return null;
	    }
	    
	    // Reads up to SIZE bytes at a time until -1 and appends only nRead bytes per pass, so the
	    // buffer holds exactly the posted bytes.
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
		return null;
	    }
  	    
	    ByteArrayInputStream byteInStream = new ByteArrayInputStream(byteArray);
	    
	    Document xmlDocument = null;
	    // Now parse the xml document to get the actionID
	    InputStream ipstreamInBuff = new BufferedInputStream(byteInStream);
	    // Builds a non-validating parser with the external general and parameter entity features
	    // turned off; if the parser does not support a feature, setFeature throws
	    // ParserConfigurationException, which the catch below turns into a null result.
	    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    dbFactory.setValidating(false);
	    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    
	    DocumentBuilder    docBuilder = dbFactory.newDocumentBuilder();
	    xmlDocument = docBuilder.parse(ipstreamInBuff);
	    
	    if(null == xmlDocument)
	    {
		System.out.println("QVX-QVX : NULL XML Doc found in getActionIdFromXML");
		return null;
	    }

	    // Find the action element
	    NodeList rootList = xmlDocument.getElementsByTagName("PrjAct");
	    
	    if(null == rootList)
		return null;
	    
	    // With no PrjAct element the list is empty, item(0) returns null, and the method returns
	    // null.
	    Node rootNode = rootList.item(0);
	    
	    if(null == rootNode)
		return null;
	    
	    // Takes the node value of the element's first child: text yields its content, a child
	    // element yields null, and an element with no children makes item(0) null so the call
	    // throws and the catch returns null.
	    String actionID = rootNode.getChildNodes().item(0).getNodeValue();
	    System.out.println("QVX-QVX : action id is : " + actionID);
	    WSTraceMgr.println("QVX-QVX : Import Processor receives : " + actionID);
	    
	    return actionID;
	} 
	catch (Exception exp) 
	{
	    WSTraceMgr.printError(exp);
	}
	finally 
	{
	    // Ends the trace on every path, including the early returns inside the try.
	    trace.endMethod();
	}
	return null;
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
      
      // Read again after the logon attempt; with no token the method ends without a body or a
      // status header.
      sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);
      
      if(null != sessionToken)
      { 
		  String actionUUID = input.getParameter("actionID");

		  // This block only runs if the actionID is not specified in the request URL;
		  // the actionID is then read from the posted XML.
		  if (null == actionUUID)
		  {
				System.out.print("QVX-QVX : Now calling getActionIdFromXML");
		  		// A null result here leaves actionUUID null, and the block below then writes
		  		// nothing and sets no status header.
		  		actionUUID = getActionIdFromXML(input);
		  		
		  		System.out.print("QVX-QVX : ActionID found in Import is : " + actionUUID);
 		  		trace.println("QVX-QVX : ActionID found in Import is : " + actionUUID);
		  }


		  // A null query engine ends the call before any action is looked up.
		  ENOVIQuery query = ENOVQueryFactory.getQueryEngine(sessionToken);
	    if(null == query)
	    {
	    	trace.println("query is null");
	    	return;
	    }
	    
		  query.initialize("ProjectAction");
		    
		  try
		  {
			  
				System.out.print("QVX-QVX : UUID for searched Action is : " + actionUUID);
				  
				
			if( null != actionUUID)
		 	{
				StringBuffer outXMLStringBuffer = new StringBuffer("") ;
			
				ENOVLCAQueryForActions queryForActions = new ENOVLCAQueryForActions(sessionToken);
		    	    if(null == queryForActions)
		    	    {
		    		trace.println("queryForActions is null");
		    	    	return;
		    	    }
		    	  
		    	    // Appends the neutral XML for the action to the buffer passed in; the buffer
		    	    // starts empty, so its content afterwards is exactly what is sent.
		    	    queryForActions.PrepareNeutralXML(actionUUID,outXMLStringBuffer);
		    	      					
				// Set the response header to success
				input.setHeader("OperationStatus", "SUCCESS");
				WSTraceMgr.println(outXMLStringBuffer.toString());
				
		if(null != outXMLStringBuffer)
			{
				trace.println(outXMLStringBuffer.toString());
				// The raw output stream is wrapped in an explicit UTF-8 writer so the XML is
				// encoded as UTF-8; closing the PrintWriter flushes and closes the whole chain
				// down to the stream.
				OutputStream outputStream = input.getOutput();
				
				OutputStreamWriter outputStreamWriter =new OutputStreamWriter(outputStream,"UTF-8");
				
				BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
				
				PrintWriter utf8Writer = new PrintWriter(bufferedWriter); 
    	  
				utf8Writer.print(outXMLStringBuffer.toString());
				utf8Writer.flush();
				utf8Writer.close();
			}
			}
	  	
	  }
	    catch(Exception exception)
	    {
	    	exception.printStackTrace();
	    	// Any exception from building or writing the XML prints a stack trace and sets FAILED.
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
