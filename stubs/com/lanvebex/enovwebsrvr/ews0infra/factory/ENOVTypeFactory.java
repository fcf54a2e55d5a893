/*
 * Stand-in for the PLM server's type factory, written for this project: new objects are
 * ENOVDataObject instances, not yet saved.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVITypeModel;

public class ENOVTypeFactory
{
	public static ENOVITypeModel getTypeEngine(ENOVILogonToken token)
	{
		return ENOVDataObject::new;
	}
}
