/*
 * Stand-in for the PLM server's sign-in, written for this project: it gives a token for any
 * non-empty user and checks nothing else.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVLogonFactory
{
	public static ENOVILogonToken logon(String user, String password, String organization, String project)
	{
		if (null == user || user.isEmpty())
		{
			return null;
		}
		return new ENOVILogonToken()
		{
			public String getUserId()
			{
				return user;
			}

			public String getLogonOrg()
			{
				return organization;
			}

			public String getLogonProject()
			{
				return project;
			}
		};
	}
}
