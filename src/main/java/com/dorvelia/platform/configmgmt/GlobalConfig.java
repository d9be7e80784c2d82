/*
 * Holds key/value settings read once from a properties file named reptech_config in the user's
 * home directory, and answers lookups by key.
 */
package com.dorvelia.platform.configmgmt;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class GlobalConfig {
	
	private static Properties props = new Properties();
	public static String getProperty(String configKey) {
		return props.getProperty(configKey);
	}

	static {
		// Runs once when the class is first used; a missing or unreadable file is only logged,
		// which leaves props empty so every lookup returns null.
		System.out.println("Loading GlobalConfig props from: "+System.getProperty("user.home"));
		Path userHomePath = Paths.get( System.getProperty("user.home"),"reptech_config");
		try (FileInputStream stream = new FileInputStream(userHomePath.toFile())) {
			props.load(stream);
		} catch (FileNotFoundException e) {
			System.err.println("Configuration file is not found: " +  userHomePath.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
