/*
 * Checks the upload and iteration commands. Before each test, the vault.dir system property points
 * at a fresh temporary folder and the example plan is exported. The test can then read the stored
 * file bytes back from that folder.
 */
package com.lanvebex.lcajprjmgmt.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.enovwebsrvr.ews0infra.factory.ENOVDataResolutionFactory;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataResolutionObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadTest
{
	@Rule
	public TemporaryFolder vault = new TemporaryFolder();

	private final ServletClient client = new ServletClient();
	private final ENOVIDataResolutionObject store = ENOVDataResolutionFactory.getDataResolutionEngine(null);
	private String project;

	@Before
	public void exportExample() throws Exception
	{
		// Set before any upload so the files land in this test's folder, which vaultFile reads.
		System.setProperty("vault.dir", vault.getRoot().getPath());
		project = client.exportExample().get("0");
	}

	/** The bytes of the document's file in the vault. */
	private byte[] vaultFile(ENOVIDataObject document) throws Exception
	{
		// The V_VaultDoc attribute holds the file's name in the vault folder as UTF-8 bytes.
		String id = new String((byte[]) document.getAttrValue("V_VaultDoc"), StandardCharsets.UTF_8);
		return Files.readAllBytes(new File(vault.getRoot(), id).toPath());
	}

	@Test
	public void uploadStoresTheFileAsADocumentOfTheProjectAction() throws Exception
	{
		CATServletRequest request = client.call("plan v1", "cmdName", "upload", "actionID", project);
		// The response body of a successful upload is the new document's UUID.
		ENOVIDataObject document = store.getObjectFromUUID(ServletClient.answer(request));

		assertEquals("SUCCESS", request.getHeaders().get("OperationStatus"));
		assertArrayEquals("plan v1".getBytes(StandardCharsets.UTF_8), vaultFile(document));
		// The document's V_ID is the project object's name followed by MPPDoc.
		assertEquals(store.getObjectFromUUID(project).getObjectName() + "MPPDoc", document.getAttrValue("V_ID"));
		// The document is the first object attached to the project.
		assertEquals(document.getObjectUUID(), store.getObjectFromUUID(project).getRelatedObjects("AttachedObjects")[0].getObjectUUID());

		CATServletRequest unknown = client.call("plan v1", "cmdName", "upload", "actionID", "no-such-action");
		assertEquals("FAILED", unknown.getHeaders().get("OperationStatus"));
		assertEquals(0, unknown.getBody().length);
	}

	@Test
	public void iterationStoresTheNewFileAsTheDocumentsFile() throws Exception
	{
		String document = ServletClient.answer(client.call("plan v1", "cmdName", "upload", "actionID", project));

		// The UUID answered by the upload names the document whose file is replaced.
		CATServletRequest request = client.call("plan v2, longer", "cmdName", "iteration", "docRevUUID", document);

		assertEquals("SUCCESS", request.getHeaders().get("OperationStatus"));
		// The longer second content replaces the first under the same document UUID.
		assertArrayEquals("plan v2, longer".getBytes(StandardCharsets.UTF_8), vaultFile(store.getObjectFromUUID(document)));
		assertEquals("FAILED", client.call("plan v3", "cmdName", "iteration", "docRevUUID", "no-such-document").getHeaders().get("OperationStatus"));
	}
}
