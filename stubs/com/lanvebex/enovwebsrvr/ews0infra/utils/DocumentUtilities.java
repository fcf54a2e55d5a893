/*
 * Stand-in for the PLM server's document utilities, written for this project: a document's bytes
 * go to a new file in the vault's folder.
 */
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DocumentUtilities
{
	public static VaultDocOutputStream getVaultDocOutputStream(ENOVIDataObject object, String vaultName, ENOVILogonToken token)
			throws IOException
	{
		File folder = VaultUtilities.getVaultFolder();
		folder.mkdirs();
		return new VaultDocOutputStream(folder, UUID.randomUUID().toString());
	}
}
