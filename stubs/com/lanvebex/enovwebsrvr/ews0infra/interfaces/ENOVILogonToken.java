/*
 * Stand-in for the host's sign-in token, written for this project from what it calls.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVILogonToken
{
	String getUserId();

	String getLogonOrg();

	String getLogonProject();
}
