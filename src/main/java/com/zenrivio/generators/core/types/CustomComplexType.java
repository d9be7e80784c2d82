/*
 * Extends the Olingo CSDL complex type with a list of CustomProperty entries and three derived
 * lists. The derived lists sort those entries into complex-type, enum-type and regular properties
 * by each property's flags. setCustomProperties both stores the list and fills the derived lists,
 * so it must run before getCustomProperty or the category getters return anything useful. The
 * category setters replace a derived list outright and leave customProperties untouched.
 */
package com.zenrivio.generators.core.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;

public class CustomComplexType extends CsdlComplexType implements Serializable {

	private static final long serialVersionUID = -4682290947688711360L;
	
	/**
	 * Single property set through setCustomProperty; getCustomProperty(String) never reads it, and
	 * it matters only to equals, hashCode and toString.
	 */
	private CustomProperty customProperty;

	private List<CustomProperty> customProperties;

	private List<CustomProperty> allRegularProperties = new ArrayList<>();
	private List<CustomProperty> allEnumTypeProperties = new ArrayList<>();
	private List<CustomProperty> allComplexTypeProperties = new ArrayList<>();

	/**
	 * Linear scan that returns the first property whose name equals the argument, or null when
	 * none does. The list is null until setCustomProperties runs, and until then the loop throws
	 * NullPointerException.
	 */
	public CustomProperty getCustomProperty(String propertyName) {
		for (CustomProperty cProperty : customProperties) {
			if (cProperty.getName().equals(propertyName))
				return cProperty;
		}
		return null;
	}

	public void setCustomProperty(CustomProperty customProperty) {
		this.customProperty = customProperty;
	}

	public List<CustomProperty> getCustomProperties() {
		return this.customProperties;
	}

	/**
	 * Keeps the caller's list by reference and appends to the derived lists without clearing them,
	 * so a second call adds the entries again. A property with both the complex and regular flags
	 * set lands in allComplexTypeProperties and in allRegularProperties; one with no flag set
	 * lands in neither.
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

	public List<CustomProperty> getAllRegularProperties() {
		return allRegularProperties;
	}

	public void setAllRegularProperties(List<CustomProperty> allRegularProperties) {
		this.allRegularProperties = allRegularProperties;
	}

	public List<CustomProperty> getAllEnumTypeProperties() {
		return allEnumTypeProperties;
	}

	public void setAllEnumTypeProperties(List<CustomProperty> allEnumTypeProperties) {
		this.allEnumTypeProperties = allEnumTypeProperties;
	}

	public List<CustomProperty> getAllComplexTypeProperties() {
		return allComplexTypeProperties;
	}

	public void setAllComplexTypeProperties(List<CustomProperty> allComplexTypeProperties) {
		this.allComplexTypeProperties = allComplexTypeProperties;
	}

	@Override
	public int hashCode() {
		return Objects.hash(allComplexTypeProperties, allEnumTypeProperties, allRegularProperties, customProperties,
				customProperty);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Compares only the fields declared here, not the name or other state inherited from
		// CsdlComplexType.
		CustomComplexType other = (CustomComplexType) obj;
		return Objects.equals(allComplexTypeProperties, other.allComplexTypeProperties)
				&& Objects.equals(allEnumTypeProperties, other.allEnumTypeProperties)
				&& Objects.equals(allRegularProperties, other.allRegularProperties)
				&& Objects.equals(customProperties, other.customProperties)
				&& Objects.equals(customProperty, other.customProperty);
	}

	@Override
	public String toString() {
		return "CustomComplexType [customProperty=" + customProperty + ", customProperties=" + customProperties
				+ ", allRegularProperties=" + allRegularProperties + ", allEnumTypeProperties=" + allEnumTypeProperties
				+ ", allComplexTypeProperties=" + allComplexTypeProperties + "]";
	}

}
