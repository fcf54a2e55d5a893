/*
 * Checks the Export, Import, Refresh and Search commands against the example plan. Before each
 * test a new ServletClient exports the plan, so every test has its own session and its own newly
 * created project. The ID-to-UUID map from that export is kept, with ID "0" as the project.
 */
package com.lanvebex.lcajprjmgmt.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ExportImportTest
{
	private final ServletClient client = new ServletClient();
	private Map<String, String> uuids;
	private String project;

	@Before
	public void exportExample() throws Exception
	{
		uuids = client.exportExample();
		project = uuids.get("0");
	}

	/** The block of the Action element named name in a neutral XML. */
	static String action(String xml, String name)
	{
		// Splits on the opening tag and picks the block that starts with the name element right
		// after it, so "Design" would not match "Design girders". With no such block it returns
		// the empty string, which makes the caller's contains check fail instead of throwing.
		for (String block : xml.split("<Action>"))
		{
			if (block.startsWith("\n<Name>" + name + "</Name>"))
			{
				return block.substring(0, block.indexOf("</Action>"));
			}
		}
		return "";
	}

	@Test
	public void exportAnswersAUuidForTheProjectAndEachAction()
	{
		// Five entries: "0" for the project and "1" to "4" for the other entities, each of which
		// must resolve to a stored object.
		assertEquals(5, uuids.size());
		for (String id : new String[] { "0", "1", "2", "3", "4" })
		{
			assertNotNull(ENOVDataResolutionFactory.getDataResolutionEngine(null).getObjectFromUUID(uuids.get(id)));
		}
	}

	@Test
	public void importAnswersTheProjectAsNeutralXml()
	{
		CATServletRequest request = client.call("", "cmdName", "Import", "actionID", project);
		String xml = ServletClient.answer(request);

		assertEquals("SUCCESS", request.getHeaders().get("OperationStatus"));
		assertTrue(xml.startsWith("<NeutralTemplate>\n<ProjectAction>\n<Name>Bridge Deck</Name>\n<UUID>" + project + "</UUID>"));
		assertTrue(action(xml, "Design girders").contains("<Type>ENOVIA_Action_Design</Type>\n<EntityID>1</EntityID>\n<UUID>" + uuids.get("1")));
		assertTrue(action(xml, "Design girders").contains("<Priority>Medium</Priority>\n<StartDate>2027-01-04 00:00:00</StartDate>\n<EndDate>2027-01-29 00:00:00</EndDate>"));
		assertTrue(action(xml, "Change request").contains("<Type>ENOVIA_ECR</Type>"));
		assertTrue(action(xml, "Change request").contains("<Priority>High</Priority>"));
		assertTrue(action(xml, "Change order").contains("<Priority>Low</Priority>"));
		// From and To carry entity IDs, not UUIDs: the parent link here goes from the change
		// request (2) to the design action (1).
		assertTrue(xml.contains("<Link>\n<Type>ParentLink</Type>\n<From>2</From>\n<To>1</To>\n"));
		assertTrue(xml.contains("<Link>\n<Type>PeerLink</Type>\n<From>1</From>\n<To>3</To>\n<Constraint>FS</Constraint>\n"));
		assertTrue(xml.contains("<Assignment>\n<EntityID>1</EntityID>\n<ResourceName>bob</ResourceName>\n"));

		// The same project named in the body as a PrjAct element, with no actionID, must give the
		// identical answer.
		CATServletRequest posted = client.call("<PrjAct>" + project + "</PrjAct>", "cmdName", "Import");
		assertEquals(xml, ServletClient.answer(posted));
	}

	@Test
	public void exportKeepsValuesGivenInPiecesOrEmpty() throws Exception
	{
		// An entity reference comes to the parser as a value in pieces; an empty Description with
		// no whitespace after it is directly followed by the StartDate that it must not swallow.
		String plan = ServletClient.examplePlan()
				.replace("<Abstract>Design girders</Abstract>", "<Abstract>Girders &amp; bearings</Abstract>")
				.replace("<Description>Wider lanes</Description>\n", "<Description></Description>");
		String xml = ServletClient.answer(client.call("", "cmdName", "Import", "actionID", client.export(plan).get("0")));
		// The entity comes back still escaped, so the action is looked up by its escaped name.
		assertTrue(action(xml, "Girders &amp; bearings").contains("<Abstract>Girders &amp; bearings</Abstract>"));
		assertTrue(action(xml, "Change request").contains("<Description></Description>"));
		assertTrue(action(xml, "Change request").contains("<StartDate>2027-02-01 00:00:00</StartDate>"));
	}

	@Test
	public void exportOfABrokenPlanFailsAndCreatesNothing() throws Exception
	{
		String plan = ServletClient.examplePlan();
		String projects = ServletClient.answer(client.call("", "cmdName", "Search", "actionID", "Bridge Deck"));
		// Cuts the plan 13 characters past the start of the Links element, so the posted plan ends
		// inside the link list.
		CATServletRequest request = client.call(plan.substring(0, plan.indexOf("<Links>") + 20), "cmdName", "Export");

		assertEquals("FAILED", request.getHeaders().get("OperationStatus"));
		assertEquals(0, request.getBody().length);
		// An equal Search answer before and after shows that the failed export created no Bridge
		// Deck project.
		assertEquals(projects, ServletClient.answer(client.call("", "cmdName", "Search", "actionID", "Bridge Deck")));
	}

	@Test
	public void refreshAnswersTheSameXmlAndNothingWithoutActionId()
	{
		String imported = ServletClient.answer(client.call("", "cmdName", "Import", "actionID", project));

		assertEquals(imported, ServletClient.answer(client.call("", "cmdName", "Refresh", "actionID", project)));
		// Without actionID, Refresh writes an empty body; the header is not checked.
		assertEquals(0, client.call("", "cmdName", "Refresh").getBody().length);
	}

	@Test
	public void searchFindsProjectsByAbstractIgnoringCase()
	{
		CATServletRequest found = client.call("", "cmdName", "Search", "actionID", "BRIDGE deck");
		String name = ENOVDataResolutionFactory.getDataResolutionEngine(null).getObjectFromUUID(project).getObjectName();

		assertEquals("SUCCESS", found.getHeaders().get("OperationStatus"));
		// The Search answer puts the UUID, the abstract as Name and the stored object's name as ID
		// in one run ended by </END>, found here although the query differs in case.
		assertTrue(ServletClient.answer(found).contains("<UUID>" + project + "<Name>Bridge Deck<ID>" + name + "</END>"));
		assertEquals("FAILED", client.call("", "cmdName", "Search", "actionID", "No such deck").getHeaders().get("OperationStatus"));
	}
}
