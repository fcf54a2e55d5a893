/*
 * Stand-in for the PLM server's vault stream, written for this project: it writes one file in
 * the vault's folder, whose name is the stored file's id once the stream is closed.
 */
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VaultDocOutputStream extends FileOutputStream
{
	private final String m_Id;
	private boolean m_Closed = false;

	VaultDocOutputStream(File folder, String id) throws IOException
	{
		super(new File(folder, id));
		m_Id = id;
	}

	public void close() throws IOException
	{
		super.close();
		m_Closed = true;
	}

	public byte[] getVaultDocUUID()
	{
		return m_Closed ? m_Id.getBytes(StandardCharsets.UTF_8) : null;
	}
}
