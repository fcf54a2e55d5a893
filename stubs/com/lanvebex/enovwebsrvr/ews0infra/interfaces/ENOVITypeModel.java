/*
 * Stand-in for the PLM server's type engine, written for this project: it makes new, unsaved
 * objects of a type.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVITypeModel
{
	ENOVIDataObject createInstance(String typeName);
}
