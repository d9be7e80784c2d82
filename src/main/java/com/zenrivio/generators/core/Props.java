package com.zenrivio.generators.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/******************
 * Props Util class to handle the properties file load, manipulation, etc.
 * 
 * The properties utility loads the parameters from properties file and only
 * provides a getter method to read the values.
 * 
 */

public class Props {

	
	private static final String LIQUIDBASE_PREFIX = "liquidbase.";
	
	/**
	 * Looks up "liquidbase." + key. Because of get's fallback, a missing "varchar" returns
	 * "varchar" itself.
	 */
	public static String getLiquidType(String key) {
		
		key=LIQUIDBASE_PREFIX+key;
		String value = get(key);
		return value;
	}
	
	
	public static void main(String ar[]){
		props = new Properties();
		props.put("Trippin.PersonGender", null);
		get("Trippin.PersonGender");
	}
	private static String generatorName = "application.properties";

	public static String getGeneratorName() {
		return generatorName;
	}

	//Set this from outside to get value from different file
	public static void setGeneratorName(String generatorName) {
		System.out.println("File / Generator name set (for Properties file): "
				+ generatorName);
		Props.generatorName = generatorName;
		// Clearing the cache makes the next get reload from the newly named file.
		props=null;
	}

	// Global properties
	private static Properties props = null;

	/**
	 * Static-only utility, so it cannot be instantiated.
	 */
	private Props() {
	}

	/**
	 * Loads lazily. A missing key yields the text after its last dot, e.g. "a.b.Name" gives
	 * "Name", and a dotless key yields itself.
	 */
	public static String get(String key) {
		load();

		String value = (String) props.get(key);
		if (value == null && key != null) {
			value = key.substring(key.lastIndexOf(".") + 1, key.length());
		}
		return value;
	}

	private static void load() {
		if (props == null) {
			System.out
					.println("properties location set by generator: " + generatorName);
			InputStream streamProperties = Props.class.getClassLoader()
					.getResourceAsStream("/" + generatorName);
			if(streamProperties==null){
				streamProperties = Thread.currentThread().getContextClassLoader().getResourceAsStream(generatorName);
			}
			// Without the file the cache stays empty (null), so every lookup fails the same way.
			if (streamProperties == null) {
				throw new IllegalStateException("Properties file not on the classpath: " + generatorName);
			}
			// props is assigned before loading, so the nested get below sees a non-null cache and
			// does not reload.
			props = new Properties();
			try (InputStream stream = streamProperties) {
				props.load(stream);
				System.out.println("key value 'contained_jar': "+get("contained_jar"));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Maps OData Edm type names to Java type names used in generated code. Edm.Date and
	 * Edm.DateTimeOffset both map to Date.
	 */
	public static Map<String, String> types = new HashMap<String, String>();
	static {
		types.put("Edm.Int16", "short");
		types.put("Edm.Int32", "int");
		types.put("Edm.Int64", "long");
		types.put("Edm.Decimal", "double");
		types.put("Edm.Double", "double");
		types.put("Edm.Single", "float");
		types.put("Edm.String", "String");
		types.put("Edm.Date", "Date");
		types.put("Edm.TimeOfDay", "Time");
		types.put("Edm.Boolean", "boolean");
		types.put("Edm.DateTimeOffset", "Date");
		types.put("Edm.Duration", "long");
		types.put("Edm.Binary", "byte[]");
		types.put("Edm.Byte", "short");
		types.put("Edm.SByte", "short");
	}
}
