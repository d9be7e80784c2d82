/*
 * Resolves OData CSDL metadata into column types and names. A column that is a plain property of
 * the entity type gives its own type. Otherwise it is treated as a navigation property's
 * foreign-key column: the target entity type is found by namespace-free name, and the type of the
 * target's first key property is returned.
 */
package com.dorvelia.metadata.util;

import com.zenrivio.generators.core.GenUtil;

import java.util.Map;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;

public class DBUtilCommon {

	public static String getPropertyTypeRNavPropType(String colName, CsdlEntityType entityType, Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema) {
		System.out.println("****************** getPropertyTypeRNavPropType(): colName - "+colName);
		String type = "";

		CsdlProperty prop = entityType.getProperty(colName);

		if (prop != null) {
			type = prop.getType();
		} else {
			// Strips a trailing "_id" (e.g. "customer_id" becomes "customer") and lets GenUtil
			// adjust the first letter to form the navigation property name.
			colName = colName.replaceAll("_id$", "");
			colName = GenUtil.makeFirstLetterUpper(colName);
			System.out.println("actual NavProp Name: "+colName);

			String eTypeNameNavProp =  getETypeNameOfNav(colName, entityType, schema);
			CsdlEntityType navEntityType = entityTypesMap.get(eTypeNameNavProp);

			// Only the first key property is used, so a composite key yields the type of its first
			// part alone.
			String navkeyColName = navEntityType.getKey().get(0).getName();
			type = navEntityType.getProperty(navkeyColName).getType();
		}

		return type;
	}

	public static String getETypeNameOfNav(String colName, CsdlEntityType entityType, CsdlSchema schema) {
		System.out.println("DBUtilCommon.getETypeNameOfNav()-->colName: "+colName+", eTypeName: "+entityType.getName());

		CsdlNavigationProperty navProp = entityType.getNavigationProperty(colName);

		String navType = navProp.getType();
		
		navType = removeSchemaName(schema, navType);

		System.out.println("Entity Type of Nav Prop(it should not have schema name before it): "+navType);

		return navType;
	}

	public static String removeSchemaName(CsdlSchema schema, String name) {
		// replaceFirst reads the namespace as a regex, and the appended "." matches any character;
		// namespace "ns" turns "ns.Customer" into "Customer".
		name = name.replaceFirst(schema.getNamespace()+".", "");
		return name;
	}

	public static String buildNavColumnName(String navPropName, String navETypeKeyColName) {
		// Joins the adjusted navigation name and the target key column with an underscore.
		return GenUtil.makeFirstLetterLower(navPropName)+"_"+navETypeKeyColName;
	}

	public static String getNavFieldName(String entityTypeName) {
		return GenUtil.makeFirstLetterLower(entityTypeName)+"_id";
	}

}
