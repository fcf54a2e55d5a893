/*
 * Stand-in for the PLM server's object lookup factory, written for this project: lookups go to
 * the in-memory store of ENOVDataObject.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVDataResolutionFactory
{
	public static ENOVIDataResolutionObject getDataResolutionEngine(ENOVILogonToken token)
	{
		return ENOVDataObject::find;
	}
}
