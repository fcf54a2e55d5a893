/*
 * Stand-in for the PLM server's client command, written for this project from what it calls.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIClientCommand
{
	void setParameter(String name, Object value);

	void setParameter(String name, Object value, boolean flag);

	void setUUIDParameter(String name, String[] uuids);

	boolean execute();

	ENOVIDataObject getObjectResult(String name);
}
