/*
 * Loads an OData metadata XML document through the Olingo client and turns its first schema into
 * name-keyed maps of entity sets, entity types, complex types, enum types, actions and functions.
 * It also builds generator models (CustomEntityType, CustomComplexType, CustomProperty,
 * CustomNavProp) that carry Java types and links to each other. Callers run execute once, then
 * read the maps through the getters. execute fills the maps in a fixed order because later steps
 * read what earlier ones stored, such as the schema used to strip namespaces and the hierarchy
 * index used to choose keys. Static helpers derive SQL column lists and quoted getter expressions
 * from an entity type, and private readers turn CSV files into lists of column-to-value maps.
 */
package com.zenrivio.generators.core.odata;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.process.model.TargetEntityType;
import com.zenrivio.generators.core.types.CustomComplexType;
import com.zenrivio.generators.core.types.CustomEntityType;
import com.zenrivio.generators.core.types.CustomNavProp;
import com.zenrivio.generators.core.types.CustomProperty;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.dorvelia.metadata.util.EnglishNoun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.olingo.client.api.ODataClient;
import org.apache.olingo.client.api.edm.xml.XMLMetadata;
import org.apache.olingo.client.core.ODataClientFactory;
import org.apache.olingo.commons.api.edm.provider.CsdlAction;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntitySet;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlFunction;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.format.ContentType;

/**
 * All state lives in instance maps that execute only adds to and never clears, so one instance
 * should read one metadata file; a second execute call merges into the same maps and appends again
 * to entityTypesListCustom.
 */
public class MetadataReaderV2 {

	public List<String> hierarchies = new ArrayList<String>();

	/**
	 * The schema argument is not read; the method returns the shared list field as it stands.
	 */
	public List<String> getHierarchies(CsdlSchema schema) {
		return hierarchies;
	}

	/**
	 * Returns the names of entity types that declare a navigation property whose target is
	 * eTypeName, as built by addToHierarchiesMap, or null when no type does; a type with two
	 * navigations to the same target appears twice.
	 */
	public List<String> getParent(String eTypeName) {
		return hierarchiesMapOld.get(eTypeName);
	}

	
	/**
	 * Builds a comma-separated column list for an insert: every property except the first key
	 * (compared ignoring case), then one getNavFieldName column per single-valued navigation. For
	 * a type keyed on UserName with properties UserName and FirstName and one single-valued
	 * navigation BestFriend, the result is FirstName, a comma, and the getNavFieldName of
	 * BestFriend. The type must declare a key, because get(0) is read for each property.
	 */
	public static String getColNames4Insert(CsdlEntityType entityType) {
		String colNames = "";
		for (CsdlProperty prop : entityType.getProperties()) {
			if (!entityType.getKey().get(0).getName().equalsIgnoreCase(prop.getName())) {
				colNames += prop.getName() + ",";
			}
		}

		for (CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			if (navProp.isCollection() == false) {
				colNames += getNavFieldName(navProp.getName()) + ",";
			}
		}
		// drop the trailing comma
		if (!colNames.isEmpty()) {
			colNames = colNames.substring(0, colNames.length() - 1);
		}
		return colNames;
	}

	/**
	 * The "_id" suffix added here is the one getPropertyTypeRNavPropType strips to find the
	 * navigation again, so the two must change together.
	 */
	public static String getNavFieldName(String entityTypeName) {
		return GenUtil.makeFirstLetterLower(entityTypeName) + "_id";
	}

	/**
	 * Returns Java source text for the getter call on this column. When the column's mapped Java
	 * type is String, the text is wrapped so the generated code adds single quotes around the
	 * value and doubles any quote inside it. The column's EDM type must be a key in Props.types,
	 * otherwise javaType is null and this throws.
	 */
	public static String addQuoteIfRequired(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap) {
		// The generated expression refers to a variable named by GenUtil.makeFirstLetterLower of
		// the type name, so the surrounding template must declare a variable under that name.
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		String setterString = "" + eTypNameFirstLow + ".get" + GenUtil.makeFirstLetterUpper(colName) + "()";
		String colType = getPropertyTypeRNavPropType(colName, entityType, entityTypesMap);
		// colType is the property type as written in the metadata, such as Edm.String, because
		// getPropertyTypeRNavPropType does not strip namespaces; Props.types must be keyed the
		// same way.
		String javaType = Props.types.get(colType);
		if (javaType.equalsIgnoreCase("String")) {
			// At run time a value O'Neil ends up as 'O''Neil' in the built string, and because
			// String.valueOf turns null into the text null, a null value ends up as 'null'.
			setterString = "\"'\" +String.valueOf(" + setterString + ").replace(\"'\", \"''\")+ \"'\"";
		}
		return setterString;
	}

	/**
	 * A name that is not a declared property is treated as a navigation column: the "_id" suffix is
	 * removed, the first letter is raised, and that name must be a navigation property of
	 * entityType. The column gets the first key type of the navigation's target.
	 */
	private static String getPropertyTypeRNavPropType(String colName, CsdlEntityType entityType,
			Map<String, CsdlEntityType> entityTypesMap) {
		String type = "";
		// getProperty matches by name among the declared properties, and a null result sends the
		// name to the navigation branch.
		CsdlProperty prop = entityType.getProperty(colName);
		if (prop != null) {
			type = prop.getType();
		} else {
			// For a column ending in _id, the regex drops only that trailing suffix before the
			// first letter is raised; a name without the suffix is only capitalised.
			colName = GenUtil.makeFirstLetterUpper(colName.replaceAll("_id$", ""));
			// entityTypesMap is keyed by unqualified type names, so only the name part of the
			// navigation's qualified type is used; the navigation and its target type must both
			// exist, otherwise a null is dereferenced.
			CsdlEntityType navEntityType = entityTypesMap.get(entityType.getNavigationProperty(colName).getTypeFQN().getName());
			String navkeyColName = navEntityType.getKey().get(0).getName();
			type = navEntityType.getProperty(navkeyColName).getType();
		}
		return type;
	}

	public static void main_3(String[] args) {

	}

	/**
	 * Sample entry point: parses metadata_trippin.xml from the working directory, then for each
	 * property of Person prints its type and, for complex-typed properties, the lines
	 * GenUtil.getHierchicalComplexPropsOfComplexType returns for that property.
	 */
	public static void main(String[] args) {
		String templatesPath = "templates/";
		Props.setGeneratorName("application_generators_core.properties");
		try {
			MetadataReaderV2 meta = new MetadataReaderV2();
			meta.execute(templatesPath, new File("metadata_trippin.xml"));
			String namespace = meta.getSchema().getNamespace();
			
			String placeHolderLine="\"<column name=/\"\"<<name>>/\"\" type=/\"\"<<type>>/\"\"/>\"";
			
			CsdlEntityType eType = meta.getEntityTypesMap().get("Person");
			List<CsdlProperty> properties = eType.getProperties();
			CustomEntityType customEType = meta.getCustomEntityTypesMap().get("Person");
			List<String> allLines =null;
			for (CsdlProperty prop : properties) {
				CustomProperty customProp = customEType.getCustomProperty(prop.getName());
				System.out.println(customProp.getType());
				// cType is only read inside the complex branch, so its value for other properties
				// does not matter.
				CsdlComplexType cType = meta.getComplexTypesMap().get(customProp.getType());

				if (customProp.isComplexType()) {
					 allLines = GenUtil.getHierchicalComplexPropsOfComplexType(placeHolderLine,namespace,  meta.getComplexTypesMap(), meta.getEnumTypesMap(), cType, prop.getName(), meta.customComplexTypesMap);
					for(String line:allLines) {
						System.out.println(line);
					}
				}
			}
		} catch (FileNotFoundException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by execute before the load steps, because addToHierarchiesMap and
	 * lookForPendingEntityTypes strip namespaces through getSchema().
	 */
	private CsdlSchema schema = null;
	/**
	 * Entity type name to generator model, filled by createCustomEntityType and linked together by
	 * setDependentObjects.
	 */
	Map<String, CustomEntityType> customEntityTypesMap = new HashMap<>();
	/**
	 * Entity type name to entity set name. loadEntitySets fills it, and execute then adds
	 * EnglishNoun.pluralOf of the type name for every type without a set, so after execute every
	 * entity type has an entry.
	 */
	private Map<String, String> entityTypeEntitySetMap = new HashMap<String, String>();
	/**
	 * Entity set name to unqualified entity type name; the fake-data methods use it to find the
	 * type whose properties name the CSV columns.
	 */
	private Map<String, String> entitySetEntityTypeMap = new HashMap<String, String>();
	private Map<String, CsdlEnumType> enumTypesMap = new HashMap<String, CsdlEnumType>();
	private Map<String, CsdlEntitySet> entitySetsMap = new HashMap<String, CsdlEntitySet>();
	/**
	 * Per entity type name, its node from Hierarchies.indexEntityTypes; createCustomEntityType
	 * reads getIndex and getRootNodeName from it, so every entity type needs an entry.
	 */
	private Map<String, IndexedNode> indexedEntityTypes = new HashMap<>();

	private Map<String, CsdlEntityType> entityTypesMap = new HashMap<String, CsdlEntityType>();
	/**
	 * Keyed by the target type of a collection navigation; lookForPendingEntityTypes stores one
	 * TargetEntityType per target, so a later navigation to the same target replaces the earlier
	 * entry.
	 */
	private Map<String, TargetEntityType> pendingETypes = new HashMap<String, TargetEntityType>();
	private Map<String, CsdlComplexType> complexTypesMap = new HashMap<String, CsdlComplexType>();
	// Table name --> List (Column Name, Column Value)
	private Map<String, List<Map<String, String>>> fakeDataMap4EntitySets = new HashMap<String, List<Map<String, String>>>();
	/**
	 * Keyed by a Source_Target file base name; each value holds one map per CSV row, from column
	 * name (the two type names) to cell text.
	 */
	private Map<String, List<Map<String, String>>> fakeDataMap4Navigations = new HashMap<String, List<Map<String, String>>>();
	/**
	 * A live key-set view of the map that entityTypesMap holds at construction; it depends on
	 * entityTypesMap being declared above it, and it sees the names loadEntityTypes adds later.
	 * Replacing the map through setEntityTypesMap does not move this view.
	 */
	private Set<String> entityTypesMapKeys = getEntityTypesMap().keySet();
	private Map<String, CsdlAction> actionsMap = new HashMap<String, CsdlAction>();
	private List<CsdlAction> actionsList = new ArrayList<CsdlAction>();
	/**
	 * Live key view of actionsMap, declared after it for the same reason, so it lists every action
	 * name loadActions stores.
	 */
	private Set<String> actionsSet = getActionsMap().keySet();
	private Map<String, CsdlFunction> functionsMap = new HashMap<String, CsdlFunction>();
	// key is the root node name of each hierarchy
	private Map<String, Hierarchy> hierarchiesMap = new HashMap<String, Hierarchy>();
	private String databaseName = null;

	/**
	 * Returns the first schema after filling every map, or null when the first schema entry is
	 * null; a document with no schemas makes get(0) throw, and an unreadable path throws
	 * FileNotFoundException before anything is stored.
	 */
	public CsdlSchema execute(String templatesPath, File metadataXMLFile)
			throws FileNotFoundException, IllegalAccessException, InvocationTargetException {

		ODataClient client = ODataClientFactory.getClient();

		// The file is closed once read.
		FileInputStream stream = new FileInputStream(metadataXMLFile);
		XMLMetadata metadata;
		try {
			metadata = client.getDeserializer(ContentType.APPLICATION_XML).toMetadata(stream);
		} finally {
			IOUtils.closeQuietly(stream);
		}

		// Only the first schema is used, and every load step likewise reads schema index 0, so
		// types in later schemas are not loaded.
		CsdlSchema schema = metadata.getSchemas().get(0);

		if (schema != null) {
			// The schema must be set before loadEntityTypes, whose addToHierarchiesMap strips
			// namespaces through getSchema().
			setSchema(schema);
			loadEntitySets(metadata);
			loadEntityTypes(metadata);

			// Indexing must come before loadJavaTypes, which reads each type's hierarchy index to
			// choose its key property.
			indexEntityTypes(schema.getEntityTypes(), schema.getNamespace());

			loadEnumTypes(metadata);
			loadComplexTypes(metadata);
			// Needs the entity, enum and complex type maps filled above, since it classifies every
			// property by looking up its type name in them.
			loadJavaTypes();
			loadActions(metadata);
			loadFunctions(metadata);

			// must be called after all types are loaded
			setDependentObjects();

			// Runs after the models are linked; the resulting list follows the schema's
			// declaration order, unlike the HashMap-backed maps.
			loadEntityTypesList(metadata);

			for (String entityTypeName : getEntityTypesMapKeys()) {
				if (!getEntityTypeEntitySetMap().containsKey(entityTypeName)) {
					getEntityTypeEntitySetMap().put(entityTypeName, EnglishNoun.pluralOf(entityTypeName));
				}
			}
			return schema;
		}

		return null;
	}

	/**
	 * Generator models in schema declaration order; loadEntityTypesList appends to it on every
	 * execute.
	 */
	private List<CustomEntityType> entityTypesListCustom = new ArrayList<CustomEntityType>();

	public List<CustomEntityType> getEntityTypesListCustom() {
		return entityTypesListCustom;
	}

	public void setEntityTypesListCustom(List<CustomEntityType> entityTypesListCustom) {
		this.entityTypesListCustom = entityTypesListCustom;
	}

	/**
	 * Looks up each schema entity type's model by name in customEntityTypesMap, which
	 * loadJavaTypes has filled for every entity type.
	 */
	private void loadEntityTypesList(XMLMetadata metadata) {
		List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
		for (CsdlEntityType entityType : entityTypesList) {
			getEntityTypesListCustom().add(customEntityTypesMap.get(entityType.getName()));
		}
	}

	/**
	 * Resolves references between models once all of them exist. Complex-typed properties get
	 * their CustomComplexType, enum-typed properties their CsdlEnumType, and navigations their
	 * target type, partner navigation and source type. Lookups use the namespace-stripped type
	 * names stored by loadJavaTypes and createCustomEntityType, and a name with no entry is set as
	 * null.
	 */
	private void setDependentObjects() {
		Set<String> customComplexTypesSet = customComplexTypesMap.keySet();
		for (String customComplexTypeName : customComplexTypesSet) {
			CustomComplexType customComplexType = customComplexTypesMap.get(customComplexTypeName);
			List<CustomProperty> complexTypeProps = customComplexType.getAllComplexTypeProperties();
			for (CustomProperty complexTypeProp : complexTypeProps) {
				complexTypeProp.setComplexType(customComplexTypesMap.get(complexTypeProp.getType()));
			}
			List<CustomProperty> enumTypeList = customComplexType.getAllEnumTypeProperties();
			for (CustomProperty enumTypeProp : enumTypeList) {
				enumTypeProp.setEnumType(enumTypesMap.get(enumTypeProp.getType()));
			}
		}

		Set<String> customEntityTypesSet = customEntityTypesMap.keySet();
		for (String customETypeName : customEntityTypesSet) {
			CustomEntityType customEType = customEntityTypesMap.get(customETypeName);
			List<CustomProperty> complexTypeProps = customEType.getAllComplexTypeProperties();
			for (CustomProperty complexTypeProp : complexTypeProps) {
				complexTypeProp.setComplexType(customComplexTypesMap.get(complexTypeProp.getType()));
			}
			List<CustomProperty> enumTypeList = customEType.getAllEnumTypeProperties();
			for (CustomProperty enumTypeProp : enumTypeList) {
				enumTypeProp.setEnumType(enumTypesMap.get(enumTypeProp.getType()));
			}
			List<CustomNavProp> navProps = customEType.getAllNavProps();
			for (CustomNavProp navProp : navProps) {
				// Every navigation target must have a model, because the partner lookup on the
				// next line is called on targetEType.
				CustomEntityType targetEType = customEntityTypesMap.get(navProp.getTypeWithoutNamespace());
				navProp.setTargetEntityType(targetEType);
				navProp.setPartnerNavProp(targetEType.getNavProperty(navProp.getPartner()));
				// This is the same model as customEType, fetched again by name.
				CustomEntityType sourceEType = customEntityTypesMap.get(customETypeName);
				navProp.setSourceEntityType(sourceEType);
			}
		}
	}

	/**
	 * Builds the index and the root-keyed hierarchiesMap through Hierarchies. On
	 * FileNotFoundException it prints the error and carries on; when indexing itself failed,
	 * indexedEntityTypes keeps its previous content, and createCustomEntityType then finds no node
	 * for the entity types.
	 */
	private void indexEntityTypes(List<CsdlEntityType> entityTypes, String namespace) {
		Hierarchies hierarchies = new Hierarchies();
		try {
			setIndexedEntityTypes(hierarchies.indexEntityTypes(entityTypes, namespace));
			hierarchies.createHierarchies(getIndexedEntityTypes(), getHierarchiesMap());
			System.out.println(
					"EntityTypes are indexed & hierarchies are created. You can read a hierarchy like 'hierarchiesMap.get(rootNodeName)'.");
		} catch (FileNotFoundException e) {
			System.out.println("Error while indexing entity types");
			e.printStackTrace();
		}

	}

	private void generateFakeData4EntitySets(XMLMetadata metadata, List<String> requiredFiles) {
		for (String entitySetName : requiredFiles) {
			List<Map<String, String>> allRecordsOfThisEntity = null;
			String entityTypeName = getEntitySetEntityTypeMap().get(entitySetName);
			CsdlEntityType entityType = getEntityTypesMap().get(entityTypeName);
			List<CsdlProperty> propertyList = entityType.getProperties();

			System.out.println("EntityType is: " + entityType.getName());
			for (CsdlProperty property : propertyList) {
				System.out.println("[Name: " + property.getName());
				System.out.println(", type: " + property.getType());
			}

			getFakeDataMap4EntitySets().put(entitySetName, allRecordsOfThisEntity);

		}

	}

	/**
	 * For each Source_Target name, reads the classpath resource fakeDataPath plus the name plus
	 * .csv and stores its rows under that name. The column names come from splitting the name on
	 * underscores, so Person_Airline gives the columns Person and Airline. When reading throws
	 * IOException, the error is printed and null is stored.
	 */
	private void loadFakeData4Navigations(XMLMetadata metadata, List<String> fileNames4Navigations,
			String fakeDataPath) {

		for (String sourceDestEntities : fileNames4Navigations) {
			String dataFile = MetadataReaderV2.class.getClassLoader()
					.getResource(fakeDataPath + sourceDestEntities + ".csv").getFile();
			List<Map<String, String>> allRecords = null;
			try {
				allRecords = readDataFromCSV4Navs(dataFile, sourceDestEntities.split("_"));
			} catch (IOException e) {
				System.out.println("ERROR: " + this.getClass().getName() + ": Missing csv file: " + sourceDestEntities);
				e.printStackTrace();
			}

			getFakeDataMap4Navigations().put(sourceDestEntities, allRecords);
		}
	}

	/**
	 * For each entity set name, reads fakeDataPath plus the name plus .csv from the classpath,
	 * with columns named after the set's entity type properties in declared order; on IOException
	 * the error is printed and null is stored for that set.
	 */
	private void loadFakeData4EntitySets(XMLMetadata metadata, List<String> requiredFiles, String fakeDataPath) {
		for (String entitySetName : requiredFiles) {
			String dataFile = MetadataReaderV2.class.getClassLoader()
					.getResource(fakeDataPath + entitySetName + ".csv").getFile();
			List<Map<String, String>> allRecordsOfThisEntity = null;
			try {
				String entityTypeName = getEntitySetEntityTypeMap().get(entitySetName);
				CsdlEntityType entityType = getEntityTypesMap().get(entityTypeName);
				allRecordsOfThisEntity = readDataFromCSV4EntitySets(dataFile, entityType);

			} catch (IOException e) {
				System.out
						.println("ERROR: " + this.getClass().getName() + ": Missing csv file for EntityType: " + entitySetName);
				e.printStackTrace();
			}

			getFakeDataMap4EntitySets().put(entitySetName, allRecordsOfThisEntity);

		}

	}

	/**
	 * Produces one name per navigation in the form Source_Target, where Target is the
	 * namespace-stripped type of a single-valued navigation; a Person type with a single-valued
	 * navigation to Airline yields Person_Airline. loadFakeData4Navigations turns these names into
	 * CSV resource names and column names.
	 */
	private List<String> getDataFileNames4Navigations(XMLMetadata metadata) {
		List<String> fileNames = new ArrayList<>();

		List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
		String fileNameWithPrefix_Suffix = "";
		for (CsdlEntityType entityType : entityTypesList) {
			String prefix = entityType.getName();
			List<CsdlNavigationProperty> navigations = entityType.getNavigationProperties();

			for (CsdlNavigationProperty navigation : navigations) {
				String suffix = "";
				if (!navigation.isCollection()) {
					suffix = removeSchemaName(metadata, navigation.getType()); // suffix is the referencing entity
																				// [DestinationTypeName]
				} else {
					removeSchemaName(metadata, navigation.getType());
				}
				fileNameWithPrefix_Suffix = prefix + "_" + suffix;
				fileNames.add(fileNameWithPrefix_Suffix);
			}
		}
		return fileNames;
	}

	/**
	 * entitySetsMap is keyed by each set's own name, so this returns the set names in HashMap
	 * order.
	 */
	private List<String> getDataFileNames4EntitySets(XMLMetadata metadata) {
		List<String> fileNames = new ArrayList<>();
		Set<String> entitySetsKeySet = entitySetsMap.keySet();
		for (String entitySetName : entitySetsKeySet) {
			String entitySetDataFileName = entitySetsMap.get(entitySetName).getName();
			fileNames.add(entitySetDataFileName);
		}

		return fileNames;
	}

	/**
	 * replaceFirst treats its first argument as a regular expression, so the dot after the
	 * namespace matches any one character, and only the first match is removed. With namespace
	 * Trippin, Trippin.Person becomes Person, and a type such as Edm.String, which does not
	 * contain the namespace, comes back unchanged.
	 */
	public String removeSchemaName(XMLMetadata metadata, String name) {
		name = name.replaceFirst(metadata.getSchemas().get(0).getNamespace() + ".", "");
		return name;
	}

	public String removeSchemaName(CsdlSchema schema, String name) {
		name = name.replaceFirst(schema.getNamespace() + ".", "");
		return name;
	}

	/**
	 * Requires an entity container in the first schema. Both direction maps are filled here; if
	 * two sets share one type, the type maps to the set read last.
	 */
	private void loadEntitySets(XMLMetadata metadata) {
		CsdlSchema schema = metadata.getSchemas().get(0);
		List<CsdlEntitySet> entitySets = schema.getEntityContainer().getEntitySets();
		for (CsdlEntitySet entitySet : entitySets) {

			String entitySetName = entitySet.getName();
			String entityTypeName = removeSchemaName(metadata, entitySet.getType());
			entitySetsMap.put(entitySetName, entitySet);
			getEntitySetEntityTypeMap().put(entitySetName, entityTypeName);
			getEntityTypeEntitySetMap().put(entityTypeName, entitySetName);
		}
	}

	/**
	 * Target entity type name to the names of entity types that navigate to it; filled by
	 * addToHierarchiesMap and read by getParent.
	 */
	public Map<String, List<String>> hierarchiesMapOld = new HashMap<String, List<String>>();

	/**
	 * Also builds hierarchiesMapOld, so getSchema() must already return the schema when this runs.
	 */
	private void loadEntityTypes(XMLMetadata metadata) {
		List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
		for (CsdlEntityType entityType : entityTypesList) {
			getEntityTypesMap().put(entityType.getName(), entityType);
			addToHierarchiesMap(entityType);
		}
	}

	private void loadEnumTypes(XMLMetadata metadata) {
		List<CsdlEnumType> enumTypesList = metadata.getSchemas().get(0).getEnumTypes();
		for (CsdlEnumType enumType : enumTypesList) {
			getEnumTypesMap().put(enumType.getName(), enumType);
		}
	}

	private void loadComplexTypes(XMLMetadata metadata) {
		List<CsdlComplexType> complexTypesList = metadata.getSchemas().get(0).getComplexTypes();
		for (CsdlComplexType complexType : complexTypesList) {
			getComplexTypesMap().put(complexType.getName(), complexType);
		}
	}

	private void loadActions(XMLMetadata metadata) {
		List<CsdlAction> actionsList = metadata.getSchemas().get(0).getActions();
		for (CsdlAction action : actionsList) {
			getActionsMap().put(action.getName(), action);
		}
	}

	private void loadFunctions(XMLMetadata metadata) {
		List<CsdlFunction> functionsList = metadata.getSchemas().get(0).getFunctions();
		for (CsdlFunction function : functionsList) {
			getFunctionsMap().put(function.getName(), function);
			function.getReturnType().getType();
		}
	}

	/**
	 * For each collection navigation of entityType, records a TargetEntityType under the target
	 * type name. It holds the navigation name, the source and target type names, and a column name
	 * from getDerivedSqlColName4OneToMany. The target type must be in entityTypesMap and declare a
	 * key.
	 */
	private void lookForPendingEntityTypes(CsdlEntityType entityType) {
		List<CsdlNavigationProperty> navProps = entityType.getNavigationProperties();
		for (CsdlNavigationProperty navProp : navProps) {
			System.out.println("navProp name: " + navProp.getName());
			String navETypeName = GenUtil.removeSchemaName(getSchema(), navProp.getType());
			if (navProp.isCollection()) {
				CsdlEntityType navEType = getEntityTypesMap().get(navETypeName);
				String navETypeKeyName = navEType.getKey().get(0).getName();
				String derivedSqlColName = getDerivedSqlColName4OneToMany(entityType.getName(), navProp.getName(),
						navETypeName, navETypeKeyName);
				TargetEntityType targetEType = new TargetEntityType();
				targetEType.setNavName(navProp.getName());
				targetEType.setSourceETypeName(entityType.getName());
				targetEType.setSqlColName(derivedSqlColName);
				targetEType.setTargetETypeName(navETypeName);
				pendingETypes.put(navETypeName, targetEType);
			}
		}
	}

	/**
	 * Only navName and the target's key name shape the result: a navigation Friends to a type
	 * keyed on UserName gives Friends_UserName.
	 */
	private String getDerivedSqlColName4OneToMany(String eTypeName, String navName, String navETypeName,
			String navETypeKeyName) {
		String sqlColName = navName + "_" + navETypeKeyName;
		return sqlColName;
	}

	/**
	 * Records entityType as a referrer of each navigation target, creating the target's list on
	 * first use; with Person navigating to Airline and Airport, Person is appended to both lists.
	 */
	private void addToHierarchiesMap(CsdlEntityType entityType) {
		List<String> valList = null;
		List<CsdlNavigationProperty> navProps = entityType.getNavigationProperties();
		for (CsdlNavigationProperty navProp : navProps) {
			String navType = GenUtil.removeSchemaName(getSchema(), navProp.getType());
			valList = hierarchiesMapOld.get(navType);
			if (valList == null) {
				valList = new ArrayList<String>();
				valList.add(entityType.getName());
				hierarchiesMapOld.put(navType, valList);
			} else {
				valList.add(entityType.getName());
				continue;
			}
		}
	}

	/**
	 * Skips the header line and maps cell i of each row to the i-th declared property, so the CSV
	 * columns must follow the entity type's property order. A row with fewer cells than properties
	 * throws ArrayIndexOutOfBoundsException, and extra cells are ignored. try-with-resources
	 * closes the reader and its file even when an exception escapes.
	 */
	private List<Map<String, String>> readDataFromCSV4EntitySets(String fakeEntityDataFile, CsdlEntityType entityType)
			throws IOException {

		try (CSVReader reader = new CSVReaderBuilder(new FileReader(fakeEntityDataFile)).withSkipLines(1).build()) {
			String[] record = null;
			Map<String, String> recordMap = null;
			List<Map<String, String>> allRecords = new ArrayList<Map<String, String>>();
			// NextRecord ->Map<Column Name, Column value> -> Map<String, String>;
			while ((record = reader.readNext()) != null) {
				List<CsdlProperty> propertyList = entityType.getProperties();
				recordMap = new HashMap<String, String>();
				for (int i = 0; i < propertyList.size(); i++) {
					CsdlProperty property = propertyList.get(i);
					recordMap.put(property.getName(), record[i]);
				}
				allRecords.add(recordMap);
			}
			return allRecords;
		}
	}

	/**
	 * Same layout as readDataFromCSV4EntitySets, but cell i is named columnNames[i]; a two-part
	 * name from loadFakeData4Navigations reads the first two cells of each row.
	 */
	private List<Map<String, String>> readDataFromCSV4Navs(String fakeEntityDataFile, String[] columnNames)
			throws IOException {
		try (CSVReader reader = new CSVReaderBuilder(new FileReader(fakeEntityDataFile)).withSkipLines(1).build()) {
			String[] record = null;
			Map<String, String> recordMap = null;
			List<Map<String, String>> allRecords = new ArrayList<Map<String, String>>();
			// NextRecord ->Map<Column Name, Column value> -> Map<String, String>;
			while ((record = reader.readNext()) != null) {
				recordMap = new HashMap<String, String>();
				for (int i = 0; i < columnNames.length; i++) {
					recordMap.put(columnNames[i], record[i]);
				}
				allRecords.add(recordMap);
			}
			return allRecords;
		}
	}

	/**
	 * Builds a CustomEntityType for every entity type, then a CustomComplexType for every complex
	 * type. A property is complex when its namespace-stripped type is a complex type name, else
	 * enum when it is an enum type name, else regular. Complex and enum properties use the type
	 * name as Java type, while regular ones take it from Props.get.
	 */
	private void loadJavaTypes() throws IllegalAccessException, InvocationTargetException {
		System.out.println(" ********** LOADING JAVA TYPES OF PROPERTIES ************");
		Set<String> complexTypeNames = getComplexTypesMap().keySet();
		Set<String> enumTypeNames = getEnumTypesMap().keySet();

		for (String eTypeName : getEntityTypesMap().keySet()) {
			CsdlEntityType eType = getEntityTypesMap().get(eTypeName);
			createCustomEntityType(complexTypeNames, enumTypeNames, eTypeName, eType, getIndexedEntityTypes(),
					getEntityTypesMap(), getCustomEntityTypesMap(), getSchema());
		}

		for (String complexTypeName : getComplexTypesMap().keySet()) {
			CsdlComplexType complexType = getComplexTypesMap().get(complexTypeName);
			// Complex type properties copy only name, type and kind, whereas entity properties in
			// createCustomEntityType also copy facets such as nullability, precision and scale.
			CustomComplexType customComplexType = new CustomComplexType();
			customComplexType.setName(complexType.getName());

			List<CustomProperty> customProperties = new ArrayList<>();
			for (CsdlProperty prop : complexType.getProperties()) {
				String typeName = removeSchemaName(getSchema(), prop.getType());

				CustomProperty customProp = new CustomProperty();
				customProp.setName(prop.getName());
				customProp.setType(typeName);

				if (complexTypeNames.contains(typeName)) {
					// This boolean overload only flags the kind; setDependentObjects later
					// attaches the CustomComplexType object itself through another overload.
					customProp.setComplexType(true);
					customProp.setJavaType(typeName);
				} else if (enumTypeNames.contains(typeName)) {
					customProp.setEnumType(true);
					customProp.setJavaType(typeName);
				} else {
					customProp.setRegularProperty(true);
					customProp.setJavaType(Props.get(typeName));
				}
				customProperties.add(customProp);
			}
			customComplexType.setCustomProperties(customProperties);
			customComplexTypesMap.put(complexTypeName, customComplexType);
		}

		System.out.println("******** JAVA TYPES LOADING IS COMPLETE **************");

	}

	/**
	 * Builds the model for one entity type and stores it in customEntityTypesMap under eTypeName,
	 * replacing any earlier model of that name. indexedEntityTypes must hold a node for eTypeName.
	 * Navigations are copied with their namespace-stripped target name, which setDependentObjects
	 * uses to link the target model.
	 */
	public void createCustomEntityType(Set<String> complexTypeNames, Set<String> enumTypeNames, String eTypeName,
			CsdlEntityType eType, Map<String, IndexedNode> indexedEntityTypes,
			Map<String, CsdlEntityType> entityTypesMap, Map<String, CustomEntityType> customEntityTypesMap,
			CsdlSchema schema) {
		CustomEntityType customEntityType = new CustomEntityType();
		customEntityType.setName(eTypeName);

		customEntityType.setNameFirstLetterLower(GenUtil.makeFirstLetterLower(eTypeName));
		customEntityType.setNameFirstLetterUpper(GenUtil.makeFirstLetterUpper(eTypeName));

		// derived entity types take the key of their hierarchy root
		String eTypeKeyName = indexedEntityTypes.get(eTypeName).getIndex() == 0
				? eType.getKey().get(0).getName()
				: entityTypesMap.get(indexedEntityTypes.get(eTypeName).getRootNodeName()).getKey().get(0).getName();

		List<CustomProperty> customProperties = new ArrayList<>();
		for (CsdlProperty prop : eType.getProperties()) {
			String typeName = removeSchemaName(schema, prop.getType());

			CustomProperty customProp = new CustomProperty();
			customProp.setName(prop.getName());
			customProp.setType(typeName);
			customProp.setCollection(prop.isCollection());
			customProp.setMaxLength(prop.getMaxLength());
			customProp.setDefaultValue(prop.getDefaultValue());
			customProp.setAnnotations(prop.getAnnotations());
			customProp.setNullable(prop.isNullable());
			customProp.setPrecision(prop.getPrecision());
			customProp.setScale(prop.getScale());
			customProp.setScaleAsString(prop.getScaleAsString());
			if (complexTypeNames.contains(typeName)) {
				customProp.setComplexType(true);
				customProp.setJavaType(typeName);
			} else if (enumTypeNames.contains(typeName)) {
				customProp.setEnumType(true);
				customProp.setJavaType(typeName);
			} else {
				customProp.setRegularProperty(true);
				customProp.setJavaType(Props.get(typeName));
			}

			/**** Key property ****/
			if (prop.getName().equals(eTypeKeyName)) {

				customEntityType.setTypeOfFirstKey(customProp.getType()); // set the first key type
				customEntityType.setCustomKeyPropertyFirst(customProp); // set the first key property
				// Uses the same Props lookup as a regular property's Java type, so a key whose
				// type is complex or enum gets a Props value here rather than its type name.
				customEntityType.setJavaTypeOfFirstKey(Props.get(typeName));
			} else {
				// Keeps only the first non-key property in declaration order; later ones do not
				// replace it.
				if (customEntityType.getCustomNonKeyPropertyFirst() == null) {
					customEntityType.setCustomNonKeyPropertyFirst(customProp);
				}
			}
			customProperties.add(customProp);
		}
		customEntityType.setCustomProperties(customProperties);

		/**** Navigation Properties ****/
		List<CustomNavProp> customNavProps = new ArrayList<CustomNavProp>();

		for (CsdlNavigationProperty navProp : eType.getNavigationProperties()) {
			String typeName = removeSchemaName(schema, navProp.getType());

			CustomNavProp customNavProp = new CustomNavProp();
			customNavProp.setName(navProp.getName());
			customNavProp.setCollection(navProp.isCollection());
			customNavProp.setPartner(navProp.getPartner());
			customNavProp.setNameFirstLetterLower(GenUtil.makeFirstLetterLower(navProp.getName()));
			customNavProp.setNameFirstLetterUpper(GenUtil.makeFirstLetterUpper(navProp.getName()));
			customNavProp.setType(navProp.getTypeFQN());
			customNavProp.setType(navProp.getType());
			customNavProp.setAnnotations(navProp.getAnnotations());
			customNavProp.setContainsTarget(navProp.isContainsTarget());
			customNavProp.setNullable(navProp.isNullable());
			customNavProp.setOnDelete(navProp.getOnDelete());
			customNavProp.setReferentialConstraints(navProp.getReferentialConstraints());
			// setDependentObjects finds the target model by this namespace-stripped name.
			customNavProp.setTypeWithoutNamespace(typeName);
			customNavProps.add(customNavProp);

		}
		customEntityType.setAllNavProps(customNavProps);
		customEntityTypesMap.put(eTypeName, customEntityType);
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public Map<String, CsdlComplexType> getComplexTypesMap() {
		return complexTypesMap;
	}

	public void setComplexTypesMap(Map<String, CsdlComplexType> complexTypesMap) {
		this.complexTypesMap = complexTypesMap;
	}

	public Map<String, CsdlEnumType> getEnumTypesMap() {
		return enumTypesMap;
	}

	public void setEnumTypesMap(Map<String, CsdlEnumType> enumTypesMap) {
		this.enumTypesMap = enumTypesMap;
	}

	public Map<String, CsdlEntityType> getEntityTypesMap() {
		return entityTypesMap;
	}

	public void setEntityTypesMap(Map<String, CsdlEntityType> entityTypesMap) {
		this.entityTypesMap = entityTypesMap;
	}

	public Map<String, Hierarchy> getHierarchiesMap() {
		return hierarchiesMap;
	}

	public void setHierarchiesMap(Map<String, Hierarchy> hierarchiesMap) {
		this.hierarchiesMap = hierarchiesMap;
	}

	public Map<String, IndexedNode> getIndexedEntityTypes() {
		return indexedEntityTypes;
	}

	public void setIndexedEntityTypes(Map<String, IndexedNode> indexedEntityTypes) {
		this.indexedEntityTypes = indexedEntityTypes;
	}

	public Map<String, CustomEntityType> getCustomEntityTypesMap() {
		return customEntityTypesMap;
	}

	public void setCustomEntityTypesMap(Map<String, CustomEntityType> customEntityTypesMap) {
		this.customEntityTypesMap = customEntityTypesMap;
	}

	public Map<String, String> getEntityTypeEntitySetMap() {
		return entityTypeEntitySetMap;
	}

	public void setEntityTypeEntitySetMap(Map<String, String> entityTypeEntitySetMap) {
		this.entityTypeEntitySetMap = entityTypeEntitySetMap;
	}

	public CsdlSchema getSchema() {
		return schema;
	}

	public void setSchema(CsdlSchema schema) {
		this.schema = schema;
	}

	public Map<String, List<Map<String, String>>> getFakeDataMap4EntitySets() {
		return fakeDataMap4EntitySets;
	}

	public void setFakeDataMap4EntitySets(Map<String, List<Map<String, String>>> fakeDataMap4EntitySets) {
		this.fakeDataMap4EntitySets = fakeDataMap4EntitySets;
	}

	public Map<String, List<Map<String, String>>> getFakeDataMap4Navigations() {
		return fakeDataMap4Navigations;
	}

	public void setFakeDataMap4Navigations(Map<String, List<Map<String, String>>> fakeDataMap4Navigations) {
		this.fakeDataMap4Navigations = fakeDataMap4Navigations;
	}

	public Map<String, String> getEntitySetEntityTypeMap() {
		return entitySetEntityTypeMap;
	}

	public void setEntitySetEntityTypeMap(Map<String, String> entitySetEntityTypeMap) {
		this.entitySetEntityTypeMap = entitySetEntityTypeMap;
	}

	public Set<String> getEntityTypesMapKeys() {
		return entityTypesMapKeys;
	}

	public void setEntityTypesMapKeys(Set<String> entityTypesMapKeys) {
		this.entityTypesMapKeys = entityTypesMapKeys;
	}

	public Map<String, CsdlAction> getActionsMap() {
		return actionsMap;
	}

	public void setActionsMap(Map<String, CsdlAction> actionsMap) {
		this.actionsMap = actionsMap;
	}

	public List<CsdlAction> getActionsList() {
		return actionsList;
	}

	public void setActionsList(List<CsdlAction> actionsList) {
		this.actionsList = actionsList;
	}

	public Set<String> getActionsSet() {
		return actionsSet;
	}

	public void setActionsSet(Set<String> actionsSet) {
		this.actionsSet = actionsSet;
	}

	public Map<String, CsdlFunction> getFunctionsMap() {
		return functionsMap;
	}

	public void setFunctionsMap(Map<String, CsdlFunction> functionsMap) {
		this.functionsMap = functionsMap;
	}

	/**
	 * Complex type name to its model, filled by loadJavaTypes and linked by setDependentObjects;
	 * instance fields are all initialised before any method runs, so execute sees this map despite
	 * its position at the end of the class.
	 */
	public Map<String, CustomComplexType> customComplexTypesMap = new HashMap<String, CustomComplexType>();

}
