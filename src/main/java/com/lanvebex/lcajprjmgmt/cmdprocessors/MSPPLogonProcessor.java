package com.lanvebex.lcajprjmgmt.cmdprocessors;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVLogonFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTrace;
import com.lanvebex.enovwebsrvr.ews0infra.utils.WSTraceMgr;

/**
 * Signs the client in with the user, password, organization and project request parameters and
 * keeps the logon token in the session, where the other processors read it.
 */
public class MSPPLogonProcessor
{
	/**
	 * Session property under which the logon token is stored.
	 */
	public static final String TOKEN_KEY = "EV5.LogonToken";

	private static final String TRACE_NAME = "LCAJPrjMgmt.PrjMgmtComm.MSPPLogonProcessor";

	/**
	 * Constructor
	 */
	public MSPPLogonProcessor()
	{
		WSTraceMgr.startMethod(TRACE_NAME,"MSPPLogonProcessor").endMethod();
	}

	/**
	 * Sets OperationStatus to SUCCESS when a token came back, FAILED otherwise.
	 */
	public void doProcess(String inputCommand, CATSession session,
			CATServletRequest input)
	{
		WSTrace trace = WSTraceMgr
				.startMethod(TRACE_NAME,
						"doProcess");

		// With a null session or request, nothing is stored and no OperationStatus header is set.
		if ((null != session) && (null != input))
		{
			// A parameter missing from the request is passed as null. LogonTest shows that a
			// missing user fails, while a missing password does not.
			ENOVILogonToken sessionToken = ENOVLogonFactory.logon(input.getParameter("user"),
					input.getParameter("password"), input.getParameter("organization"),
					input.getParameter("project"));

			if(null != sessionToken)
			{
				// Uses the same key as the other processors. A failed logon leaves any token
				// already in the session as it was.
				session.setProperty(TOKEN_KEY, sessionToken);
				input.setHeader("OperationStatus", "SUCCESS");
			}
			else
			{
				trace.println("sessionToken is null");
				input.setHeader("OperationStatus", "FAILED");
			}
		}
		else
		{
			trace.println("input is null");
		}
		trace.endMethod();
	}
}
