package com.zenrivio.generators.core;

import com.dorvelia.metadata.util.DBUtilCommon;
import com.dorvelia.metadata.util.EnglishNoun;
import com.zenrivio.generators.core.odata.Hierarchies;
import com.zenrivio.generators.core.types.CustomComplexType;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Static helpers shared by the generators; templates reach them as $GenUtil.
 */
public class GenUtil {

	/**
	 * Class-name suffixes that repeatable templates add to an entity name. A longer suffix stands
	 * before a shorter one it ends with, since the first one that ends a name is cut off.
	 */
	public static class Suffixes {
		public static final List<String> suffixesList = Arrays.asList("Controller", "ServiceImpl", "Service",
				"Repository", "Converter", "Test");
	}

	public static String makeFirstLetterUpper(String name) {
		if (name == null || name.isEmpty()) {
			return name;
		}
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	public static String makeFirstLetterLower(String name) {
		if (name == null || name.isEmpty()) {
			return name;
		}
		return name.substring(0, 1).toLowerCase() + name.substring(1);
	}

	public static String nullCheck(String value) {
		return value == null ? "" : value;
	}

	public static String removeSchemaName(CsdlSchema schema, String name) {
		return DBUtilCommon.removeSchemaName(schema, name);
	}

	public static String getPlural(String name) {
		return EnglishNoun.pluralOf(name);
	}

	public static JSONObject getJSONObjectFromFile(String path) throws IOException, ParseException {
		try (FileReader reader = new FileReader(path)) {
			return (JSONObject) new JSONParser().parse(reader);
		}
	}

	/**
	 * Text of the classpath resource of this name, or null when there is none.
	 */
	public static String getResourceFileContent(String name) {
		try (InputStream stream = GenUtil.class.getClassLoader().getResourceAsStream(name)) {
			if (stream == null) {
				return null;
			}
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read resource " + name, e);
		}
	}

	public static String createESetORETypeTemplateName(String prefix, String suffix, String name) {
		return prefix + name + suffix;
	}

	/**
	 * Undoes FileNamingStrategy.createType4EntityType: "P_EntityType_S" with "Person" gives
	 * "PPersonS".
	 */
	public static String getType4EntityType(String type, String eTypeName) {
		return type.replace("_" + BotConfig.FILE_ROLE_ENTITY + "_", eTypeName);
	}

	/**
	 * Undoes FileNamingStrategy.createType4EntitySet: "P_EntitySet_S" with "People" gives
	 * "PPeopleS".
	 */
	public static String getType4EntitySet(String type, String eSetName) {
		return type.replace("_" + BotConfig.FILE_ROLE_ENTITY_SET + "_", eSetName);
	}

	/**
	 * One copy of placeHolderLine for each leaf property of cType, descending into complex-typed
	 * properties. "<<name>>" becomes the property names from propName down joined by "_", and
	 * "<<type>>" the Liquibase type of the leaf.
	 */
	public static List<String> getHierchicalComplexPropsOfComplexType(String placeHolderLine, String namespace,
			Map<String, CsdlComplexType> complexTypesMap, Map<String, CsdlEnumType> enumTypesMap,
			CsdlComplexType cType, String propName, Map<String, CustomComplexType> customComplexTypesMap) {
		List<String> lines = new ArrayList<>();
		for (CsdlProperty prop : cType.getProperties()) {
			String typeName = Hierarchies.removeSchemaName(namespace, prop.getType());
			String name = propName + "_" + prop.getName();
			CsdlComplexType innerType = complexTypesMap.get(typeName);
			if (innerType != null) {
				lines.addAll(getHierchicalComplexPropsOfComplexType(placeHolderLine, namespace, complexTypesMap,
						enumTypesMap, innerType, name, customComplexTypesMap));
			} else {
				lines.add(placeHolderLine.replace("<<name>>", name).replace("<<type>>", Props.getLiquidType(typeName)));
			}
		}
		return lines;
	}
}
