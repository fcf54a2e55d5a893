/*
 * Stand-in for the PLM server's vault settings, written for this project: one vault, a folder
 * named by the system property vault.dir (by default lcavault under java.io.tmpdir).
 */
package com.lanvebex.enovwebsrvr.ews0infra.utils;

import java.io.File;

public class VaultUtilities
{
	public static String getDefaultVaultName()
	{
		return "LCAVault";
	}

	/** The vault's folder. */
	public static File getVaultFolder()
	{
		return new File(System.getProperty("vault.dir", new File(System.getProperty("java.io.tmpdir"), "lcavault").getPath()));
	}
}
