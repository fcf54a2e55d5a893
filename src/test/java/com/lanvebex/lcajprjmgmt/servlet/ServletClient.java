package com.lanvebex.lcajprjmgmt.servlet;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One client of the servlet: calls LCAMSPPCommServlet.request the way the web server does, with
 * one session for all its calls.
 */
class ServletClient
{
	/**
	 * One session serves every call, so a token stored by one call's logon is used by later calls.
	 */
	final CATSession session = new CATSession();
	private final LCAMSPPCommServlet servlet = new LCAMSPPCommServlet();

	ServletClient()
	{
		servlet.start("LCAMSPPCommServlet", new CATEnvironment());
	}

	/** Posts the body with the parameters given as name, value pairs. */
	CATServletRequest call(String body, String... parameters)
	{
		Map<String, String> map = new HashMap<>();
		// Parameters must come in name, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name. A repeated name keeps its last value.
		for (int i = 0; i < parameters.length; i += 2)
		{
			map.put(parameters[i], parameters[i + 1]);
		}
		CATServletRequest request = new CATServletRequest(map, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
		servlet.request("/lca", session, request);
		return request;
	}

	static String answer(CATServletRequest request)
	{
		return new String(request.getBody(), StandardCharsets.UTF_8);
	}

	/** The README's example plan. */
	static String examplePlan() throws Exception
	{
		// The path is relative to the working directory, so tests must run from the project root.
		return new String(Files.readAllBytes(Paths.get("examples/plan.xml")), StandardCharsets.UTF_8);
	}

	/** Exports the README's example plan and gives the UUID of each ID that the answer lists. */
	Map<String, String> exportExample() throws Exception
	{
		return export(examplePlan());
	}

	/** Exports the plan and gives the UUID of each ID that the answer lists. */
	Map<String, String> export(String plan)
	{
		// Logs on as alice. For example, "<Task><ID>0</ID><UUID>abc</UUID></Task>" gives 0 → abc.
		// A failed export gives an empty map.
		Matcher task = Pattern.compile("<Task><ID>(\\d+)</ID><UUID>([^<]+)</UUID></Task>")
				.matcher(answer(call(plan, "cmdName", "Export", "user", "alice")));
		Map<String, String> uuids = new HashMap<>();
		while (task.find())
		{
			uuids.put(task.group(1), task.group(2));
		}
		return uuids;
	}
}
