/*
 * Starts App in a child JVM whose user.home is a fresh temporary folder and checks its printed
 * output. With reptech_config present, the last line must be the configured jar location; without
 * it, a not-found message naming that path and a final null are expected.
 */
package com.dorvelia.platform.configmgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GlobalConfig reads its file once per JVM, so each case starts App in a JVM of its own.
 */
class AppTest {

	@TempDir
	Path home;

	private String[] runApp() throws Exception {
		// Reuses this JVM's java binary and class path, and overrides user.home so App looks for
		// reptech_config in the temporary folder.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), App.class.getName())
				.redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe buffer.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor());
		// Splitting on \R accepts any line ending, so the last element is the final printed line
		// on every platform.
		return output.split("\\R");
	}

	@Test
	void printsTheSettingOfTheConfigFile() throws Exception {
		Files.writeString(home.resolve("reptech_config"), "UI5_TABLES_AS_TABS_JAR_FILE_LOCATION=/opt/ui5/tables.jar\n");
		String[] lines = runApp();
		assertEquals("/opt/ui5/tables.jar", lines[lines.length - 1]);
	}

	@Test
	void saysSoAndPrintsNullWithoutTheConfigFile() throws Exception {
		String[] lines = runApp();
		assertTrue(String.join("\n", lines)
				.contains("Configuration file is not found: " + home + File.separator + "reptech_config"));
		assertEquals("null", lines[lines.length - 1]);
	}
}
