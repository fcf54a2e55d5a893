/*
 * Stand-in for the PLM server's command factory, written for this project: both kinds of command
 * are ENOVCommand instances, run on the in-memory store.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVCommandFactory
{
	public static ENOVIClientCommand createClientCommand(String name, ENOVILogonToken token)
	{
		ENOVCommand command = new ENOVCommand();
		command.setCommandName(name);
		return command;
	}

	public static ENOVICommand getCommandEngine(ENOVILogonToken token)
	{
		return new ENOVCommand();
	}
}
