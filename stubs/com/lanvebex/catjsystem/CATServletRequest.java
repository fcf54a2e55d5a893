/*
 * Stand-in for the host web server's request, written for this project: the request parameters
 * and body, and the response headers and body that the servlet writes.
 */
package com.lanvebex.catjsystem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CATServletRequest
{
	private final Hashtable<String, String> m_Parameters;
	private final InputStream m_Input;
	private final ByteArrayOutputStream m_Output = new ByteArrayOutputStream();
	private final Map<String, String> m_Headers = new LinkedHashMap<>();

	public CATServletRequest(Map<String, String> parameters, InputStream input)
	{
		m_Parameters = new Hashtable<>(parameters);
		m_Input = input;
	}

	public Hashtable<String, String> getParameters()
	{
		return m_Parameters;
	}

	public String getParameter(String name)
	{
		return m_Parameters.get(name);
	}

	public InputStream getInput()
	{
		return m_Input;
	}

	public OutputStream getOutput()
	{
		return m_Output;
	}

	public PrintWriter getWriter()
	{
		return new PrintWriter(new OutputStreamWriter(m_Output, StandardCharsets.UTF_8));
	}

	public void setHeader(String name, String value)
	{
		m_Headers.put(name, value);
	}

	/** The response headers, for the web server. */
	public Map<String, String> getHeaders()
	{
		return m_Headers;
	}

	/** The response body, for the web server. */
	public byte[] getBody()
	{
		return m_Output.toByteArray();
	}
}
