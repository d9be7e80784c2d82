/*
 * Extends the Olingo CSDL entity type with CustomProperty and CustomNavProp lists, lookups by
 * name, first-key metadata and case variants of the type name. Properties reach the lists in two
 * ways: setCustomKeyPropertyFirst appends one key property, and setCustomProperties installs a
 * whole list and sorts it into regular, enum and complex lists by each property's flags. The order
 * of those two calls decides which lists hold the key property.
 */
package com.zenrivio.generators.core.types;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;

public class CustomEntityType extends CsdlEntityType {

	private String typeOfFirstKey;
	private String javaTypeOfFirstKey;
	private String nameFirstLetterLower;
	private String nameFirstLetterUpper;
	
	private CustomProperty customKeyPropertyFirst;
	private CustomProperty customNonKeyPropertyFirst;
	
	/**
	 * Starts empty rather than null, so getCustomProperty can be called before any property is set
	 * and then returns null.
	 */
	private List<CustomProperty> customProperties = new ArrayList<>();
	
	private List<CustomProperty> allRegularProperties = new ArrayList<>();
	private List<CustomProperty> allEnumTypeProperties = new ArrayList<>();
	private List<CustomProperty> allComplexTypeProperties = new ArrayList<>();
	
	private List<CustomNavProp> allNavProps  = new ArrayList<>();
	
	public List<CustomNavProp> getAllNavProps() {
		return allNavProps;
	}

	public void setAllNavProps(List<CustomNavProp> allNavProps) {
		this.allNavProps = allNavProps;
	}

	/**
	 * Returns the first navigation property whose name equals the argument, or null when none
	 * matches or the list is empty.
	 */
	public CustomNavProp getNavProperty(String navPropName) {
		for (CustomNavProp customNavProp : allNavProps) {
			if (customNavProp.getName().equals(navPropName))
				return customNavProp;
		}
		return null;
	}
	
	public String getTypeOfFirstKey() {
		return typeOfFirstKey;
	}

	public void setTypeOfFirstKey(String typeOfFirstKey) {
		this.typeOfFirstKey = typeOfFirstKey;
	}

	public String getNameFirstLetterUpper() {
		return nameFirstLetterUpper;
	}

	public void setNameFirstLetterUpper(String nameFirstLetterUpper) {
		this.nameFirstLetterUpper = nameFirstLetterUpper;
	}

	public String getNameFirstLetterLower() {
		return nameFirstLetterLower;
	}

	public void setNameFirstLetterLower(String nameFirstLetterLower) {
		this.nameFirstLetterLower = nameFirstLetterLower;
	}

	public String getJavaTypeOfFirstKey() {
		return javaTypeOfFirstKey;
	}

	public void setJavaTypeOfFirstKey(String javaTypeOfFirstKey) {
		this.javaTypeOfFirstKey = javaTypeOfFirstKey;
	}

	public CustomProperty getCustomKeyPropertyFirst() {
		return this.customKeyPropertyFirst;
	}

	/**
	 * Appends the key to the current customProperties list and to allRegularProperties, whatever
	 * its flags are. If setCustomProperties runs afterwards, the key drops out of customProperties
	 * but stays in allRegularProperties, and it is added there a second time if the new list
	 * contains it with the regular flag set.
	 */
	public void setCustomKeyPropertyFirst(CustomProperty customKeyPropertyFirst) {
		
		this.customProperties.add(customKeyPropertyFirst);
		this.allRegularProperties.add(customKeyPropertyFirst);
		this.customKeyPropertyFirst = customKeyPropertyFirst;
	}

	public List<CustomProperty> getAllRegularProperties() {
		return allRegularProperties;
	}

	public List<CustomProperty> getAllEnumTypeProperties() {
		return allEnumTypeProperties;
	}

	public List<CustomProperty> getAllComplexTypeProperties() {
		return allComplexTypeProperties;
	}

	public CustomProperty getCustomProperty(String propertyName) {
		for (CustomProperty cProperty : this.customProperties) {
			if (cProperty.getName().equals(propertyName))
				return cProperty;
		}
		return null;
	}

	public List<CustomProperty> getCustomProperties() {
		return this.customProperties;
	}

	/**
	 * Replaces customProperties by reference, then appends to the three derived lists without
	 * clearing them, so earlier entries remain, including a key added by
	 * setCustomKeyPropertyFirst.
	 */
	public void setCustomProperties(List<CustomProperty> customProperties) {
		this.customProperties = customProperties;
		for (CustomProperty customProperty : this.customProperties) {
			if (customProperty.isComplexType()) {
				this.allComplexTypeProperties.add(customProperty);
				continue;
			}
		}

		for (CustomProperty customProperty : this.customProperties) {
			if (customProperty.isEnumType()) {
				this.allEnumTypeProperties.add(customProperty);
				continue;
			}
		}

		for (CustomProperty customProperty : this.customProperties) {
			if (customProperty.isRegularProperty()) {
				this.allRegularProperties.add(customProperty);
				continue;
			}
		}
	}

	@Override
	public String toString() {
		return "CustomEntityType [ name=" + this.getName() + ", javaTypeOfFirstKey=" + javaTypeOfFirstKey + ", customProperties="
				+ customProperties + "]";
	}

	public CustomProperty getCustomNonKeyPropertyFirst() {
		return customNonKeyPropertyFirst;
	}

	/**
	 * Only stores the value; unlike the key setter, it adds nothing to any list.
	 */
	public void setCustomNonKeyPropertyFirst(CustomProperty customNonKeyPropertyFirst) {
		
		this.customNonKeyPropertyFirst = customNonKeyPropertyFirst;
	}

}
