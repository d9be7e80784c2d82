/*
 * Holds generator-wide constants: build-type names, service location values, snippet file names,
 * the file-role names matched against a template's "type", and placeholder tokens for template
 * text.
 */
package com.zenrivio.generators.core;

/**
 * This class contains Application Generator level configuration
 *
 */
public class BotConfig {

	public static final String BUILD_TYPE_MAVEN= "MAVEN";
	public static final String BUILD_TYPE_GRADLE= "GRADLE";
	
	public static final String ODATA_SERVER_HOST_PROTOCAL_HOST_PORT = "http://localhost:8880";
	public static final String ODATA_SERVICE_ROOT = "backend_dev_platform_config_166_968ab5ca_c88f_497c_b997_71999b9388ff/TelteRiaService.svc";
	
	public static final String ENTITY_SET_REFERENCEAPPLICATIONS_NAME = "ReferenceApplications";
	
	
	//Velocity Snippets folder
	public static final String VELOCITY_SNIPPETS_HOMEPATH = "E:\\jdoe\\dev_env\\config_folders\\templates_base_folder\\config_dev_platform\\velocity_snippets";
	public static final String VELOCITY_SNIPPET_COMMOM_INCLUDE = "entity_common_declarations.txt";
	public static final String VELOCITY_SNIPPET_ENTITY_FULL_SETTERS = "entity_full_template_setters.txt";
	public static final String VELOCITY_SNIPPET_ENTITY_FULL_CONSTRUCTOR = "entity_full_template_constructor.txt";
	public static final String VELOCITY_SNIPPET_COMMON_WITHOUT_THIS_CONTEXT = "entity_common_declarations_without_ThisContext.txt";

	/**
	 * Compared case-insensitively with a template's "type" to choose the naming rule for each
	 * entity's template copy; unlike the constants above, these fields are not final.
	 */
	public static String FILE_ROLE_ENTITY = "EntityType";
	public static String FILE_ROLE_ENTITY_SET = "EntitySet";
	
	
	/**
	 * Tokens written in ${...} form; they are plain strings here, and nothing in this class
	 * substitutes them.
	 */
	public static String VAR_ENTITYSET_NAME = "${eSetName}";
	public static String VAR_ENTITYTYPE_NAME = "${eTypeName}";
	public static String VAR_ENTITIES_PACKAGE = "${entities_package}";

	
	public static String VAR_IMPORTS_PLACEHOLDER = "<<imports>>";
}
