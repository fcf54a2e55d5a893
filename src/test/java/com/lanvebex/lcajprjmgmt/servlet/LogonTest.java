/*
 * Checks the Logon command, and how the servlet answers an unknown command or an Export without a
 * logon. Each test uses a fresh ServletClient, and so starts with a session holding no token.
 */
package com.lanvebex.lcajprjmgmt.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import org.junit.Test;

public class LogonTest
{
	private final ServletClient client = new ServletClient();

	@Test
	public void logonKeepsTheTokenInTheSession()
	{
		// No password is sent, yet the logon succeeds.
		CATServletRequest request = client.call("", "cmdName", "Logon", "user", "alice", "organization", "ENG", "project", "BRIDGE");

		assertEquals("SUCCESS", request.getHeaders().get("OperationStatus"));
		ENOVILogonToken token = (ENOVILogonToken) client.session.getProperty("EV5.LogonToken");
		assertEquals("alice", token.getUserId());
		assertEquals("ENG", token.getLogonOrg());
		assertEquals("BRIDGE", token.getLogonProject());
	}

	@Test
	public void logonWithoutUserFails()
	{
		CATServletRequest request = client.call("", "cmdName", "Logon", "organization", "ENG");

		assertEquals("FAILED", request.getHeaders().get("OperationStatus"));
		assertNull(client.session.getProperty("EV5.LogonToken"));
	}

	@Test
	public void missingOrUnknownCommandWritesNothing()
	{
		// Neither a call with no cmdName nor one with the lowercase export gets a header or body,
		// and their user parameter does not log on.
		for (CATServletRequest request : new CATServletRequest[] {
				client.call("", "user", "alice"), client.call("", "cmdName", "export", "user", "alice") })
		{
			assertTrue(request.getHeaders().isEmpty());
			assertEquals(0, request.getBody().length);
		}
		assertNull(client.session.getProperty("EV5.LogonToken"));
	}

	@Test
	public void exportWithoutLogonWritesNothing()
	{
		// Sent without the user parameter that ServletClient.export passes; the export fails with
		// an empty body.
		CATServletRequest request = client.call("<NeutralTemplate/>", "cmdName", "Export");

		assertEquals("FAILED", request.getHeaders().get("OperationStatus"));
		assertEquals(0, request.getBody().length);
	}
}
