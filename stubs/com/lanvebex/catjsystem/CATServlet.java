/*
 * Stand-in for the host web server's servlet base class, written for this project from what the
 * servlet calls and overrides.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public abstract class CATServlet
{
	protected String _name;

	/**
	 * The host's way to name the servlet and initialise it, once, before any request.
	 */
	public void start(String name, CATEnvironment env)
	{
		_name = name;
		init(env);
	}

	protected void init(CATEnvironment env)
	{
	}

	public abstract void request(String uri, CATSession session, CATServletRequest request);

	protected void setHomeParameters(CATSession session, CATServletRequest request)
	{
	}
}
