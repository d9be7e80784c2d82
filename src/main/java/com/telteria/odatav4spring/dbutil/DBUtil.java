package com.telteria.odatav4spring.dbutil;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.dorvelia.metadata.util.DBUtilCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;

public class DBUtil {

	private static Logger log = LogManager.getLogger(DBUtil.class);

	
	public static void main(String[] args) {
		log.info("id".replace("_id", ""));
	}
	

	public static List<String> getColNamesList4Insert(CsdlEntityType entityType) {
		List<String> colNamesList = new ArrayList<>();
		String keyName = entityType.getKey().get(0).getName();
		// START: Handle Properties
		for (CsdlProperty prop : entityType.getProperties()) {
			String propName = prop.getName();
			// exclude key col name from insertion
			if (!keyName.equalsIgnoreCase(propName)) {
				colNamesList.add(propName);
			}
		}
		
		// START: Handle Navigation Properties
		for (CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			// we process nav property only if it is single.
			if (!navProp.isCollection()) {
				colNamesList.add(getNavFieldName(navProp.getName()));
			}
		}
		
		return colNamesList;
	}

	public static String getColNames4Insert(CsdlEntityType entityType) {
		String colNames = "";
		for (CsdlProperty prop : entityType.getProperties()) {
			if (!entityType.getKey().get(0).getName().equalsIgnoreCase(prop.getName())) {
				colNames += prop.getName() + ",";
			}
		}
		for (CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			// we process nav property only if it is single.
			if (!navProp.isCollection()) {
				colNames += getNavFieldName(navProp.getName()) + ",";
			}
		}
		colNames = colNames.substring(0, colNames.length() - 1);
		return colNames;
	}

	// Adds underscore id to value.
	public static String getNavFieldName(String entityTypeName) {
		return GenUtil.makeFirstLetterLower(entityTypeName) + "_id";
	}
	
	
	// <navPropName>_<key column name of the nav property's entity type>
	public static String getNavFieldName(String navPropName, Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema, CsdlEntityType entityType) {
		String eTypeNameNavProp = DBUtilCommon.getETypeNameOfNav(navPropName, entityType, schema);  
		CsdlEntityType navEntityType = entityTypesMap.get(eTypeNameNavProp);	
		String navETypeKeyColName = navEntityType.getKey().get(0).getName();
		return navPropName + "_"+navETypeKeyColName;
	}
	
	
	// Adds underscore id to value.
	public static String getNavFieldName4SetterGetter(String entityTypeName) {
		return entityTypeName + "_id";
	}
	
	
	public static String getColumnNamesCommaSeperated(CsdlEntityType entityType) {
		String colNames = "";
		// START: Handle Properties
		for (CsdlProperty prop : entityType.getProperties()) {
			colNames += prop.getName() + ",";
		}	
		// START: Handle Navigation Properties
		for (CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			// we process nav property only if it is single.
			if (!navProp.isCollection()) {
				colNames += getNavFieldName(navProp.getName()) + ",";
			}
		}
		
		// START: Remove last comma
		colNames = colNames.substring(0, colNames.length() - 1);
		return colNames; }
	
	
	// get column names from Metadata, including the key column.
	public static List<String> getColumnNamesArrayWithID(CsdlEntityType entityType) {
		List<String> colNamesList = new ArrayList<String>();
		// START: Handle Properties
		for (CsdlProperty prop : entityType.getProperties()) {
			String propName = prop.getName();
			colNamesList.add(propName);
		}
		
		// START: Handle Navigation Properties
		for (CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			// we process nav property only if it is single.
			if (!navProp.isCollection()) {
				colNamesList.add(getNavFieldName(navProp.getName()));
			}
		}
		return colNamesList;
	}

	
	// List<String> of property colNames, including the key column, without navigation properties.
	public static List<String> getColumnNamesArrayWithIDPropsOnly(CsdlEntityType entityType) {
		List<String> colNamesList = new ArrayList<String>();
		// START: Handle Properties
		for (CsdlProperty prop : entityType.getProperties()) {
			String propName = prop.getName();
			colNamesList.add(propName);
		}
		return colNamesList;
	}
	
	
	public static List<String> getColumnNamesArray(CsdlEntityType entityType) {
		List<String> colNamesList = getColNamesList4Insert(entityType);
		log.info("&&&&&&&&&&&&&&&&&&&&& getColumnNamesArray(): ");
		log.info(colNamesList);
		return colNamesList;
	}
	

	public static String getTableName(CsdlEntityType entityType) {
		String tableName = GenUtil.makeFirstLetterLower(entityType.getName());
		// e.g. order is a predefined keyword.
		// hence to avoid such conflict naming convention followed.
		tableName = applyKeywordsExclusion(tableName);
		return tableName;
	}

	private static String applyKeywordsExclusion(String tableName) {
		String newTableName = tableName;
		List<String> keywords = Arrays.asList("order","Order","group","Group","select","Select");
		if (keywords.contains(tableName)) {
			newTableName = tableName + "_nk";
		}
		return newTableName;
	}

	/**
	 * This method takes entity object's variable name, entityType and 
	 * columnName and returns the getter expression, quoted for String
	 * and converted for Date.
	 * 
	 * @param colName
	 * @param entityType
	 * @return
	 */
	public static String addQuoteIfRequired4SaveDao(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema) {
		// START: Do code for value
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		String setterString = "" + eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) + "()";
		String colType = DBUtil.getPropertyTypeRNavPropType(colName, entityType, entityTypesMap, schema);
		String javaType = Props.types.get(colType);
		if (javaType.equalsIgnoreCase("String")) {
			// A quote inside the value is doubled, so it stays inside the SQL string literal.
			setterString = "\"'\" +String.valueOf(" + setterString + ").replace(\"'\", \"''\")+ \"'\"";
		} 
		else if (javaType.equalsIgnoreCase("Date")) {
			setterString = " convertUtilDateToSqlDate_HandleNull_Quotes(" + eTypNameFirstLow + ".get" +  GenUtil.makeFirstLetterUpper(colName) +"() )"; 
		}
		else {
			log.info(setterString);
		}
		// END: Do code for value
		return setterString;
	}
	
	
	/**
	 * This method takes entity object's variable name, entityType and 
	 * columnName and returns the getter expression wrapped in single quotes
	 * for String and without quotes for all other types.
	 * 
	 * @param colName
	 * @param entityType
	 * @return
	 */
	public static String addQuoteIfRequired(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema) {
		// START: Do code for value
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		String setterString = "" + eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) + "()";
		String colType = DBUtil.getPropertyTypeRNavPropType(colName, entityType, entityTypesMap, schema);
		String javaType = Props.types.get(colType);
		if (javaType.equalsIgnoreCase("String")) {
			// A quote inside the value is doubled, so it stays inside the SQL string literal.
			setterString = "\"'\" +String.valueOf(" + setterString + ").replace(\"'\", \"''\")+ \"'\"";
		}
		// END: Do code for value
		return setterString;
	}


	public static String getPropertyTypeRNavPropType(String colName,
			CsdlEntityType entityType, Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema) {
		log.info("****************** getPropertyTypeRNavPropType(): colName - " + colName);
		String type = "";
		// properties /columns of entity own table
		CsdlProperty prop = entityType.getProperty(colName);
		if (prop != null) {
			type = prop.getType();
		} else {
			//remove _id also and use next step to get type of other prop
			colName = colName.replaceAll("_id$", "");
			colName = GenUtil.makeFirstLetterUpper(colName); 
			String eTypeNameNavProp = getEntityTypeOfNavProp(colName, entityType, schema);
			// e.g. for "destination_id" look for "destination" in properties
			CsdlEntityType navEntityType =  entityTypesMap.get(eTypeNameNavProp);
			String navkeyColName = navEntityType.getKey().get(0).getName();
			type = navEntityType.getProperty(navkeyColName).getType();
		}
		return type;
	}

	// helper method used to get type of Nav Property 
	public static String getEntityTypeOfNavProp(String colName, CsdlEntityType entityType, CsdlSchema schema) {
		log.info("DBUtil.getEntityTypeOfNavProp()--> args:"+ colName +"," +  entityType + ", " + (schema == null ? null : schema.getNamespace()));
		//get type of Nav property of current entity type
		CsdlNavigationProperty navProp = entityType.getNavigationProperty(colName);

		// e.g. Namespace.Order gives Order; addQuoteIfRequiredAndColName has no schema to pass
		String navType = navProp.getTypeFQN().getName();
		log.info("Entity Type of Nav Prop(it should not have schema name before it): "+ navType);
		return navType;
	}
	
	public static String removeSchemaName(CsdlSchema schema, String name) {
		name = name.replaceFirst(schema.getNamespace() + ".", "");
		return name;
	}
	
	

	/**
	 * This method takes entity object's variable name, entityType and
	 * columnName and returns "colName=" followed by the getter expression,
	 * quoted for String, Date and Time.
	 * 
	 * @param colName
	 * @param entityType
	 * @return
	 */
	public static String addQuoteIfRequiredAndColName(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap) {
		// START: Do code for value
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		String setterString = "" + eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) + "()";
		String colType = DBUtil.getPropertyTypeRNavPropType(colName, entityType, entityTypesMap, null);
		String javaType = Props.types.get(colType);
		if (javaType.equalsIgnoreCase("String") || javaType.equalsIgnoreCase("Date") ||
				javaType.equalsIgnoreCase("Time")) {
			setterString = "\"" + colName + "='\" + String.valueOf(" + setterString + ").replace(\"'\", \"''\") + \"'\"";
		} else {
			setterString = "\"" + colName + "=\" + " + setterString;
		}
		// END: Do code for value
		return setterString;
	}

	
	
	/**
	 * This method takes entity object's variable name, entityType and 
	 * columnName and returns "colName=" followed by the getter expression,
	 * quoted for String and Time and null checked for Date.
	 * 
	 * @param colName
	 * @param entityType
	 * @return
	 */
	public static String addQuoteIfRequiredAndColName4Dao(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap, CsdlSchema schema) {
		// START: Do code for value
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		String setterString = "" + eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) + "()";
		String colType = DBUtil.getPropertyTypeRNavPropType(colName, entityType, entityTypesMap, schema);
		String javaType = Props.types.get(colType);
		if (javaType.equalsIgnoreCase("String") ||javaType.equalsIgnoreCase("Time")) {
			setterString = "\"" + colName + "='\" + String.valueOf(" + setterString + ").replace(\"'\", \"''\") + \"'\"";
		}
		else if(javaType.equalsIgnoreCase("Date") ){
			setterString = " nullCheckDate( \"" + colName + "=\", convertUtilDateToSqlDate( "+ eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) +"() ) ) + \"\"" ;
		}
		else {
			setterString = "\"" + colName + "=\" + " + setterString;
		}
		// END: Do code for value
		return setterString;
	}
	
	
}
