/*
 * Shared path constants for code generation: the template root, Maven-style source, resource, test
 * and webapp folders ending in '/', and local input folders.
 */
package com.zenrivio.generators.core;

public interface Constants {
	public static final String templatesPath = "/";
	public static final String resourcesFolderPath = "src/main/resources/";
	public static final String javaFolderPath = "src/main/java/"; 
	public static final String testFolderPath = "src/test/java/";
	public static final String webappFolderPath = "src/main/webapp/"; 
	public static final String metadataXMLPath = "E:/jdoe/references/inputs_dev_platform/"; 
	public static final String tempFileFolder = "E:/jdoe/references/inputs_dev_platform/";
}
