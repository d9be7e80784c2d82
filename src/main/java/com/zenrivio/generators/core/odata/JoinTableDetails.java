/*
 * Serializable holder that describes a link from a source entity type, through a navigation
 * property, to a target entity type, with flags for the kind of property involved. Every field is
 * filled through its setter and defaults to null or false.
 */
package com.zenrivio.generators.core.odata;

import java.io.Serializable;

/**
 * Details of a join between a source and a target entity type.
 *
 */
public class JoinTableDetails implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -6313299689177369513L;

    private String sourceEtypeName;
    private String navPropName;

    private String targetEtypeName;
    private String propName;
    /**
     * These flags are independent booleans, and nothing in this class keeps them mutually
     * exclusive.
     */
    private boolean isRegularProperty;
    private boolean isComplexProperty;
    private boolean isEnumProperty;
    
    private boolean isComplexType;
    
    /**
     * The is/set pairs expose each flag as a JavaBeans boolean property, here named complexType.
     */
    public boolean isComplexType() {
        return isComplexType;
    }

    public void setComplexType(boolean isComplexType) {
        this.isComplexType = isComplexType;
    }

    public String getSourceEtypeName() {
	return sourceEtypeName;
    }

    public void setSourceEtypeName(String sourceEtypeName) {
	this.sourceEtypeName = sourceEtypeName;
    }

    public String getNavPropName() {
	return navPropName;
    }

    public void setNavPropName(String navPropName) {
	this.navPropName = navPropName;
    }

    public String getTargetEtypeName() {
	return targetEtypeName;
    }

    public void setTargetEtypeName(String targetEtypeName) {
	this.targetEtypeName = targetEtypeName;
    }

    public String getPropName() {
	return propName;
    }

    public void setPropName(String propName) {
	this.propName = propName;
    }

    public boolean isRegularProperty() {
	return isRegularProperty;
    }

    public void setRegularProperty(boolean isRegularProperty) {
	this.isRegularProperty = isRegularProperty;
    }

    public boolean isComplexProperty() {
	return isComplexProperty;
    }

    public void setComplexProperty(boolean isComplexProperty) {
	this.isComplexProperty = isComplexProperty;
    }

    public boolean isEnumProperty() {
	return isEnumProperty;
    }

    public void setEnumProperty(boolean isEnumProperty) {
	this.isEnumProperty = isEnumProperty;
    }

}
