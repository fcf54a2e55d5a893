/*
 * doProcess gets the logon token as MSPPDocUploadProcessor does, logging on from the request
 * parameters when the session has none. It then hands the docRevUUID parameter and the raw request
 * body to MppUploaderFacade.CreateNewIteration. Only the OperationStatus header is set; no
 * response body is written.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

/**
 * Stores the posted plan file as a new iteration of the document named by the docRevUUID
 * parameter.
 */
public class MSPPNewIterationProcessor
{
	/**
	 * Must match MSPPLogonProcessor.TOKEN_KEY, the key the logon processor stores the token under.
	 */
	public static final String TOKEN_KEY = "EV5.LogonToken";

	private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPNewIterationProcessor";

	/**
	 * Constructor
	 */
	public MSPPNewIterationProcessor()
	{
		WSTraceMgr.startMethod(TRACE_NAME,"MSPPNewIterationProcessor").endMethod();
	}

	/**
	 * Sets OperationStatus to SUCCESS when the uploader reports the new iteration, FAILED
	 * otherwise.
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
				logonProcessor.doProcess(inputCommand, session, input);
			}

			// Read again since the logon leaves its token only in the session; when the logon
			// failed, it has set FAILED and nothing more happens here.
			sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);

			if(null != sessionToken)
			{
				try
				{
					// A false result and an exception both end with the FAILED header.
					if(MppUploaderFacade.CreateNewIteration(input.getParameter("docRevUUID"), input.getInput(), sessionToken))
					{
						input.setHeader("OperationStatus", "SUCCESS");
					}
					else
					{
						trace.println("new iteration failed");
						input.setHeader("OperationStatus", "FAILED");
					}
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
					input.setHeader("OperationStatus", "FAILED");
				}
			}
		}
		else
		{
			trace.println("input is null");
		}
		trace.endMethod();
	}
}
