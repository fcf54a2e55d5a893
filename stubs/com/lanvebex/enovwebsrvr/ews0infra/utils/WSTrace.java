/*
 * Stand-in for the host's method trace, written for this project: see WSTraceMgr.
 */
package com.lanvebex.enovwebsrvr.ews0infra.utils;

public class WSTrace
{
	private final String m_Name;

	WSTrace(String name)
	{
		m_Name = name;
	}

	public void println(String text)
	{
		WSTraceMgr.println(m_Name + ": " + text);
	}

	public void endMethod()
	{
		println("end");
	}
}
