/*
 * Runs the JDK's own keytool through the ProcessBuilder that KeyToolProcessUtil builds. One test
 * generates a PKCS12 key pair in a temporary folder and then lists it. The other starts the tool
 * with no parameters. The run helper reads standard output to its end and fails with that output
 * if the exit code is not zero.
 */
package com.esri.arcgis.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyToolProcessUtilTest {

	/**
	 * This is the bin folder of the running JDK, where keytool is found.
	 */
	private static final String JDK_BIN = System.getProperty("java.home") + File.separator + "bin";

	private static String run(ProcessBuilder builder) throws Exception {
		Process process = builder.start();
		// Reading the output before waitFor keeps the child process from blocking on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	@Test
	void keytoolCreatesAKeystoreThatAListShows(@TempDir Path dir) throws Exception {
		String keystore = dir.resolve("test.p12").toString();
		run(KeyToolProcessUtil.generateKeytoolProcessBuilder(JDK_BIN, "keytool",
				new String[] { "-genkeypair", "-alias", "testkey", "-keyalg", "RSA", "-keysize", "2048", "-dname",
						"CN=test", "-validity", "1", "-storetype", "PKCS12", "-keystore", keystore, "-storepass",
						"changeit", "-keypass", "changeit" }));
		assertTrue(new File(keystore).isFile());

		String listing = run(KeyToolProcessUtil.generateKeytoolProcessBuilder(JDK_BIN, "keytool",
				new String[] { "-list", "-keystore", keystore, "-storepass", "changeit" }));
		assertTrue(listing.contains("testkey"), listing);
		assertTrue(listing.contains("PrivateKeyEntry"), listing);
	}

	@Test
	void nullParametersRunTheBareTool() throws Exception {
		ProcessBuilder builder = KeyToolProcessUtil.generateKeytoolProcessBuilder(JDK_BIN, "keytool", null);
		// With null parameters the command holds only the tool path. Bare keytool prints its list
		// of commands, which names -genkeypair.
		assertEquals(1, builder.command().size());
		assertTrue(run(builder).contains("-genkeypair"));
	}
}
