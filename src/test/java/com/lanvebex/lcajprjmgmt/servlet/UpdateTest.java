/*
 * Checks the Update command by round trip. The test exports the example plan, imports it as XML
 * and edits that XML with string replacements. It then posts the result as Update and imports
 * again to see what the store now holds.
 */
package com.lanvebex.lcajprjmgmt.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletRequest;

import java.util.Map;

import org.junit.Test;

public class UpdateTest
{
	private final ServletClient client = new ServletClient();

	@Test
	public void importShowsTheUpdatedPlan() throws Exception
	{
		Map<String, String> uuids = client.exportExample();
		String project = uuids.get("0");
		String imported = ServletClient.answer(client.call("", "cmdName", "Import", "actionID", project));

		// Change the design action's abstract, leave out the ECO (3) with its link and assignment,
		// leave out the parent link from the ECR (2) and add an action with no UUID.
		String edited = imported.replace("<Abstract>Design girders</Abstract>", "<Abstract>Design box girders</Abstract>")
				.replaceAll("(?s)<Action>\n<Name>Change order</Name>.*?</Action>\n", "")
				.replaceAll("(?s)<Link>\n<Type>ParentLink</Type>.*?</Link>\n", "")
				.replaceAll("(?s)<Link>\n<Type>PeerLink</Type>\n<From>1</From>.*?</Link>\n", "")
				.replaceAll("(?s)<Assignment>\n<EntityID>3</EntityID>.*?</Assignment>\n", "")
				.replace("</Entities>", "<Action>\n<Name>Pour concrete</Name>\n<EntityID>5</EntityID>\n"
						+ "<Type>ENOVIA_Action_Manufacturing</Type>\n<Priority>High</Priority>\n<Abstract>Pour concrete</Abstract>\n"
						+ "</Action>\n</Entities>");
		String answer = ServletClient.answer(client.call(edited, "cmdName", "Update"));

		// Entity 0 comes first and keeps the project's UUID from the export.
		assertTrue(answer.startsWith("<Tasks><Task><ID>0</ID><UUID>" + project + "</UUID></Task>"));
		// The added action had no UUID, so the answer ends with a new 36-character one for entity
		// 5.
		assertTrue(answer.matches(".*<Task><ID>5</ID><UUID>[-0-9a-f]{36}</UUID></Task></Tasks>"));

		String xml = ServletClient.answer(client.call("", "cmdName", "Import", "actionID", project));
		// Changing only the abstract keeps the design action's UUID, so that object was updated in
		// place.
		assertTrue(ExportImportTest.action(xml, "Design box girders").contains("<UUID>" + uuids.get("1") + "</UUID>"));
		assertTrue(ExportImportTest.action(xml, "Change request").contains("<UUID>" + uuids.get("2") + "</UUID>"));
		assertTrue(ExportImportTest.action(xml, "Write manual").contains("<EntityID>3</EntityID>"));
		assertTrue(ExportImportTest.action(xml, "Pour concrete").contains("<Type>ENOVIA_Action_Manufacturing</Type>"));
		assertFalse(xml.contains("Change order"));
		assertFalse(xml.contains("ParentLink"));
		// Splitting on the opening tag gives one more piece than there are links, so this asserts
		// exactly one link.
		assertEquals(1, xml.split("<Link>").length - 1);
		// That one is the peer link from entity 2, which no edit removed; the edits dropped the
		// parent link and the peer links from entity 1.
		assertTrue(xml.contains("<Link>\n<Type>PeerLink</Type>\n<From>2</From>\n<To>3</To>\n<Constraint>SS</Constraint>\n"));
	}

	@Test
	public void updateWithABrokenPlanFailsAndChangesNothing() throws Exception
	{
		String project = client.exportExample().get("0");
		String imported = ServletClient.answer(client.call("", "cmdName", "Import", "actionID", project));

		// The plan stops inside the third action, so the fourth one must not be taken as removed.
		CATServletRequest request = client.call(imported.substring(0, imported.indexOf("<Name>Change order</Name>")), "cmdName", "Update");

		assertEquals("FAILED", request.getHeaders().get("OperationStatus"));
		assertEquals(0, request.getBody().length);
		// Comparing with the import taken before the Update proves the project is unchanged.
		assertEquals(imported, ServletClient.answer(client.call("", "cmdName", "Import", "actionID", project)));
	}
}
