/*
 * Holds one inheritance hierarchy as plain mutable state: a name, the root's name, and the member
 * entity types both as IndexedNode objects and as names. Both lists start empty, so a new
 * Hierarchy never returns null from its list getters. The getters hand out the stored lists
 * themselves, so callers fill them in place, and the setters swap in a different list.
 */
package com.zenrivio.generators.core.odata;

import java.util.ArrayList;
import java.util.List;

/**
 * One inheritance hierarchy of entity types: its root and its members, as nodes and as names.
 */
public class Hierarchy {

    private String name;
    private String rootNode;
    private List<IndexedNode> entitiesList = new ArrayList<>();
    private List<String> entityNamesList = new ArrayList<>();

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getRootNode() {
	return rootNode;
    }

    public void setRootNode(String rootNode) {
	this.rootNode = rootNode;
    }

    public List<IndexedNode> getEntitiesList() {
	return entitiesList;
    }

    public void setEntitiesList(List<IndexedNode> entitiesList) {
	this.entitiesList = entitiesList;
    }

    public List<String> getEntityNamesList() {
	return entityNamesList;
    }

    public void setEntityNamesList(List<String> entityNamesList) {
	this.entityNamesList = entityNamesList;
    }

    @Override
    public String toString() {
	// The IndexedNode list is left out, so the printed form names members only through
	// entityNamesList.
	return "Hierarchy [name=" + name + ", rootNode=" + rootNode + ", entityNamesList=" + entityNamesList + "]";
    }

}
