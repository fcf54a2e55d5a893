/*
 * Stand-in for the host's trace manager, written for this project: trace lines go to standard
 * error when the system property wstrace is true, and nowhere otherwise.
 */
package com.lanvebex.enovwebsrvr.ews0infra.utils;

public class WSTraceMgr
{
	private static final boolean ON = Boolean.getBoolean("wstrace");

	public static WSTrace startMethod(String traceName, String methodName)
	{
		WSTrace trace = new WSTrace(traceName + "." + methodName);
		trace.println("start");
		return trace;
	}

	public static void println(String text)
	{
		if (ON)
		{
			System.err.println(text);
		}
	}

	public static void printError(Exception exception)
	{
		if (ON)
		{
			exception.printStackTrace();
		}
	}
}
