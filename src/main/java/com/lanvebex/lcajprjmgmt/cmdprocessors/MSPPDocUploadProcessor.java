/*
 * doProcess takes the logon token from the session, logging on through MSPPLogonProcessor when
 * none is there. It then fills one MSPPDocData with the project action named by actionID and
 * passes that object through four MppUploaderFacade steps that share it. Success writes the result
 * string as the response body. A failed step or an exception sets only the FAILED header.
 */
package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

import java.io.PrintWriter;

/**
 * Stores the posted plan file as a document of the project action named by the actionID
 * parameter, and writes the checked-in document's UUID back to the client.
 */
public class MSPPDocUploadProcessor
{
	/**
	 * Must hold the same value as MSPPLogonProcessor.TOKEN_KEY, because that class stores the
	 * token under its own constant and this one reads it back.
	 */
	public static final String TOKEN_KEY = "EV5.LogonToken";

	private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPDocUploadProcessor";

	/**
	 * Constructor
	 */
	public MSPPDocUploadProcessor()
	{
		WSTraceMgr.startMethod(TRACE_NAME,"MSPPDocUploadProcessor").endMethod();
	}

	/**
	 * Runs the uploader's steps in order; the first one that fails sets FAILED.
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

			// Read again because the logon processor returns nothing and leaves its token only in
			// the session; if logon failed, it has already set FAILED and this method does nothing
			// more.
			sessionToken = (ENOVILogonToken)session.getProperty(TOKEN_KEY);

			if(null != sessionToken)
			{
				try
				{
					MSPPDocData docData = new MSPPDocData();
					MppUploaderFacade uploader = new MppUploaderFacade();
					String docName = null;
					if(uploader.GetProjectActionObjectFromUUID(input.getParameter("actionID"), docData, sessionToken))
					{
						docName = uploader.GetDocNameFromProjectAction(docData);
					}
					docData.setInputFileData(input.getInput());

					// && runs each step only after the ones before it returned true, so an unknown
					// actionID, which leaves docName null, runs none of them.
					if((null != docName)
							&& uploader.CreateDocRevision(sessionToken, docName, docData)
							&& uploader.UploadDocument(docData, sessionToken)
							&& uploader.AttachDocumentToPrjAction(docData, sessionToken))
					{
						input.setHeader("OperationStatus", "SUCCESS");
						PrintWriter pw = input.getWriter();
						pw.print(MSPPResultStringGenerator.generateFileUploadString(docData));
						pw.flush();
						pw.close();
					}
					else
					{
						trace.println("upload failed");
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
