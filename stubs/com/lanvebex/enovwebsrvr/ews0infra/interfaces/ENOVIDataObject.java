/*
 * Stand-in for a PLM server object, written for this project from what it calls.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIDataObject
{
	boolean setAttrValue(String name, Object value);

	Object getAttrValue(String name);

	String getAttrString(String name);

	String getObjectUUID();

	String getObjectType();

	String getObjectName();

	ENOVIType getType();

	ENOVIDataObject[] getRelatedObjects(String relation);
}
