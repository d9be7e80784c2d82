/*
 * Reads OData entity types and links each one to its base type through IndexedNode parent and
 * child references. It then numbers every node depth-first below its top-level node and groups the
 * nodes into Hierarchy objects keyed by root name. indexEntityTypes must run first, because
 * createHierarchies relies on the index and rootNodeName values it sets. Numbering is shared
 * through the static counter index, which is reset for each top-level node.
 */
package com.zenrivio.generators.core.odata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.client.api.ODataClient;
import org.apache.olingo.client.api.edm.xml.XMLMetadata;
import org.apache.olingo.client.core.ODataClientFactory;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.format.ContentType;

/**
 * Builds inheritance hierarchies of entity types from OData metadata.
 */
public class Hierarchies {

    public static void main(String[] args) {
	// Resolved against the working directory. Only the first schema in the file is used.
	String metadataXMLFileName = "metadata_trippin.xml";

	try (FileInputStream stream = new FileInputStream(new File(metadataXMLFileName))) {
	    ODataClient client = ODataClientFactory.getClient();
	    XMLMetadata metadata = client.getDeserializer(ContentType.APPLICATION_XML).toMetadata(stream);

	    List<CsdlEntityType> entityTypesList = metadata.getSchemas().get(0).getEntityTypes();
	    String namespace = metadata.getSchemas().get(0).getNamespace();
	    Hierarchies hierarchies = new Hierarchies();
	    // The namespace lets qualified base-type names be reduced to the plain names used as map
	    // keys.
	    Map<String, IndexedNode> indexedEntityTypesMap = hierarchies.indexEntityTypes(entityTypesList, namespace);
	    Map<String, Hierarchy> hierarchiesMap = new HashMap<>();
	    hierarchies.createHierarchies(indexedEntityTypesMap, hierarchiesMap);
	    System.out.println(hierarchiesMap);
	    System.out.println(indexedEntityTypesMap);
	    System.out.println("I will hold execution here for you :) ");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Groups nodes by root. Roots (index 0) are keyed by their own name, others by rootNodeName.
     * HashMap order is arbitrary, so a child may create the hierarchy; it is still named after the
     * root.
     */
    void createHierarchies (Map<String, IndexedNode> indexedEntityTypesMap,
                           Map<String, Hierarchy> hierarchiesMap ) {
	for(String indexedEType : indexedEntityTypesMap.keySet()) {
	    IndexedNode indexedNode = indexedEntityTypesMap.get(indexedEType);
	    String name = indexedNode.getName();
	    String rootNodeName = indexedNode.getRootNodeName();
	    int index = indexedNode.getIndex();
	    if(index == 0) {
		boolean isAlreadyPresent = hierarchiesMap.containsKey(name);
		if (isAlreadyPresent == true) {
		    Hierarchy hierarchy = hierarchiesMap.get(name);
		    hierarchy.getEntitiesList().add(indexedNode);
		    hierarchy.getEntityNamesList().add(name);
		}else {
		    Hierarchy hierarchy = new Hierarchy();
		    hierarchy.setName(name);
		    hierarchy.setRootNode(name);
		    hierarchy.getEntitiesList().add(indexedNode);
		    hierarchy.getEntityNamesList().add(name);
		    hierarchiesMap.put(name, hierarchy);
		}
	    } else {
		// A non-root is filed under the rootNodeName set by updateIndex. For example, Person,
		// Employee (index 1) and Manager (index 2) all end up in the hierarchy named "Person".
		boolean isAlreadyPresent = hierarchiesMap.containsKey(rootNodeName);
		if(isAlreadyPresent == true) {
		    Hierarchy hierarchy = hierarchiesMap.get(rootNodeName);
		    hierarchy.getEntitiesList().add(indexedNode);
		    hierarchy.getEntityNamesList().add(name);
		}else {
		    Hierarchy hierarchy = new Hierarchy();
		    hierarchy.setName(rootNodeName);
		    hierarchy.setRootNode(rootNodeName);
		    hierarchy.getEntitiesList().add(indexedNode);
		    hierarchy.getEntityNamesList().add(name);
		    hierarchiesMap.put(rootNodeName, hierarchy);
		}
	    }
	}
    }

    /**
     * Static, so the counter is shared by every Hierarchies instance and every updateIndex call.
     */
    private static transient int index = 0;
    /**
     * Indexes entity types by their position in the inheritance hierarchy.
     * 
     * @param entityTypesList
     * @param namespace
     * @return map of entity type name to its indexed node
     * @throws FileNotFoundException
     */
    public Map<String, IndexedNode> indexEntityTypes(List<CsdlEntityType> entityTypesList, String namespace)
	    throws FileNotFoundException {

	Map<String, IndexedNode> entityHierarchyMap = new HashMap<>();

	/**
	 * Create Parent - Child hierarchy.
	 */
	for (CsdlEntityType entityType : entityTypesList) {
	    // Abstract types become roots even when they name a base type. If a node already exists,
	    // for example as a placeholder parent made by an earlier subtype, it is kept along with
	    // its children.
	    if (entityType.isAbstract() || entityType.getBaseType() == null) {
		if (!entityHierarchyMap.containsKey(entityType.getName())) {
		    entityHierarchyMap.put(entityType.getName(), new IndexedNode(entityType.getName(), 0, null, null));
		}
		continue;
	    }
	    // Map keys are unqualified names, so the base type's namespace is stripped before the
	    // lookup.
	    IndexedNode existingParentNode = entityHierarchyMap
		    .get(removeSchemaName(namespace, entityType.getBaseType()));
	    IndexedNode existingChildNode = entityHierarchyMap.get(entityType.getName());
	    IndexedNode currentParentNode = null;
	    IndexedNode currentChildNode;
	    // The child may already exist as a placeholder parent created for one of its own subtypes.
	    if (existingChildNode == null) {
		currentChildNode = new IndexedNode(entityType.getName(), 0, null, null);
	    } else {
		currentChildNode = existingChildNode;
	    }
	    if (existingParentNode == null) {
		// The placeholder parent is kept when its own type is processed later, so children
		// gathered before then are not lost.
		currentParentNode = new IndexedNode(removeSchemaName(namespace, entityType.getBaseType()), 0, null,
			currentChildNode);
		currentChildNode.setParent(currentParentNode);
	    } else {
		currentChildNode.setParent(existingParentNode);
		existingParentNode.setChildList(currentChildNode);
	    }
	    entityHierarchyMap.put(currentChildNode.getName(), currentChildNode);
	    if (currentParentNode != null) {
		entityHierarchyMap.put(currentParentNode.getName(), currentParentNode);
	    }
	}
	/** Index the nodes below each top most parent. */
	entityHierarchyMap.values().stream().filter(indexedNode -> indexedNode.getParent() == null) // Top most parents
		.forEach(indexedNode -> {
		    // Each tree is numbered from 1. For example, with Person → Employee → Manager and
		    // Person → Customer, the numbers are Employee 1, Manager 2 and Customer 3, in
		    // depth-first order of childList.
		    index = 0;
		    updateIndex(indexedNode, indexedNode.getName());
		});
	return entityHierarchyMap;
    }

    private void updateIndex(IndexedNode indexedNode, String rootNodeName) {
	if (indexedNode.getChildList().isEmpty()) {
	    return;
	}
	for (IndexedNode listItem : indexedNode.getChildList()) {
	    // Pre-increment makes the first child 1, leaving 0 for the top-level node.
	    listItem.setIndex(++index);
	    listItem.setRootNodeName(rootNodeName);
	    updateIndex(listItem, rootNodeName);
	}
    }

    public static String removeSchemaName(String namespace, String name) {
	// replaceFirst treats its first argument as a regular expression, so each dot matches any
	// character. "A.B.Person" with namespace "A.B" gives "Person", and a name without the prefix
	// is returned unchanged.
	name = name.replaceFirst(namespace + ".", "");
	return name;
    }

}
