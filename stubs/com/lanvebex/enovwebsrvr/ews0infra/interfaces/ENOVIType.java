/*
 * Stand-in for the PLM server's type of an object, written for this project from what it calls.
 */
package com.lanvebex.enovwebsrvr.ews0infra.interfaces;

public interface ENOVIType
{
	String getName();
}
