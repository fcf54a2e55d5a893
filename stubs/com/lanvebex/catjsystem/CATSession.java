/*
 * Stand-in for the host web server's client session, written for this project: one per client,
 * holding named properties such as the logon token.
 */
package com.lanvebex.catjsystem;

import java.util.HashMap;
import java.util.Map;

public class CATSession
{
	private final Map<String, Object> m_Properties = new HashMap<>();

	public Object getProperty(String name)
	{
		return m_Properties.get(name);
	}

	public void setProperty(String name, Object value)
	{
		m_Properties.put(name, value);
	}
}
