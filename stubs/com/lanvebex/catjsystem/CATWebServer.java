/*
 * Stand-in for the host web server, written for this project on the JDK's HTTP server: it loads
 * one servlet and hands it every request on any path, one request at a time, with one CATSession
 * per client, kept by a cookie. Usage: CATWebServer <port> <servlet class>; it listens on
 * 127.0.0.1 only.
 */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CATWebServer
{
	private static final String COOKIE = "CATSESSION";

	private final CATServlet m_Servlet;
	private final Map<String, CATSession> m_Sessions = new HashMap<>();

	private CATWebServer(CATServlet servlet)
	{
		m_Servlet = servlet;
	}

	public static void main(String[] args) throws Exception
	{
		Class<?> servletClass = Class.forName(args[1]);
		CATServlet servlet = (CATServlet) servletClass.getDeclaredConstructor().newInstance();
		servlet.start(servletClass.getSimpleName(), new CATEnvironment());
		CATWebServer webServer = new CATWebServer(servlet);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", webServer::serve);
		server.start();
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		try
		{
			CATServletRequest request = new CATServletRequest(
					parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody());
			m_Servlet.request(exchange.getRequestURI().getPath(), getSession(exchange), request);
			request.getHeaders().forEach(exchange.getResponseHeaders()::set);
			byte[] body = request.getBody();
			exchange.sendResponseHeaders(200, 0 == body.length ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		finally
		{
			exchange.close();
		}
	}

	private CATSession getSession(HttpExchange exchange)
	{
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (null != cookies)
		{
			for (String cookie : cookies.split(";"))
			{
				String[] pair = cookie.trim().split("=", 2);
				if (2 == pair.length && COOKIE.equals(pair[0]) && m_Sessions.containsKey(pair[1]))
				{
					return m_Sessions.get(pair[1]);
				}
			}
		}
		String id = UUID.randomUUID().toString();
		CATSession session = new CATSession();
		m_Sessions.put(id, session);
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		return session;
	}

	private static Map<String, String> parseQuery(String query)
	{
		Map<String, String> parameters = new HashMap<>();
		if (null != query)
		{
			for (String pair : query.split("&"))
			{
				String[] nameValue = pair.split("=", 2);
				if (!nameValue[0].isEmpty())
				{
					parameters.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
							2 == nameValue.length ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
				}
			}
		}
		return parameters;
	}
}
