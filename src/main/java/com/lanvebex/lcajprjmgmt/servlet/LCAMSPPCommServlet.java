/*
 * Reads the "cmdName" request parameter and hands the whole request, unchanged, to a newly created
 * command processor for that name: Export, Import, Refresh, Update, Search, Logon, upload or
 * iteration. A new processor is built for each call, so these branches hold no processor state
 * between requests. A missing or unknown command name is only traced through ThrowError. An
 * exception from a processor is caught and reported to the caller with an OperationStatus header
 * of FAILED. Errors are rethrown after the method trace is closed.
 */
package com.lanvebex.lcajprjmgmt.servlet;

import com.lanvebex.catjsystem.CATServlet;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPDocUploadProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPExportProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPImportProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPLogonProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPNewIterationProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPRefreshProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPSearchProcessor;
import com.lanvebex.lcajprjmgmt.cmdprocessors.MSPPUpdateProcessor;

import java.util.Hashtable;

//-----------------------------------------------------------------------------

public class LCAMSPPCommServlet extends CATServlet
{   
	/**
	 * Trace category passed to every WSTraceMgr.startMethod call in this class.
	 */
	private final static String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.CommServlet";
	
	/**
	 * Set from the inherited _name in init; no other shown code reads it.
	 */
	protected String _applName;
	//---------------------------------------------------------------------------------------
	protected void init(CATEnvironment hprm)
	{
		_applName = _name;
	}
	public static void loadApplicationFile(CATSession session, String filename)
	{   
       
	}
   //-------------------------------------------------------------------------------------

   //-------------------------------------------------------------------------------------
   protected void setHomeParameters(CATSession session, CATServletRequest request)
   {
   
	}

   /**
    * Only writes "Error!" to the trace; it ignores the request and sets no header, so the caller
    * gets no FAILED status on this path.
    */
   private void ThrowError ( CATServletRequest request )
   {
	    final String meth = "ThrowError";
	    WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, meth );
		trace.println( "Error!" );
		trace.endMethod( );
   }
   
   //-------------------------------------------------------------------------------------
   public void request(String uri_request, CATSession session, CATServletRequest request)
   {
	   String meth = "request";
	   WSTrace trace = WSTraceMgr.startMethod( TRACE_NAME, meth );
	   
	   String cmdName = null;
	   
	   // A null session or request ends the call at once, with no dispatch and no header set.
	   if( null == session ||
		   null == request )
			   return;
	   
	   /*
	    * Dispatch to the processor matching the "cmdName" request parameter
	    */
	   
	   try
	   {
		  
		   /*
		    * Get Command name in request parameters
		   */
		   Hashtable cmdNameAsHash = request.getParameters();

		   // If getParameters returns null, cmdName stays null and the error branch below handles
		   // it.
		   if( null != cmdNameAsHash)
		   {
			   // The cast expects a String value; anything else throws ClassCastException, which
			   // the catch below turns into a FAILED header.
			   cmdName = (String) cmdNameAsHash.get( "cmdName" );
		   }

		   // Each exit path calls trace.endMethod before returning, so the trace started above is
		   // closed once.
		   if(null == cmdName)
		   {
			   ThrowError(request);
			   trace.endMethod( );
			   return;
		   }

			   // compareTo returns 0 only for identical strings, so matching is case-sensitive:
			   // "export" fails this test and falls through to the final else, while "upload" and
			   // "iteration" must be lowercase.
			   if ( 0 == cmdName.compareTo("Export") )
			   {
				MSPPExportProcessor export_processor = new MSPPExportProcessor();
				if( null != export_processor )
				{
					export_processor.doProcess (uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
				  
			  }
			   else if ( 0 == cmdName.compareTo("Import") )
			   {
				MSPPImportProcessor import_processor = new MSPPImportProcessor();
				if( null != import_processor )
				{
					import_processor.doProcess (uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
				  
			  }
			   else if ( 0 == cmdName.compareTo("Refresh") )
			   {
				MSPPRefreshProcessor refresh_processor = new MSPPRefreshProcessor();
				if( null != refresh_processor )
				{
					refresh_processor.doProcess (uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
			  }
			   else if ( 0 == cmdName.compareTo("Update") )
			   {
				MSPPUpdateProcessor update_processor = new MSPPUpdateProcessor();
				if( null != update_processor )
				{
					update_processor.doProcess(uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
			  }

			   else if ( 0 == cmdName.compareTo("Search") )
			   {
				MSPPSearchProcessor search_processor = new MSPPSearchProcessor();
				if( null != search_processor )
				{
					search_processor.doProcess(uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
			  }
			   	
			//Logon processing
			else if ( 0 == cmdName.compareTo("Logon") )
			  {
				MSPPLogonProcessor logon_processor = new MSPPLogonProcessor();
				if( null != logon_processor )
				{
					logon_processor.doProcess(uri_request, session, request);
					trace.endMethod( );
					return;   
				}
				else
				{
					ThrowError(request);
					trace.endMethod( );
					return;
				}
			  }

			//Upload processing
			else if ( 0 == cmdName.compareTo("upload") )
			  {
				// The upload and iteration branches also log through the static
				// WSTraceMgr.println, not through this method's trace.
				WSTraceMgr.println( "invoking file upload");
				MSPPDocUploadProcessor docprocessor = new MSPPDocUploadProcessor();
				docprocessor.doProcess(uri_request, session, request);
				trace.endMethod( );
				return;
			  }
			//New iteration processing
			else if ( 0 == cmdName.compareTo("iteration") )
			  {
				WSTraceMgr.println( "invoking creation of new Iteration");
				MSPPNewIterationProcessor iterationprocessor = new MSPPNewIterationProcessor();
				iterationprocessor.doProcess(uri_request, session, request);
				trace.endMethod( );
				return;
			  }

			else
			{
				   // Reached for any cmdName that matches none of the eight names, including an
				   // empty string.
				   ThrowError(request);
				   trace.endMethod( );
				   return;
			} 

	   } // End of try
	   catch (Exception e) 
	   {
		   // Exceptions from a processor or from parameter lookup end up here; the stack trace
		   // goes to standard error and the header tells the client the operation failed.
		   e.printStackTrace( );
		   request.setHeader("OperationStatus", "FAILED");
		   trace.endMethod( );
		   return;
	   }
	   catch (Error err) 
	   {
		   // Errors such as OutOfMemoryError are not turned into a status header; the trace is
		   // closed first and the Error is rethrown to the caller.
		   trace.endMethod( );
		   throw err;
	   }
   }

//-----------------------------------------------------------------------------
}

//-----------------------------------------------------------------------------
