/*
 * Stand-in for the PLM server's command engine, written for this project from what it calls.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVICommand
{
	void setCommandName(String name);

	void setObject(String uuid);

	void addParameter(String name, Object value);

	boolean execute();

	ENOVIDataObject[] getResults();
}
