/*
 * Parses an OData CSDL metadata XML file with the Olingo client and indexes the first schema's
 * entity sets and entity types into static maps that every instance and the static helpers share.
 * execute must run first, because the CSV loaders and the column helpers look entity types up
 * through these maps. The loaders read classpath CSV files into lists of rows keyed by entity set
 * name or by "Source_Target" navigation name, matching cells to names by column position. The
 * static helpers turn an entity type into a comma-separated insert column list, and a column into
 * a Java getter expression that is quoted when its mapped Java type is String.
 */
package com.zenrivio.generators.core.odata;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.olingo.client.api.ODataClient;
import org.apache.olingo.client.api.edm.xml.XMLMetadata;
import org.apache.olingo.client.core.ODataClientFactory;
import org.apache.olingo.commons.api.edm.provider.CsdlEntitySet;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.format.ContentType;

/**
 * Reads metadata.xml and prepares map-ref (HashMaps for relations DS) for supporting logic.
 *
 */
public class MetadataReader {
	/**
	 * Keyed by entity set name; each row maps property name to CSV cell text, and the value is
	 * null when the set's CSV could not be read.
	 */
	public static final Map<String, List<Map<String, String>>> fakeDataMap4EntitySets = new HashMap<String, List<Map<String, String>>>();
	/**
	 * Keyed by names such as "Product_Category"; each row maps the name parts ("Product",
	 * "Category") to the first two CSV cells.
	 */
	public static final Map<String, List<Map<String, String>>> fakeDataMap4Navigations = new HashMap<String, List<Map<String, String>>>();
	public static final Map<String, CsdlEntityType> entityTypesMap = new HashMap<String, CsdlEntityType>();
	public static final Map<String, CsdlEntitySet> entitySetsMap = new HashMap<String, CsdlEntitySet>();
	/**
	 * Inverse of entitySetEntityTypeMap; if two entity sets share one type, the set loaded last
	 * wins.
	 */
	public static final Map<String, String> entityTypeEntitySetMap = new HashMap<String, String>();
	public static final Map<String, String> entitySetEntityTypeMap = new HashMap<String, String>();

	/**
	 * Deserializes the file, takes the first schema and fills the shared maps. The maps are never
	 * cleared, so a second call adds to or overwrites the earlier entries.
	 */
	public CsdlSchema execute(String templatesPath, File metadataXMLFile) throws FileNotFoundException{

		// Create ODataClient
		ODataClient client=ODataClientFactory.getClient();

		// read metadata.xml file, and close it once read
		FileInputStream stream = new FileInputStream(metadataXMLFile);
		XMLMetadata metadata;
		try {
			metadata = client.getDeserializer(ContentType.APPLICATION_XML).toMetadata(stream);
		} finally {
			// Runs in finally so the stream is closed even when deserialization throws.
			IOUtils.closeQuietly(stream);
		}
		CsdlSchema schema = metadata.getSchemas().get(0);	
		if(schema != null) {
			// read EntitySets & EntityTypes
			loadEntitySets(metadata);
			loadEntityTypes(metadata);

			return schema;
		}
		else
			return null;

	}

	/**
	 * For each set name, resolves its entity type, prints each property's name and type, and
	 * stores a null list under the set name.
	 */
	private void generateFakeData4EntitySets(XMLMetadata metadata, List<String> requiredFiles) {
		for(String entitySetName : requiredFiles) {
			List<Map<String, String>> allRecordsOfThisEntity = null;
			String entityTypeName = entitySetEntityTypeMap.get(entitySetName);
			CsdlEntityType entityType = entityTypesMap.get(entityTypeName);

			List<CsdlProperty> propertyList = entityType.getProperties();
			System.out.println("EntityType is: "+ entityType.getName());
			for(CsdlProperty property : propertyList){
				System.out.println("[Name: "+ property.getName());
				System.out.println(", type: "+ property.getType());
			}

			fakeDataMap4EntitySets.put(entitySetName, allRecordsOfThisEntity);
		}

	}

	private void loadFakeData4Navigations(XMLMetadata metadata, List<String> fileNames4Navigations, String fakeDataPath) {
		for(String source_dest_entities : fileNames4Navigations) {
			// The path is resolved against the classpath as fakeDataPath + name + ".csv", e.g.
			// "data/" + "Product_Category" + ".csv", so fakeDataPath needs its own trailing
			// separator.
			String dataFile = MetadataReader.class.getClassLoader().getResource(fakeDataPath + source_dest_entities + ".csv").getFile();
			List<Map<String, String>> allRecords = null;
			try {

				// Splitting on "_" yields the column names, so a type name that contains an
				// underscore yields more than two columns.
				allRecords = readDataFromCSV4Navs(dataFile, source_dest_entities.split("_"));
			} catch (IOException e) {
				System.out.println("ERROR: "+ getClass().getName()+": Missing csv file: "+source_dest_entities);
				e.printStackTrace();
			}
			fakeDataMap4Navigations.put(source_dest_entities, allRecords);
		}
	}

	private void loadFakeData4EntitySets(XMLMetadata metadata, List<String> requiredFiles, String fakeDataPath) {
		for(String entitySetName : requiredFiles) {
			String dataFile = MetadataReader.class.getClassLoader().getResource(fakeDataPath + entitySetName + ".csv").getFile();
			List<Map<String, String>> allRecordsOfThisEntity = null;
			try {
				// The type is needed because CSV cells are matched to the type's properties by
				// position.
				String entityTypeName = entitySetEntityTypeMap.get(entitySetName);
				CsdlEntityType entityType = entityTypesMap.get(entityTypeName);
				allRecordsOfThisEntity = readDataFromCSV4EntitySets(dataFile, entityType);
			} catch (IOException e) {
				System.out.println("ERROR: "+ getClass().getName()+": Missing csv file for EntityType: "+entitySetName);
				e.printStackTrace();
			}
			fakeDataMap4EntitySets.put(entitySetName, allRecordsOfThisEntity);
		}
	}

	/**
	 * Builds one "EntityType_Target" name per navigation property of every entity type in the
	 * first schema, keeping duplicates.
	 */
	private List<String> getDataFileNames4Navigations(XMLMetadata metadata){
		List<String> fileNames = new ArrayList<String>();
		//Reading Navigations
		List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
		String fileNameWithPrefix_Suffix = "";
		for (CsdlEntityType entityType : entityTypesList) {
			String prefix =entityType.getName();
			List<CsdlNavigationProperty> navigations = entityType.getNavigationProperties();
			for (CsdlNavigationProperty navigation : navigations) {
				String suffix = "";
				// For a collection navigation the suffix stays empty, so the name ends in an
				// underscore, e.g. "Category_".
				if(navigation.isCollection()){
					removeSchemaName(metadata, navigation.getType());
				}
				else{
					suffix = removeSchemaName(metadata, navigation.getType());
				}
				fileNameWithPrefix_Suffix = prefix+"_"+suffix;
				fileNames.add(fileNameWithPrefix_Suffix );
			}
		}
		return fileNames;
	}

	/**
	 * Returns the entity set names in HashMap order; the list is empty unless loadEntitySets has
	 * run.
	 */
	private List<String> getDataFileNames4EntitySets(XMLMetadata metadata) {
		List<String> fileNames = new ArrayList<String>();

		Set<String> entitySetsKeySet = entitySetsMap.keySet();
		for(String entitySetName : entitySetsKeySet) {
			String entitySetDataFileName = entitySetsMap.get(entitySetName).getName();
			fileNames.add(entitySetDataFileName);
		}

		return fileNames;
	}

	/**
	 * replaceFirst treats namespace + "." as a regex, so the dot matches any character and the
	 * first match anywhere is removed. Namespace "Demo" turns "Demo.Product" into "Product"; a
	 * name without that prefix comes back unchanged.
	 */
	public String removeSchemaName(XMLMetadata metadata, String name) {
		name = name.replaceFirst(metadata.getSchemas().get(0).getNamespace()+".", "");
		return name;
	}

	public String removeSchemaName(CsdlSchema schema, String name) {
		name = name.replaceFirst(schema.getNamespace()+".", "");
		return name;
	}

	/**
	 * This function should be called first. 
	 * @param metadata
	 */
	private void loadEntitySets(XMLMetadata metadata) {
		// Only the first schema's entity container is read.
		CsdlSchema schema = metadata.getSchemas().get(0);
		List<CsdlEntitySet> entitySets = schema.getEntityContainer().getEntitySets();
		for (CsdlEntitySet entitySet : entitySets) {	
			String entitySetName = entitySet.getName();
			String entityTypeName = removeSchemaName(metadata, entitySet.getType());
			entitySetsMap.put(entitySetName, entitySet);
			entitySetEntityTypeMap.put(entitySetName, entityTypeName);
			entityTypeEntitySetMap.put(entityTypeName, entitySetName);
		}
	}

	private void loadEntityTypes(XMLMetadata metadata) {
		List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
		for(CsdlEntityType entityType : entityTypesList){
			entityTypesMap.put(entityType.getName(), entityType);
		}
	}

	/**
	 * The header row is skipped, and cell i goes to the i-th property in declared order. A row
	 * with fewer cells than properties throws ArrayIndexOutOfBoundsException, and extra cells are
	 * ignored.
	 */
	private List<Map<String, String>> readDataFromCSV4EntitySets(String fakeEntityDataFile, CsdlEntityType entityType) throws IOException {
		CSVReader reader = new CSVReaderBuilder(new FileReader(fakeEntityDataFile)).withSkipLines(1).build();
		String[] record = null;
		Map<String, String> recordMap = null;
		List<Map<String, String>> allRecords = new ArrayList<Map<String, String>>();
		while((record = reader.readNext()) != null) {
			List<CsdlProperty> propertyList = entityType.getProperties();
			recordMap = new HashMap<String, String>();
			for(int i = 0;i<propertyList.size();i++){
				CsdlProperty property = propertyList.get(i);
				recordMap.put(property.getName(), record[i]);
			}
			allRecords.add(recordMap);

		}
		return allRecords;

	}

	/**
	 * Cell i goes to columnNames[i]; a row shorter than columnNames throws, and extra cells are
	 * ignored.
	 */
	private List<Map<String, String>> readDataFromCSV4Navs(String fakeEntityDataFile, String[] columnNames) throws IOException {
		CSVReader reader = new CSVReaderBuilder(new FileReader(fakeEntityDataFile)).withSkipLines(1).build();
		String[] record = null;
		Map<String, String> recordMap = null;
		List<Map<String, String>> allRecords = new ArrayList<Map<String, String>>();
		while((record = reader.readNext()) != null) {
			recordMap = new HashMap<String, String>();
			for(int i = 0;i<columnNames.length;i++){
				recordMap.put(columnNames[i], record[i]);
			}
			allRecords.add(recordMap);

		}
		return allRecords;

	}

	/**
	 * Skips the property whose name equals the first key property (ignoring case), then adds
	 * "<name>_id" for each single-valued navigation. A Product with ID, Name, Price and a Category
	 * navigation gives "Name,Price,category_id". At least one column is required, or the substring
	 * call throws.
	 */
	public static String getColNames4Insert(CsdlEntityType entityType) {
		String colNames="";
		for(CsdlProperty prop : entityType.getProperties()) {
			if(!entityType.getKey().get(0).getName().equalsIgnoreCase(prop.getName())) {
				colNames+=prop.getName()+",";
			}
		}
		for(CsdlNavigationProperty navProp : entityType.getNavigationProperties()) {
			if(!navProp.isCollection()) { //handling Many2One relation only
				colNames+=getNavFieldName(navProp.getName())+",";
			}
		}
		colNames = colNames.substring(0, colNames.length()-1);
		return colNames;
	}

	/**
	 * Called with a navigation property name, e.g. "Category" gives "category_id".
	 */
	public static String getNavFieldName(String entityTypeName) {
		return (GenUtil.makeFirstLetterLower(entityTypeName)+"_id");
	}

	public static String addQuoteIfRequired(String colName, CsdlEntityType entityType, Map<String, CsdlEntityType> entityTypesMap) {
		String eTypNameFirstLow = GenUtil.makeFirstLetterLower(entityType.getName());
		// Produces Java source text, e.g. "product.getName()". For String types it is wrapped to
		// emit single quotes around the value, with a quote inside the value doubled.
		String setterString = ""+eTypNameFirstLow+".get"+GenUtil.makeFirstLetterUpper(colName)+"()";
		// A foreign-key column such as "category_id" gets the type of the navigation target's key,
		// not its own property type.
		String colType = getPropertyTypeRNavPropType(colName, entityType, entityTypesMap);
		// The EDM type name is mapped through Props.types, and only a mapped "String" (ignoring
		// case) triggers quoting.
		String javaType = Props.types.get(colType);
		if(javaType.equalsIgnoreCase("String")) {
			setterString = "\"'\" +String.valueOf("+setterString+").replace(\"'\", \"''\")+ \"'\"";
		}

		return setterString;
	}

	/**
	 * Returns the EDM type of a plain property, or for a "<nav>_id" column the type of the first
	 * key property of the navigation's target type.
	 */
	private static String getPropertyTypeRNavPropType(String colName, CsdlEntityType entityType, Map<String, CsdlEntityType> entityTypesMap2) {
		String type = "";
		CsdlProperty prop = entityType.getProperty(colName);
		if(prop!=null) {
			type = prop.getType();
		}
		else {
			// foreign-key column: take the key type of the entity type its navigation leads to
			colName = GenUtil.makeFirstLetterUpper(colName.replaceAll("_id$", ""));
			// "category_id" gives the navigation "Category"; an unknown navigation throws here.
			CsdlEntityType navEntityType = entityTypesMap2.get(entityType.getNavigationProperty(colName).getTypeFQN().getName());
			// Only the first key property is used, e.g. a Category keyed by an Edm.Int32 ID makes
			// category_id Edm.Int32.
			String navkeyColName = navEntityType.getKey().get(0).getName();
			type = navEntityType.getProperty(navkeyColName).getType();
		}
		return type;
	}
	
	/**
	 * Parses a metadata file, then reads the Product type from the shared map that execute has
	 * just filled.
	 */
	public static void main(String[] args) {
		/*First build templates folder*/
		String templatesPath = "templates/";
		String metadataXMLFileName = "metadata.xml";
		try {
			new MetadataReader().execute(templatesPath, new File("E:/dev/references/inputs_dev_platform/"+metadataXMLFileName)); //TODO: remove hardcoding to system
			CsdlEntityType eType = entityTypesMap.get("Product");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
