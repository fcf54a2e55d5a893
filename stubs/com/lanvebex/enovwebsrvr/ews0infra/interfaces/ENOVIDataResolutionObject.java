/*
 * Stand-in for the PLM server's object lookup, written for this project: the saved object of a
 * UUID, or null.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIDataResolutionObject
{
	ENOVIDataObject getObjectFromUUID(String uuid);
}
