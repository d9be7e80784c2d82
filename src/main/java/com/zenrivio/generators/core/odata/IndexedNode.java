/*
 * Mutable tree node for one entity type, holding a parent link, its children, and an index that
 * counts depth-first from 1 below the top node. Top-level nodes keep index 0, and their
 * rootNodeName stays null because only descendants receive one.
 */
package com.zenrivio.generators.core.odata;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of an entity type hierarchy, with its index below the root node.
 */
public class IndexedNode {

    private String name;
    private String rootNodeName;
    private Integer index;
    private IndexedNode parent;
    /**
     * Final and only ever appended to, so a node's children keep the order in which they were
     * linked.
     */
    private final List<IndexedNode> childList = new ArrayList<>();

    public IndexedNode(String name, Integer index, IndexedNode parent, IndexedNode child) {
	this.name = name;
	this.index = index;
	this.parent = parent;
	if (child != null)
	    this.childList.add(child);
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getRootNodeName() {
	return rootNodeName;
    }

    public void setRootNodeName(String rootNodeName) {
	this.rootNodeName = rootNodeName;
    }

    public Integer getIndex() {
	return index;
    }

    public void setIndex(Integer index) {
	this.index = index;
    }

    public IndexedNode getParent() {
	return parent;
    }

    public void setParent(IndexedNode parent) {
	this.parent = parent;
    }

    public List<IndexedNode> getChildList() {
	return childList;
    }

    /**
     * Appends rather than replaces, and ignores null, matching the constructor's child argument.
     */
    public void setChildList(IndexedNode child) {
	if (child != null)
	    this.childList.add(child);
    }

    @Override
    public String toString() {
	return "IndexedNode [name=" + name + ", index=" + index + " rootNode=" + rootNodeName + "]";
    }

}
