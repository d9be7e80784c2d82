/*
 * Builds code snippets and join table descriptions from OData metadata that a MetadataReaderV2 has
 * already read. execute takes the reader's maps into fields and puts an abstract root type above
 * every inheritance hierarchy that has more than one type. It then walks each entity type.
 * Navigation properties are sorted by multiplicity and partner into relationship templates, and
 * collection-valued properties go into property templates. Every snippet comes from
 * replacingPlaceholders, which loads a resource template and replaces its <<...>> markers. Results
 * collect in maps keyed by type or property name and in joinTableMap, and this object is handed to
 * LiquibaseForeignKeyConstraints during the same pass.
 */
package com.telteria.odatav4spring.templates;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.Hierarchy;
import com.zenrivio.generators.core.odata.IndexedNode;
import com.zenrivio.generators.core.odata.JoinTableDetails;
import com.zenrivio.generators.core.odata.MetadataReaderV2;
import com.zenrivio.generators.core.types.CustomEntityType;
import com.zenrivio.generators.core.types.CustomNavProp;
import com.zenrivio.generators.core.types.CustomProperty;
import com.dorvelia.metadata.util.EnglishNoun;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;

/**
 * All results live in instance fields, and no method here clears a map or list, so one instance is
 * meant for one execute call.
 */
public class AdditionalCodeSnippetsGenerator {
		
	private static Logger log = LogManager.getLogger(AdditionalCodeSnippetsGenerator.class);
	
	/**
	 * Namespace source: GenUtil.removeSchemaName strips it from type names, and
	 * createAbstractEntities prefixes it to the new base type names.
	 */
	private CsdlSchema schema = null;
	/**
	 * Entity types by name; after createAbstractEntities it also holds the generated Abstract
	 * types, and every navigation target must be present here.
	 */
	private Map<String, CsdlEntityType> entityTypesMap = new HashMap<String, CsdlEntityType>();
	/**
	 * Entity type name to entity set name; each generated Abstract type is added with the
	 * EnglishNoun plural of its name.
	 */
	private Map<String, String> entityTypeEntitySetMap = new HashMap<>();
	
	/**
	 * Snippets for collection-valued primitive properties, keyed by property name alone, so a
	 * later type with a collection property of the same name replaces the earlier snippet.
	 */
	private Map<String, String> regularPropsCollection = new HashMap<String, String>();
	/**
	 * Same as regularPropsCollection, for collection-valued enum properties.
	 */
	private Map<String, String> enumPropsCollection = new HashMap<String, String> ();
	/**
	 * Same as regularPropsCollection, for collection-valued complex properties.
	 */
	private Map<String, String> complPropsCollection = new HashMap<String, String> ();
	/**
	 * Per-type views built by the reader; they supply the Java type of keys and properties and
	 * whether a property is regular.
	 */
	private Map<String, CustomEntityType> customEntityTypesMap = new HashMap<String, CustomEntityType>();
	private Map<String, CsdlEnumType> enumTypesMap = new HashMap<String, CsdlEnumType>();
	private Map<String, CsdlComplexType> complexTypesMap = new HashMap<String, CsdlComplexType>();
	/**
	 * Type name to its kind, one of "EnumType", "EntityType" or "ComplexType", filled at the end
	 * of execute.
	 */
	private Map<String, String> nameTypesMap = new HashMap<String, String>();
	/**
	 * Index nodes by type name; getRootNodeName gives the hierarchy root that join table details
	 * use, and the new abstract roots are added here.
	 */
	private Map<String, IndexedNode> indexedEntityTypes = new HashMap<String, IndexedNode>();
	
	/**
	 * Target-side snippets of bidirectional one-to-one pairs, keyed by target type and joined with
	 * a line separator.
	 */
	private Map <String, String> OneToOneWithPartnerTargetCode = new HashMap<String, String>();
	/**
	 * Source types whose bidirectional one-to-one code is done; a navigation property that points
	 * at one of them is skipped, so the pair is not emitted again from the other side.
	 */
	private List<String> excludeSourceETypesOneToOne4Bidirectional = new ArrayList<>();
	/**
	 * Source types already handled as a single-valued side whose partner is a collection; used for
	 * skipping in the same way.
	 */
	private List<String> excludeSourceETypesManyToOneCase4Bidirectional = new ArrayList<>();
	
	/**
	 * Join table name to its details; the name is the owning type name plus the navigation or
	 * property name, for example "Person" + "Trips" gives "PersonTrips".
	 */
	private Map<String, JoinTableDetails> joinTableMap = new HashMap<>();
	/**
	 * Source-side snippets of bidirectional one-to-one pairs, keyed by source type.
	 */
	private Map<String, String> oneToOneWithPartnerSourceCode = new HashMap<>();
	/**
	 * Source-side snippets of collection properties without partner, keyed by source type and
	 * separated by a blank line.
	 */
	private Map<String, String> oneToManySourceCode = new HashMap<>();
	/**
	 * Source-side many-to-many snippets, keyed by source type.
	 */
	private Map<String, String> manyToManySourceCode = new HashMap<>();
	/**
	 * Target-side many-to-many snippets, keyed by target type.
	 */
	private Map<String, String> manyToManyTargetCode = new HashMap<>();
	/**
	 * Source types already handled as many-to-many, skipped when reached from the partner side.
	 */
	private List<String> excludeSourceETypesManyToMany4Bidirectional = new ArrayList<>();
	
	
	
	/**
	 * Source-side snippets for a single-valued property whose partner is a collection, keyed by
	 * source type.
	 */
	private Map<String, String> manyToOneSrcCase = new HashMap<String, String>();
	/**
	 * Target-side snippets for the same case, keyed by target type.
	 */
	private Map<String, String> manyToOneTarCase = new HashMap<String, String>();
	
	/**
	 * Written by the collection-with-single-valued-partner branch with put, so each type keeps
	 * only its last snippet.
	 */
	private Map<String, String> manyToOneSrcCase1 = new HashMap<String, String>();
	private Map<String, String> manyToOneTarCase1 = new HashMap<String, String>();
	
	
	
	/**
	 * Source-side snippets of single-valued properties without partner, keyed by source type.
	 */
	private Map<String, String> oneToOneWithOutPartnerSrcCode = new HashMap<>();
	/**
	 * Enum types keyed by enum name plus "Converter", for example "Color" gives the key
	 * "ColorConverter".
	 */
	private Map<String, CsdlEnumType> converterMap = new HashMap<>();
	/**
	 * Hierarchies re-keyed under their new abstract root name; merged into hierarchiesMap once the
	 * loop over it has ended.
	 */
	private Map<String, Hierarchy> hierarchiesMapNew = new HashMap<>();
	/**
	 * Old root names whose hierarchiesMap entries are removed after the loop.
	 */
	private List<String> deleteHierarchiesList = new ArrayList<>();
	/**
	 * Hierarchies keyed by root type name, as taken from the reader and then re-keyed by
	 * createAbstractEntities.
	 */
	private Map<String, Hierarchy> hierarchiesMap = new HashMap<String, Hierarchy>();
	
	
	// Constraints
	private Map<String, String> oneToOneWithPartnerSrcCodeConstraints = new HashMap<String, String>();
	/**
	 * None of the constraint maps is written by a method of this class apart from its setters;
	 * they are reached through getters and setters on this object, which is passed to
	 * LiquibaseForeignKeyConstraints.
	 */
	private Map<String, String> oneToOneWithoutPartnerSrcCodeConstraints = new HashMap<String, String>();
	private Map<String, String> oneToManyWithoutPartnerSrcCodeConstraints = new HashMap<String, String>();
	private Map<String, String> manyToManySrcCodeConstraints = new HashMap<String, String>();
	private Map<String, String> oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints = new HashMap<String, String>();
	private Map<String, String> collectionTableSrcCodeConstraints = new HashMap<String, String>();
	
	
	/**
	 * Table list handed to collectionTableForeignKeyConstraint; nothing in this class adds to it.
	 */
	private List<String> tables = new ArrayList<String>();
	/**
	 * Fills the <<schemaName>> and <<namespace>> markers; it must not be null when a template
	 * using it is filled, because String.replaceAll rejects a null replacement.
	 */
	private String databaseName = null;
	
	/**
	 * Names of relationship template resources, read through GenUtil.getResourceFileContent.
	 */
	private static final String OneToOne_Without_Partner_Source = "OneToOne_Without_Partner_Source.txt";
	private static final String OneToOne_With_Partner_Source = "OneToOne_With_Partner_Source.txt";
	private static final String OneToOne_With_Partner_Target_1 = "OneToOne_With_Partner_Target_1.txt";
	private static final String OneToOne_Birectional_CollectionOnTarget_Source = "OneToOne_Birectional_CollectionOnTarget_Source.txt";
	private static final String OneToOne_Birectional_CollectionOnTarget_Target = "OneToOne_Birectional_CollectionOnTarget_Target.txt";
	private static final String OneToMany_Without_Partner = "OneToMany_Without_Partner.txt";
	private static final String ManyToMany_Source = "ManyToMany_Source.txt";
	private static final String ManyToMany_Target = "ManyToMany_Target.txt";
	
	/**
	 * Names of property templates, filled only for collection-valued properties.
	 */
	private static final String PropertiesCodeRegular = "PropertiesCodeRegular.txt";
	private static final String PropertiesCodeEnum = "PropertiesCodeEnum.txt";
	private static final String PropertiesCodeComplex = "PropertiesCodeComplex.txt";
	
	
	/**
	 * Sets the generator properties name before the reader is created, reads a local metadata
	 * file, runs execute and logs each entity type name, the generated Abstract types included.
	 */
	public static void main(String[] args) {
		Props.setGeneratorName("application_generators_core.properties");
		
		try {
			MetadataReaderV2 meta = new MetadataReaderV2();
			meta.execute("", new File("metadata_trippin.xml"));
			
			AdditionalCodeSnippetsGenerator addlMeta = new AdditionalCodeSnippetsGenerator().execute(meta);
			log.info(" &&&&&&&&&&& ");
			for (String eTypeName : addlMeta.getEntityTypesMap().keySet()) {
				log.info(eTypeName);
			}
			log.info("I will hold execution here for you :) ");
		} catch(FileNotFoundException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a reader that has already run, since every input comes from its getters; returns this
	 * so results can be read through the getters.
	 */
	public AdditionalCodeSnippetsGenerator execute(MetadataReaderV2 meta) {
		
		// The fields take whatever map objects the reader's getters return, and later additions
		// such as the Abstract types are made through those references.
		setSchema(meta.getSchema());
		databaseName = meta.getDatabaseName();
		enumTypesMap = meta.getEnumTypesMap();		
				
		setEntityTypesMap(meta.getEntityTypesMap());
		complexTypesMap = meta.getComplexTypesMap();
		setIndexedEntityTypes(meta.getIndexedEntityTypes());
		customEntityTypesMap = meta.getCustomEntityTypesMap();
		hierarchiesMap = meta.getHierarchiesMap();
		entityTypeEntitySetMap = meta.getEntityTypeEntitySetMap();
		
		
		// Must run before the loop: it adds the Abstract types and sets root base types, and it
		// moves hierarchy root names to the new types, which joinTableDetails then uses.
		createAbstractEntities(meta);
		Set<String> entityTypes = getEntityTypesMap().keySet();
		for (String entityTypeName : entityTypes) {
			CsdlEntityType entityType = getEntityTypesMap().get(entityTypeName);
			associationsCodeForNavigationProperties(entityType);
			// Constraint generation for a type runs right after its association code, inside the
			// same pass.
			new LiquibaseForeignKeyConstraints().execute(this, entityType);
			
			// Abstract types get association and constraint code but no property snippets; the
			// test is a prefix match, so any type whose name starts with "Abstract" is skipped
			// here.
			if(entityTypeName.startsWith("Abstract")) {
				continue;
			}
			codeForProperties(entityType);
		}
		// Runs once after all types so that joinTableMap holds the join tables from both the
		// navigation and the property passes.
		new LiquibaseForeignKeyConstraints().collectionTableForeignKeyConstraint(this, getJoinTableMap(), getTables());
		
		loadConvertersMap(meta);
		// Later loops overwrite earlier entries, so a name that is both an enum and an entity type
		// ends as "EntityType", and a complex type name wins over both.
		String typeValue = "EnumType";
		for(String key : enumTypesMap.keySet()) {
			getNameTypesMap().put(key, typeValue);
		}
		typeValue = "EntityType";
		for(String key : getEntityTypesMap().keySet()) {
			getNameTypesMap().put(key, typeValue);
		}
		typeValue = "ComplexType";
		for(String key : complexTypesMap.keySet()) {
			getNameTypesMap().put(key, typeValue);
		}
		
		return this;
	}
	/**
	 * For each hierarchy with more than one type, creates "Abstract" + root name as an abstract
	 * type keyed on the root's first key, makes the old root derive from it and moves the
	 * hierarchy under it. For example, root "Person" with names [Person, Employee] becomes
	 * "AbstractPerson" with names [AbstractPerson, Person, Employee].
	 */
	private void createAbstractEntities(MetadataReaderV2 metaV2) {
		for (String rootETypeNameInHierarchy : hierarchiesMap.keySet()) {
			
			Hierarchy hierarchy = hierarchiesMap.get(rootETypeNameInHierarchy);
			CsdlEntityType eType = getEntityTypesMap().get(rootETypeNameInHierarchy);
			String name = eType.getName();
			// Hierarchies with a single type are left unchanged and get no abstract root.
			if(hierarchiesMap.get(rootETypeNameInHierarchy).getEntityNamesList().size() > 1) {
				// Only the first key of the root is copied; the new key keeps the root key's type,
				// length, precision, default, scale and unicode setting.
				String keyNameOfRootEType = eType.getKey().get(0).getName();
				CsdlProperty keyPropRoot = eType.getProperty(keyNameOfRootEType);
				CsdlProperty keyProp = new CsdlProperty();
				keyProp.setName(keyNameOfRootEType);
				keyProp.setType(keyPropRoot.getType());
				keyProp.setMaxLength(keyPropRoot.getMaxLength());
				keyProp.setPrecision(keyPropRoot.getPrecision());
				keyProp.setDefaultValue(keyPropRoot.getDefaultValue());
				keyProp.setScale(keyPropRoot.getScale());
				keyProp.setUnicode(keyPropRoot.isUnicode());
				CsdlPropertyRef keyRef = new CsdlPropertyRef ();
				keyRef.setName(keyNameOfRootEType);
				List<CsdlPropertyRef> keyList = new ArrayList<>();
				keyList.add(keyRef);
				
				CsdlProperty dType = new CsdlProperty();
				dType.setName("DType");
				dType.setType("Edm.String");
				String abstractETypeName = "Abstract" +rootETypeNameInHierarchy; 
				CsdlEntityType abstractEType = new CsdlEntityType();
				abstractEType.setName(abstractETypeName);
				abstractEType.setKey(keyList);
				// Arrays.asList gives a fixed-size list, so adding a property to this type later
				// throws UnsupportedOperationException.
				abstractEType.setProperties( Arrays.asList(keyProp));
				abstractEType.setAbstract(true);
				getEntityTypesMap().put(abstractEType.getName(), abstractEType);
				entityTypeEntitySetMap.put(abstractETypeName, EnglishNoun.pluralOf(abstractETypeName));
				
				// The base type is qualified with the schema namespace, giving
				// "<namespace>.AbstractPerson" in the example.
				eType.setBaseType(getSchema().getNamespace()+"."+abstractETypeName);
				Set<String> complexSet = complexTypesMap.keySet();
				Set<String> enumSet = enumTypesMap.keySet();
				IndexedNode currentRootNode = getIndexedEntityTypes().get(rootETypeNameInHierarchy);
				// The new node takes index 0 and a null parent; updateIndexesOfNodes shifts the
				// existing nodes below it.
				IndexedNode iNode = new IndexedNode(abstractETypeName, 0, null, currentRootNode);
				getIndexedEntityTypes().put(abstractETypeName, iNode);
				updateIndexesOfNodes(hierarchy, iNode);
				// Re-keying is deferred because changing hierarchiesMap while iterating its key
				// set would throw ConcurrentModificationException.
				hierarchiesMapNew.put(abstractETypeName, hierarchy);
				deleteHierarchiesList.add(name);
				// The custom view of the abstract type is built from the updated maps and appended
				// to the reader's custom type list.
				metaV2.createCustomEntityType(complexSet, enumSet, abstractETypeName, abstractEType, getIndexedEntityTypes(), getEntityTypesMap(), customEntityTypesMap, getSchema());
				metaV2.getEntityTypesListCustom().add(customEntityTypesMap.get(abstractETypeName));
			}
		}
		
		

		// Removal runs before insertion, so the new key survives even if it equals a removed one.
		for (String key : deleteHierarchiesList) {
			hierarchiesMap.remove(key);
		}
		for (String key : hierarchiesMapNew.keySet()) {
			hierarchiesMap.put(key, hierarchiesMapNew.get(key));
		}
		
		log.info("hierarchiesMapNew: "+hierarchiesMapNew);
		log.info("deleteHierarchiesList: "+deleteHierarchiesList);
	}
	/**
	 * Shifts every existing node one level down under the new root. For example, indexes 0, 1, 2
	 * become 1, 2, 3, and the new root takes 0. Only the old root becomes a child of the new root;
	 * the nodes below it keep their parents and children.
	 */
	private void updateIndexesOfNodes(Hierarchy hierarchy, IndexedNode newRootNode) {
		String newRootNodeName = newRootNode.getName();
		List<IndexedNode> nodeList = hierarchy.getEntitiesList();
		for (IndexedNode indexedNode : nodeList) {
			indexedNode.setIndex(indexedNode.getIndex() + 1);
			indexedNode.setRootNodeName(newRootNodeName);
			if (indexedNode.getParent() == null) {
				indexedNode.setParent(newRootNode);
			}
		}
		nodeList.add(0, newRootNode);
		hierarchy.getEntityNamesList().add(0, newRootNodeName);
		hierarchy.setRootNode(newRootNodeName);
		hierarchy.setName(newRootNodeName);
	}
	/**
	 * Maps each enum of the reader to the key name + "Converter"; a second enum with the same name
	 * replaces the first entry.
	 */
	private void loadConvertersMap(MetadataReaderV2 meta) {
		Collection<CsdlEnumType> enumTypesList = meta.getEnumTypesMap().values();
		for(CsdlEnumType enumType : enumTypesList) {
			getConverterMap().put(enumType.getName()+"Converter", enumType);
		}
	}
	/**
	 * Sorts each navigation property by whether the source side is a collection, whether a
	 * non-empty partner is named and whether that partner is a collection, then fills the matching
	 * templates into the source or target maps. One-to-many without partner and many-to-many also
	 * record a join table. Which side of a bidirectional pair acts as source depends on the
	 * iteration order of entity types.
	 */
	private void associationsCodeForNavigationProperties(CsdlEntityType entityType) {
		List<CsdlNavigationProperty> navProps = entityType.getNavigationProperties();
		
	
		for (CsdlNavigationProperty navProp : navProps) {
		
			log.info("pendingCodeOtherSide()-->EntityType name: "+entityType.getName()+", navProp name: "+	navProp.getName());
			// Type names carry the schema namespace and are stripped to match the map keys, for
			// example "<namespace>.Trip" becomes "Trip".
			String navETypeName = GenUtil.removeSchemaName(getSchema(), navProp.getType());
			log.info("targetString:" +navETypeName);
			// Snippets for one type are joined with the platform line separator.
			String newLine= System.getProperty("line.separator");
			String eTypeName = entityType.getName();
			String sourceEtypeName = eTypeName;
			String targetEtypeName = navETypeName;
			String navPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(navProp.getName());
			// A new details object per property; only the join-table branches fill and store it.
			JoinTableDetails joinTableDetails = new JoinTableDetails();
			
			CsdlEntityType targetEntityType = getEntityTypesMap().get(navETypeName);
			// Only the first key property of the target is used; a derived target carries no key, so
			// it comes from the root of its hierarchy. Every navigation target must be present in
			// both entityTypesMap and customEntityTypesMap, or these lookups throw a
			// NullPointerException.
			String targetETypeKeyName = (targetEntityType.getKey() == null
					? getEntityTypesMap().get(getIndexedEntityTypes().get(navETypeName).getRootNodeName())
					: targetEntityType).getKey().get(0).getName();
			// Java type of the target's first key, used for the <<javaTypeNavETypeKey>> marker.
			String joinColProp = customEntityTypesMap.get(navETypeName).getJavaTypeOfFirstKey();
			
			String namespace = getSchema().getNamespace();
			
			// Skips any property whose target type has already been the source of a handled
			// bidirectional pair, whatever kind this property is. If Person is handled first with
			// a one-to-one to Passport, Passport's property pointing back to Person is skipped
			// here.
			if(getExcludeSourceETypesOneToOne4Bidirectional().contains(navETypeName)  
					|| getExcludeSourceETypesManyToMany4Bidirectional().contains(navETypeName)
					|| getExcludeSourceETypesManyToOneCase4Bidirectional().contains(navETypeName))  {
				continue;
			}
				
			// Bidirectional one-to-one: both sides single-valued, partner named, not
			// self-referencing (names compared ignoring case). The partner must exist on the
			// target, otherwise the isCollection call throws a NullPointerException. Several such
			// snippets of one source type or one target type are joined with a line separator.
			if (!navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
					&& !targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection() && !sourceEtypeName.equalsIgnoreCase(targetEtypeName)  ) {	
			
				
				String codeOnSourceSide = srcCodeOneToOneBiDirNotCollectionOnTarget(entityType, navProp, navETypeName, sourceEtypeName, newLine, joinColProp, targetETypeKeyName, navPropNameFirstLetterLower);
				getOneToOneWithPartnerSourceCode().merge(entityType.getName(), codeOnSourceSide, (a, b) -> a + newLine + b);
				
				CsdlNavigationProperty targetNavProp = getEntityTypesMap().get(navETypeName).getNavigationProperty(navProp.getPartner());
				String codeOnTargetSide = pendingOneToOneBiDirNotCollectionOnTarget(entityType, navProp, navETypeName,targetNavProp);
				getOneToOneWithPartnerTargetCode().merge(navETypeName, codeOnTargetSide, (a, b) -> a + newLine + b);
				
				// Marks this type, so that the partner's property pointing back here is skipped.
				getExcludeSourceETypesOneToOne4Bidirectional().add(eTypeName);
			}
			//OneToOneWithoutPartner
			else if(!navProp.isCollection() && navProp.getPartner() == null 
					&& !sourceEtypeName.equalsIgnoreCase(targetEtypeName) ) {
				String total = srcCodeOneToOneWithoutPartner(entityType, navProp, navETypeName, sourceEtypeName, newLine, joinColProp, targetETypeKeyName, navPropNameFirstLetterLower);
				addToOneToOneSourceCodeWithOutPartnerMap(entityType, newLine, total);
			}
			
			else if(!navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
					&& targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {
				log.info(" Source Side is Not a collection and target side is a collection (with partner)");
				String sourceTotal = source_OneToOneWithPartnerCollectionOnTargetSide(navETypeName, newLine, targetEtypeName, navPropNameFirstLetterLower, targetETypeKeyName, joinColProp);
				// Several such properties of one type, or aimed at one target, are joined with a
				// line separator.
				getManyToOneSrcCase().merge(entityType.getName(), sourceTotal, (a, b) -> a + newLine + b);
				String targetTotal = target_OneToOneWithPartnerCollectionOnTargetSide(navProp, newLine, sourceEtypeName, targetEtypeName, targetEntityType);
				getManyToOneTarCase().merge(targetEtypeName, targetTotal, (a, b) -> a + newLine + b);
				getExcludeSourceETypesManyToOneCase4Bidirectional().add(entityType.getName());
				
				
			}
			
			//store code for One to Many without Partner to a map
			else if(navProp.isCollection() && navProp.getPartner() == null
					&& !sourceEtypeName.equalsIgnoreCase(targetEtypeName) ) {
				log.info(" one - many ,source side is a collection without partner");
				// code to generate JoinTableDetails object with entityTypeName,navPropName,targetEntityTypeName 
				String joinTableName = eTypeName + navProp.getName();
				JoinTableDetails joinTableDetailsOneToMnyWithOutPtnr = joinTableDetails(eTypeName, sourceEtypeName, navETypeName, joinTableDetails, targetEtypeName,navProp, null);
				
				String totalString = getOneToManySourceCode().get(entityType.getName());
				// A blank line (two separators) divides successive snippets of the same type.
				if(totalString != null) {
					totalString = getOneToManySourceCode().get(entityType.getName()) + newLine + newLine + source_OneToManyWithoutPartner(navProp, navETypeName, newLine, navPropNameFirstLetterLower, targetETypeKeyName, entityType, namespace);
				} else {
					totalString = source_OneToManyWithoutPartner(navProp, navETypeName, newLine, navPropNameFirstLetterLower, targetETypeKeyName, entityType, namespace);
				}
				getOneToManySourceCode().put(entityType.getName(), totalString);
				getJoinTableMap().put(joinTableName, joinTableDetailsOneToMnyWithOutPtnr);
			}
			//One to Many with Partner
			else if (navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty() 
					&& targetEntityType.getNavigationProperty(navProp.getPartner()) != null 
					&& !targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {
				
				
				String sourceTotal = source_OneToOneWithPartnerCollectionOnTargetSide(navETypeName, newLine, targetEtypeName, navPropNameFirstLetterLower, targetETypeKeyName, joinColProp);
				String targetTotal = target_OneToOneWithPartnerCollectionOnTargetSide(navProp, newLine, sourceEtypeName, targetEtypeName, targetEntityType);
				getManyToOneSrcCase1().put(entityType.getName(), targetTotal);
				getManyToOneTarCase1().put(targetEtypeName, sourceTotal);
				getExcludeSourceETypesManyToOneCase4Bidirectional().add(entityType.getName());
				
				log.info("OneToMany With Partner - Not Collection on Target side");
				log.info("----THIS IS NOT IMPLEMENTED-------");
			}

			
			//Many to Many
			else if(navProp.isCollection() && navProp.getPartner() != null && !navProp.getPartner().isEmpty()
				&& targetEntityType.getNavigationProperty(navProp.getPartner()) != null
				&& targetEntityType.getNavigationProperty(navProp.getPartner()).isCollection()) {			
		  
				String joinTableName = eTypeName + navProp.getName();
				String totalSourceString = source_OneToManyWithPartnerCollectionOnTargetSide(entityType, navETypeName, newLine, navPropNameFirstLetterLower, targetETypeKeyName,navProp.getName(),namespace);
				JoinTableDetails joinTableDetailMnyToMny = joinTableDetails(eTypeName,sourceEtypeName,navETypeName,
						joinTableDetails,targetEtypeName,navProp,null);
				
				addToManyToManySourceCodeMap(entityType, newLine, totalSourceString);
				getJoinTableMap().put(joinTableName,joinTableDetailMnyToMny);
				
				CsdlNavigationProperty tarNavProp  = targetEntityType.getNavigationProperty(navProp.getPartner());
				String totalTargetString = pendingManyToManyBiDirCollectionOnTarget(entityType, navProp, navETypeName, tarNavProp);
				addTomanyToManyTargetCode(targetEntityType, newLine, totalTargetString);
				getExcludeSourceETypesManyToMany4Bidirectional().add(entityType.getName());
				
			}
			else {
				// Reached for an empty partner name, for a collection whose partner is absent on
				// the target and for a self-reference without partner; no code is produced.
				log.info(" not sure what it is now...to be reviewed");
			}
		
	}

	}

	/**
	 * For one entity type, produces snippets only for collection-valued properties, in three
	 * passes over regular, enum and complex properties. Each collection gets a join table named
	 * type plus property, for example "Person" + "Emails" gives "PersonEmails", flagged by kind.
	 * Properties that are not collections produce nothing.
	 */
	private void codeForProperties(CsdlEntityType entityType) {

			String newLine= System.getProperty("line.separator");
			String SrcEntityTypeName = entityType.getName();
			JoinTableDetails joinTableDetails = null;
			log.info("entitytest"+SrcEntityTypeName);
			CustomEntityType customEType=customEntityTypesMap.get(SrcEntityTypeName);
			// A type with no custom view falls back to a new CustomEntityType, whose property
			// lists then drive the loops below.
			customEType = (customEType == null ? new CustomEntityType():customEType);
			
			List<CustomProperty> allComplexTypeProperties = customEType.getAllComplexTypeProperties();
			List<CustomProperty> allEnumTypeProperties = customEType.getAllEnumTypeProperties();
			List<CustomProperty> allRegularProperties = customEType.getAllRegularProperties();
			
			
			for (CsdlProperty regProp : allRegularProperties) {
				// Each custom property name must exist on the Csdl type; otherwise originalProp is
				// null and the next line throws.
				CsdlProperty originalProp = entityType.getProperty(regProp.getName());
				String propName = originalProp.getName();
				String collectionTblName = entityType.getName()+originalProp.getName();
				
				if(originalProp.isCollection()) {
					log.info(regProp.getName());
					// Java type comes from the custom view of the same property.
					String type = customEntityTypesMap.get(SrcEntityTypeName).getCustomProperty(regProp.getName()).getJavaType();		
					String total =  regularPropertiesCode(entityType,newLine,regProp,propName,collectionTblName,type);
					getRegularPropsCollection().put(originalProp.getName(), total);
					joinTableDetails = new JoinTableDetails();
					joinTableDetails.setRegularProperty(true);
					// Regular collections pass the source type as both source and target;
					// joinTableDetl may replace both with the hierarchy root.
					JoinTableDetails joinTableDetl = joinTableDetl(SrcEntityTypeName, SrcEntityTypeName, joinTableDetails, originalProp);
					getJoinTableMap().put(collectionTblName, joinTableDetl);
					
				}
				
			}
			
			for (CsdlProperty enumProp : allEnumTypeProperties) {
					
					CsdlProperty originalProp = entityType.getProperty(enumProp.getName());
					// Both names are the schema-stripped enum type; they feed the converter and
					// type markers.
					String typeOfProperty = GenUtil.removeSchemaName(getSchema(), originalProp.getType());
					String targetEntityTypeName = GenUtil.removeSchemaName(getSchema(), originalProp.getType());
					String collectionTblName = entityType.getName()+originalProp.getName();
					if(originalProp.isCollection()) {
						log.info(enumProp.getName());
						String total =  enumPropertiesCode(entityType,newLine, enumProp, originalProp, targetEntityTypeName, collectionTblName, typeOfProperty);
						getEnumPropsCollection().put(originalProp.getName(),total);
						joinTableDetails = new JoinTableDetails();
						joinTableDetails.setEnumProperty(true);
						JoinTableDetails joinTableDetl = joinTableDetl(SrcEntityTypeName, targetEntityTypeName, joinTableDetails, originalProp);
						getJoinTableMap().put(collectionTblName, joinTableDetl);
					}
					
			}
			
			for (CsdlProperty complProp : allComplexTypeProperties) {
				CsdlProperty originalProp = entityType.getProperty(complProp.getName());
				String targetEntityTypeName = GenUtil.removeSchemaName(getSchema(), originalProp.getType());
				String collectionTblName = entityType.getName()+originalProp.getName();
				if(originalProp.isCollection()) {
					log.info(complProp.getName());
					String total =  complexPropertiesCode(entityType, newLine, SrcEntityTypeName, complProp, originalProp,collectionTblName);
					getComplPropsCollection().put(originalProp.getName(),total);
					joinTableDetails = new JoinTableDetails();
					joinTableDetails.setComplexProperty(true);
					JoinTableDetails joinTableDetl = joinTableDetl(SrcEntityTypeName, targetEntityTypeName,	joinTableDetails, originalProp);
					getJoinTableMap().put(collectionTblName, joinTableDetl);
					
				}
				
			}
			
		
	}
	
	/**
	 * Fills PropertiesCodeComplex; <<PropType>> is the Java type of the custom property and
	 * <<joinColumnName>> is the first key of the entity type, so the type must declare a key.
	 */
	public String complexPropertiesCode(CsdlEntityType entityType,String newLine,String SrcEntityTypeName,CsdlProperty complProp,CsdlProperty originalProp, String collectionTblName) {
		String type = customEntityTypesMap.get(SrcEntityTypeName).getCustomProperty(complProp.getName()).getJavaType();
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<columnName>>", originalProp.getName());
		placeholderValueMap.put("<<schemaName>>", databaseName);
		placeholderValueMap.put("<<collectionTblName>>", collectionTblName);
		placeholderValueMap.put("<<joinColumnName>>",entityType.getKey().get(0).getName());
		placeholderValueMap.put("<<PropType>>", type);
		placeholderValueMap.put("<<PropName>>", GenUtil.makeFirstLetterLower(complProp.getName()));
		
		String totalPendingString = replacingPlaceholders(PropertiesCodeComplex, placeholderValueMap);
		
		return totalPendingString;
	}
	
	/**
	 * Fills PropertiesCodeEnum; <<converter>> and <<PropType>> both receive the schema-stripped
	 * enum type name from the caller, and the type must declare a key.
	 */
	public String enumPropertiesCode (CsdlEntityType entityType,String newLine, CsdlProperty enumProp ,CsdlProperty originalProp,String targetEntityTypeName, String collectionTblName, String typeOfProperty) {
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<columnName>>", originalProp.getName());
		placeholderValueMap.put("<<schemaName>>", databaseName);
		placeholderValueMap.put("<<collectionTblName>>", collectionTblName);
		placeholderValueMap.put("<<converter>>",typeOfProperty);
		placeholderValueMap.put("<<joinColumnName>>",entityType.getKey().get(0).getName());
		placeholderValueMap.put("<<PropType>>",targetEntityTypeName);
		placeholderValueMap.put("<<PropName>>", GenUtil.makeFirstLetterLower(enumProp.getName()));		
		String totalPendingString = replacingPlaceholders(PropertiesCodeEnum, placeholderValueMap);
		
		return totalPendingString;
	}
	
	/**
	 * Fills PropertiesCodeRegular; <<PropType>> is the Java type supplied by the caller and
	 * <<PropName>> the property name with a lower first letter, for example "Emails" gives
	 * "emails".
	 */
	public String regularPropertiesCode (CsdlEntityType entityType,String newLine, CsdlProperty regProp, String propName,String collectionTblName, String type) {
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<columnName>>", propName);
		placeholderValueMap.put("<<schemaName>>", databaseName);
		placeholderValueMap.put("<<collectionTblName>>", collectionTblName);
		placeholderValueMap.put("<<joinColumnName>>",entityType.getKey().get(0).getName());
		placeholderValueMap.put("<<PropType>>", type);		
		placeholderValueMap.put("<<PropName>>", GenUtil.makeFirstLetterLower(regProp.getName()));		
		String totalPendingString = replacingPlaceholders(PropertiesCodeRegular, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Only when the custom property is regular are the names replaced by the hierarchy root. A
	 * regular collection on "Employee" whose root is now "AbstractPerson" gets "AbstractPerson" as
	 * both source and target; enum and complex properties keep their names. Both names then need
	 * an index node.
	 */
	private JoinTableDetails joinTableDetl(String sourceEtypeName,String targetEntityTypeName,
			JoinTableDetails joinTableDetails, CsdlProperty originalProp) {
		CustomEntityType customEntityType = customEntityTypesMap.get(sourceEtypeName);
		boolean regularProperty = customEntityType.getCustomProperty(originalProp.getName()).isRegularProperty();
		if(regularProperty) {
			if(getIndexedEntityTypes().get(sourceEtypeName).getRootNodeName() != null) {
				sourceEtypeName = getIndexedEntityTypes().get(sourceEtypeName).getRootNodeName();
			}
			if(getIndexedEntityTypes().get(targetEntityTypeName).getRootNodeName() != null) {
				targetEntityTypeName = getIndexedEntityTypes().get(targetEntityTypeName).getRootNodeName();
			}
		}
		joinTableDetails.setSourceEtypeName(sourceEtypeName);
		joinTableDetails.setPropName(originalProp.getName());
		joinTableDetails.setTargetEtypeName(targetEntityTypeName);
		return joinTableDetails;
	}
	/**
	 * Appends with a line separator when the type already has a snippet, as Map.merge does in the
	 * other branches.
	 */
	private void addToOneToOneSourceCodeWithOutPartnerMap(CsdlEntityType entityType, String newLine, String total) {
		if(getOneToOneWithOutPartnerSrcCode().containsKey(entityType.getName())) {
			String  existingCode = getOneToOneWithOutPartnerSrcCode().get(entityType.getName());
			total = existingCode + newLine+total;
			getOneToOneWithOutPartnerSrcCode().put(entityType.getName(), total);
		} else {
			getOneToOneWithOutPartnerSrcCode().put(entityType.getName(), total);
		}
	}
	/**
	 * Same joining rule as addToOneToOneSourceCodeWithOutPartnerMap, for many-to-many source
	 * snippets.
	 */
	private void addToManyToManySourceCodeMap(CsdlEntityType entityType, String newLine, String total) {
		if(getManyToManySourceCode().containsKey(entityType.getName())) {
			String  existingCode = getManyToManySourceCode().get(entityType.getName());
			total = existingCode + newLine+total;
			getManyToManySourceCode().put(entityType.getName(), total);
		} else {
			getManyToManySourceCode().put(entityType.getName(), total);
		}
	}
	/**
	 * Same joining rule, keyed by the target type's name.
	 */
	private void addTomanyToManyTargetCode(CsdlEntityType targetentityType, String newLine, String total) {
		if(getManyToManyTargetCode().containsKey(targetentityType.getName())) {
			String  existingCode = getManyToManyTargetCode().get(targetentityType.getName());
			total = existingCode + newLine+total;
			getManyToManyTargetCode().put(targetentityType.getName(), total);
		} else {
			getManyToManyTargetCode().put(targetentityType.getName(), total);
		}
	}
	/**
	 * Target-side many-to-many snippet: fills the source type name and both property names with a
	 * lower first letter, taking the partner property found on the target.
	 */
	private String pendingManyToManyBiDirCollectionOnTarget(CsdlEntityType entityType, CsdlNavigationProperty navProp, String navETypeName, CsdlNavigationProperty tarNavProp) {
		log.info("ManyToMany with partner and collection on target side");
		String targetNavPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(tarNavProp.getName());
		String navPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(navProp.getName());
		
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		
		placeholderValueMap.put("<<eTypeName>>", entityType.getName());
		placeholderValueMap.put("<<targetNavPropNameFirstLetterLower>>", targetNavPropNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(ManyToMany_Target, placeholderValueMap);
		
		return totalPendingString;
	}

	/**
	 * Source-side many-to-many snippet. With source key "Id", target key "Id" and property
	 * "Orders", <<navETypeKeyName>> becomes "Orders"; with target key "OrderId" it stays
	 * "OrderId". The <<namespace>> marker is filled with databaseName.
	 */
	private String source_OneToManyWithPartnerCollectionOnTargetSide( CsdlEntityType entityType, String navETypeName,
			String newLine, String navPropNameFirstLetterLower, String targetETypeKeyName, String navPropName, String namespace) {
		String eTypeKeyName = entityType.getKey().get(0).getName();
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<eTypeName>>", entityType.getName());
		placeholderValueMap.put("<<navPropName>>", navPropName);
		placeholderValueMap.put("<<eTypeKeyName>>", eTypeKeyName);
		// Equal key names would give the join table one column twice; the target column then takes
		// the property name, as LiquibaseForeignKeyConstraints names it.
		placeholderValueMap.put("<<navETypeKeyName>>", eTypeKeyName.equals(targetETypeKeyName) ? navPropName : targetETypeKeyName);
		placeholderValueMap.put("<<namespace>>", databaseName);
		placeholderValueMap.put("<<navETypeName>>", navETypeName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(ManyToMany_Source, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Source-side snippet for a collection without partner; the key rule and the <<namespace>>
	 * value follow the many-to-many case. The marker here is spelled <<navEtypeName>>.
	 */
	private String source_OneToManyWithoutPartner( CsdlNavigationProperty navProp, String navETypeName,
			String newLine, String navPropNameFirstLetterLower, String targetETypeKeyName, CsdlEntityType entityType, String namespace) {
		String eTypeKeyName = entityType.getKey().get(0).getName();
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<eTypeName>>", entityType.getName());
		placeholderValueMap.put("<<navPropName>>", navProp.getName());
		placeholderValueMap.put("<<eTypeKeyName>>", eTypeKeyName);
		// Equal key names: the target column takes the property name, as in the many-to-many case.
		placeholderValueMap.put("<<navETypeKeyName>>", eTypeKeyName.equals(targetETypeKeyName) ? navProp.getName() : targetETypeKeyName);
		placeholderValueMap.put("<<namespace>>", databaseName);
		placeholderValueMap.put("<<navEtypeName>>", navETypeName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(OneToMany_Without_Partner, placeholderValueMap);
		
		return totalPendingString;
	}
	
	/**
	 * Source-side snippet for a single-valued property whose partner is a collection: fills the
	 * target name, its first key name and that key's Java type.
	 */
	private String source_OneToOneWithPartnerCollectionOnTargetSide( String navETypeName, String newLine,
			String targetEtypeName, String navPropNameFirstLetterLower, String targetETypeKeyName, String joinColProp) {
		String navETypeNameFirstLetterLower = GenUtil.makeFirstLetterLower(navETypeName);
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<navETypeName>>", navETypeName);
		placeholderValueMap.put("<<navETypeKeyName>>", targetETypeKeyName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		placeholderValueMap.put("<<navETypeNameFirstLetterLower>>", navETypeNameFirstLetterLower);
		placeholderValueMap.put("<<javaTypeNavETypeKey>>", joinColProp);
		String totalPendingString = replacingPlaceholders(OneToOne_Birectional_CollectionOnTarget_Source, placeholderValueMap);
		
		return totalPendingString;
	}

	/**
	 * Target-side snippet for the same case; the partner must exist on the target, or the getName
	 * call throws a NullPointerException.
	 */
	private String target_OneToOneWithPartnerCollectionOnTargetSide( CsdlNavigationProperty navProp, String newLine,
			String sourceEtypeName, String targetEtypeName, CsdlEntityType targetEntityType) {
		CsdlNavigationProperty tarNavProp = targetEntityType.getNavigationProperty(navProp.getPartner());
		String targetNavPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(tarNavProp.getName());
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<navETypeNameFirstLetterLower>>", GenUtil.makeFirstLetterLower(targetEtypeName));
		placeholderValueMap.put("<<eTypeName>>", sourceEtypeName);
		placeholderValueMap.put("<<targetNavPropNameFirstLetterLower>>", targetNavPropNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(OneToOne_Birectional_CollectionOnTarget_Target, placeholderValueMap);
		
		return totalPendingString;
	}

	/**
	 * Source-side bidirectional one-to-one snippet, filled with the source and target names, the
	 * target's first key and its Java type.
	 */
	private String srcCodeOneToOneBiDirNotCollectionOnTarget(CsdlEntityType entityType, CsdlNavigationProperty navProp,
			String navETypeName, String sourceEtypeName, String newLine, String joinColProp,
			String targetETypeKeyName, String navPropNameFirstLetterLower) {
		String eTypeNameFirstLetterLower = GenUtil.makeFirstLetterLower(sourceEtypeName);
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<eTypeName>>", sourceEtypeName);
		placeholderValueMap.put("<<navPropName>>", navProp.getName());
		placeholderValueMap.put("<<navETypeKeyName>>", targetETypeKeyName);
		placeholderValueMap.put("<<navETypeName>>", navETypeName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		placeholderValueMap.put("<<javaTypeNavETypeKey>>", joinColProp);
		placeholderValueMap.put("<<eTypeNameFirstLetterLower>>", eTypeNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(OneToOne_With_Partner_Source, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Target-side bidirectional one-to-one snippet: uses the partner property on the target and
	 * the type it points to, stripped of the schema namespace.
	 */
	private String pendingOneToOneBiDirNotCollectionOnTarget( CsdlEntityType entityType, CsdlNavigationProperty navProp,String navETypeName, CsdlNavigationProperty targetNavProp) {
		
		log.info("OneToOne with partner and NOT collection on target side");
		String navPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(navProp.getName());
		String targetNavPropETypeName = GenUtil.removeSchemaName(getSchema(), targetNavProp.getType());
		String targetNavPropNameFirstLetterLower = GenUtil.makeFirstLetterLower(targetNavProp.getName());
		
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		placeholderValueMap.put("<<targetNavPropETypeName>>", targetNavPropETypeName);
		placeholderValueMap.put("<<targetNavPropNameFirstLetterLower>>", targetNavPropNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(OneToOne_With_Partner_Target_1, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Same markers as the bidirectional one-to-one source, filled into the template for a
	 * single-valued property without partner.
	 */
	private String srcCodeOneToOneWithoutPartner(CsdlEntityType entityType, CsdlNavigationProperty navProp,
			String navETypeName, String sourceEtypeName, String newLine, String joinColProp,
			String targetETypeKeyName, String navPropNameFirstLetterLower) {
		String eTypeNameFirstLetterLower = GenUtil.makeFirstLetterLower(sourceEtypeName);
		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<eTypeName>>", sourceEtypeName);
		placeholderValueMap.put("<<navPropName>>", navProp.getName());
		placeholderValueMap.put("<<navETypeKeyName>>", targetETypeKeyName);
		placeholderValueMap.put("<<navETypeName>>", navETypeName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		placeholderValueMap.put("<<javaTypeNavETypeKey>>", joinColProp);
		placeholderValueMap.put("<<eTypeNameFirstLetterLower>>", eTypeNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(OneToOne_Without_Partner_Source, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Fills any named template from custom type views, with a superset of the markers used
	 * elsewhere. Markers absent from the template are simply not found. The property needs a
	 * partner that exists on its target type, and both types need a first key, or a
	 * NullPointerException is thrown.
	 */
	public String codeReplacingPlaceholder(CustomEntityType eType, CustomNavProp navProp, String placeholderFileName) {
		String eTypeName = eType.getName();
		String eTypeNameFirstLetterLower = eType.getNameFirstLetterLower();
		String eTypeKeyName = eType.getCustomKeyPropertyFirst().getName(); // only the first key is used
		String navPropName = navProp.getName();
		CustomEntityType navEType = navProp.getTargetEntityType();
		String navETypeNameFirstLetterLower = navEType.getNameFirstLetterLower();
		String navETypeKeyName = navEType.getCustomKeyPropertyFirst().getName(); // only the first key is used
		String javaTypeNavETypeKey = navProp.getTargetEntityType().getJavaTypeOfFirstKey();
		String navETypeName = navEType.getName();
		String navPropNameFirstLetterLower = navProp.getNameFirstLetterLower();
		CustomNavProp targetNavProperty = navProp.getTargetEntityType().getNavProperty(navProp.getPartner());
		String targetNavPropNameFirstLetterLower = targetNavProperty.getNameFirstLetterLower();
		String targetNavPropETypeName = targetNavProperty.getTargetEntityType().getName();
		


		Map<String,String> placeholderValueMap = new HashMap<>();
		placeholderValueMap.put("<<eTypeName>>", eTypeName);
		placeholderValueMap.put("<<navPropName>>", navPropName);
		placeholderValueMap.put("<<navETypeKeyName>>", navETypeKeyName);
		placeholderValueMap.put("<<navETypeName>>", navETypeName);
		placeholderValueMap.put("<<navPropNameFirstLetterLower>>", navPropNameFirstLetterLower);
		placeholderValueMap.put("<<javaTypeNavETypeKey>>", javaTypeNavETypeKey);
		placeholderValueMap.put("<<eTypeNameFirstLetterLower>>", eTypeNameFirstLetterLower);
		
		placeholderValueMap.put("<<eTypeKeyName>>", eTypeKeyName);
		placeholderValueMap.put("<<targetNavPropETypeName>>", targetNavPropETypeName);
		placeholderValueMap.put("<<targetNavPropNameFirstLetterLower>>", targetNavPropNameFirstLetterLower);
		placeholderValueMap.put("<<navETypeNameFirstLetterLower>>", navETypeNameFirstLetterLower);
		String totalPendingString = replacingPlaceholders(placeholderFileName, placeholderValueMap);
		
		return totalPendingString;
	}
	/**
	 * Replaces the source and target names with their hierarchy roots when the index nodes name
	 * one, so join tables of derived types refer to the root. Every call in this class passes a
	 * navigation property and a null property.
	 */
	private JoinTableDetails joinTableDetails(String entityTypeName, String sourceEtypeName, String navETypeName,
			JoinTableDetails joinTableDetails, String targetEtypeName, CsdlNavigationProperty navProp, CsdlProperty originalProp) {
		if(getIndexedEntityTypes().get(entityTypeName).getRootNodeName() != null) {
			sourceEtypeName = getIndexedEntityTypes().get(entityTypeName).getRootNodeName();
		}
		if(getIndexedEntityTypes().get(navETypeName).getRootNodeName() != null) {
			targetEtypeName = getIndexedEntityTypes().get(navETypeName).getRootNodeName();
		}
		
		joinTableDetails.setSourceEtypeName(sourceEtypeName );
		if(Objects.nonNull(navProp))
			joinTableDetails.setNavPropName(navProp.getName());
		else
			joinTableDetails.setNavPropName(originalProp.getName());
		
		
		joinTableDetails.setTargetEtypeName(targetEtypeName);
		return joinTableDetails;
	}
	/**
	 * String.replaceAll reads each marker as a regular expression and each value as a replacement
	 * string; "<" and ">" match literally, but a "$" or "\" in a value is treated as a group
	 * reference or escape. HashMap order decides which marker is replaced first.
	 */
	private String replacingPlaceholders(String resourceFileName, Map<String, String> placeholderValueMap) {
		String codeLines = GenUtil.getResourceFileContent(resourceFileName);
		Set<String> placeholdersSet = placeholderValueMap.keySet();
		for (String placeholder : placeholdersSet) {
			String value = placeholderValueMap.get(placeholder);
			codeLines = codeLines.replaceAll(placeholder,value);
		}
		return codeLines;
	}
	/**
	 * Returns the field itself, so callers that change the map change this object's results; the
	 * other getters behave the same way.
	 */
	public Map<String, JoinTableDetails> getJoinTableMap() {
		return joinTableMap;
	}
	public void setJoinTableMap(Map<String, JoinTableDetails> joinTableMap) {
		this.joinTableMap = joinTableMap;
	}
	public Map<String, CsdlEnumType> getConverterMap() {
		return converterMap;
	}
	public void setConverterMap(Map<String, CsdlEnumType> converterMap) {
		this.converterMap = converterMap;
	}
	public CsdlSchema getSchema() {
		return schema;
	}
	public void setSchema(CsdlSchema schema) {
		this.schema = schema;
	}
	public Map<String, CsdlEntityType> getEntityTypesMap() {
		return entityTypesMap;
	}
	public void setEntityTypesMap(Map<String, CsdlEntityType> entityTypesMap) {
		this.entityTypesMap = entityTypesMap;
	}

	public Map<String, IndexedNode> getIndexedEntityTypes() {
		return indexedEntityTypes;
	}
	public void setIndexedEntityTypes(Map<String, IndexedNode> indexedEntityTypes) {
		this.indexedEntityTypes = indexedEntityTypes;
	}
	public List<String> getExcludeSourceETypesOneToOne4Bidirectional() {
		return excludeSourceETypesOneToOne4Bidirectional;
	}
	public void setExcludeSourceETypesOneToOne4Bidirectional(List<String> excludeSourceETypesOneToOne4Bidirectional) {
		this.excludeSourceETypesOneToOne4Bidirectional = excludeSourceETypesOneToOne4Bidirectional;
	}
	public List<String> getExcludeSourceETypesManyToMany4Bidirectional() {
		return excludeSourceETypesManyToMany4Bidirectional;
	}
	public void setExcludeSourceETypesManyToMany4Bidirectional(List<String> excludeSourceETypesManyToMany4Bidirectional) {
		this.excludeSourceETypesManyToMany4Bidirectional = excludeSourceETypesManyToMany4Bidirectional;
	}
	public List<String> getTables() {
		return tables;
	}
	public void setTables(List<String> tables) {
		this.tables = tables;
	}
	public Map<String, String> getNameTypesMap() {
		return nameTypesMap;
	}
	public void setNameTypesMap(Map<String, String> nameTypesMap) {
		this.nameTypesMap = nameTypesMap;
	}
	public Map<String, String> getOneToOneWithPartnerTargetCode() {
		return OneToOneWithPartnerTargetCode;
	}
	/**
	 * Assigns the field whose name starts with a capital letter.
	 */
	public void setOneToOneWithPartnerTargetCode(Map<String, String> oneToOneWithPartnerTargetCode) {
		OneToOneWithPartnerTargetCode = oneToOneWithPartnerTargetCode;
	}
	public Map<String, String> getOneToOneWithPartnerSourceCode() {
		return oneToOneWithPartnerSourceCode;
	}
	public void setOneToOneWithPartnerSourceCode(Map<String, String> oneToOneWithPartnerSourceCode) {
		this.oneToOneWithPartnerSourceCode = oneToOneWithPartnerSourceCode;
	}
	public Map<String, String> getOneToManySourceCode() {
		return oneToManySourceCode;
	}
	public void setOneToManySourceCode(Map<String, String> oneToManySourceCode) {
		this.oneToManySourceCode = oneToManySourceCode;
	}

	public Map<String, String> getManyToManySourceCode() {
		return manyToManySourceCode;
	}
	public void setManyToManySourceCode(Map<String, String> manyToManySourceCode) {
		this.manyToManySourceCode = manyToManySourceCode;
	}
	public Map<String, String> getManyToManyTargetCode() {
		return manyToManyTargetCode;
	}
	public void setManyToManyTargetCode(Map<String, String> manyToManyTargetCode) {
		this.manyToManyTargetCode = manyToManyTargetCode;
	}
	public Map<String, String> getManyToOneSrcCase() {
		return manyToOneSrcCase;
	}
	public void setManyToOneSrcCase(Map<String, String> manyToOneSrcCase) {
		this.manyToOneSrcCase = manyToOneSrcCase;
	}
	public Map<String, String> getManyToOneTarCase() {
		return manyToOneTarCase;
	}
	public void setManyToOneTarCase(Map<String, String> manyToOneTarCase) {
		this.manyToOneTarCase = manyToOneTarCase;
	}
	public Map<String, String> getOneToOneWithOutPartnerSrcCode() {
		return oneToOneWithOutPartnerSrcCode;
	}
	public void setOneToOneWithOutPartnerSrcCode(Map<String, String> oneToOneWithOutPartnerSrcCode) {
		this.oneToOneWithOutPartnerSrcCode = oneToOneWithOutPartnerSrcCode;
	}
	public Map<String, String> getRegularPropsCollection() {
		return regularPropsCollection;
	}
	public void setRegularPropsCollection(Map<String, String> regularPropsCollection) {
		this.regularPropsCollection = regularPropsCollection;
	}
	public Map<String, String> getEnumPropsCollection() {
		return enumPropsCollection;
	}
	public void setEnumPropsCollection(Map<String, String> enumPropsCollection) {
		this.enumPropsCollection = enumPropsCollection;
	}
	public Map<String, String> getComplPropsCollection() {
		return complPropsCollection;
	}
	public void setComplPropsCollection(Map<String, String> complPropsCollection) {
		this.complPropsCollection = complPropsCollection;
	}
	public Map<String, String> getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints() {
		return oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints;
	}
	public void setOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints(
			Map<String, String> oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints) {
		this.oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints = oneToOneWithPartnerCollectionOnTargetSrcCodeConstraints;
	}
	public Map<String, String> getOneToOneWithPartnerSrcCodeConstraints() {
		return oneToOneWithPartnerSrcCodeConstraints;
	}
	public void setOneToOneWithPartnerSrcCodeConstraints(Map<String, String> oneToOneWithPartnerSrcCodeConstraints) {
		this.oneToOneWithPartnerSrcCodeConstraints = oneToOneWithPartnerSrcCodeConstraints;
	}
	public Map<String, String> getOneToManyWithoutPartnerSrcCodeConstraints() {
		return oneToManyWithoutPartnerSrcCodeConstraints;
	}
	public void setOneToManyWithoutPartnerSrcCodeConstraints(Map<String, String> oneToManyWithoutPartnerSrcCodeConstraints) {
		this.oneToManyWithoutPartnerSrcCodeConstraints = oneToManyWithoutPartnerSrcCodeConstraints;
	}
	public Map<String, String> getManyToManySrcCodeConstraints() {
		return manyToManySrcCodeConstraints;
	}
	public void setManyToManySrcCodeConstraints(Map<String, String> manyToManySrcCodeConstraints) {
		this.manyToManySrcCodeConstraints = manyToManySrcCodeConstraints;
	}
	public Map<String, String> getCollectionTableSrcCodeConstraints() {
		return collectionTableSrcCodeConstraints;
	}
	public void setCollectionTableSrcCodeConstraints(Map<String, String> collectionTableSrcCodeConstraints) {
		this.collectionTableSrcCodeConstraints = collectionTableSrcCodeConstraints;
	}
	public List<String> getExcludeSourceETypesManyToOneCase4Bidirectional() {
		return excludeSourceETypesManyToOneCase4Bidirectional;
	}
	public void setExcludeSourceETypesManyToOneCase4Bidirectional(
			List<String> excludeSourceETypesManyToOneCase4Bidirectional) {
		this.excludeSourceETypesManyToOneCase4Bidirectional = excludeSourceETypesManyToOneCase4Bidirectional;
	}
	public Map<String, String> getOneToOneWithoutPartnerSrcCodeConstraints() {
		return oneToOneWithoutPartnerSrcCodeConstraints;
	}
	public void setOneToOneWithoutPartnerSrcCodeConstraints(Map<String, String> oneToOneWithoutPartnerSrcCodeConstraints) {
		this.oneToOneWithoutPartnerSrcCodeConstraints = oneToOneWithoutPartnerSrcCodeConstraints;
	}
	public Map<String, String> getManyToOneTarCase1() {
		return manyToOneTarCase1;
	}
	public void setManyToOneTarCase1(Map<String, String> manyToOneTarCase1) {
		this.manyToOneTarCase1 = manyToOneTarCase1;
	}
	public Map<String, String> getManyToOneSrcCase1() {
		return manyToOneSrcCase1;
	}
	public void setManyToOneSrcCase1(Map<String, String> manyToOneSrcCase1) {
		this.manyToOneSrcCase1 = manyToOneSrcCase1;
	}

}
