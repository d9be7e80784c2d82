/*
 * Extends the Olingo CSDL property with a Java type name, three independent category flags, case
 * variants of its name, a quoted-or-unquoted value string and optional links to a complex or enum
 * type. CustomComplexType and CustomEntityType read the flags to sort properties into their
 * category lists. Nothing here keeps the flags exclusive or in step with the linked types.
 */
package com.zenrivio.generators.core.types;

import java.util.Objects;

import org.apache.olingo.commons.api.edm.provider.CsdlEnumType;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;

public class CustomProperty extends CsdlProperty {

	private String javaType;
	private boolean isEnumType;
	private boolean isComplexType;
	private boolean isRegularProperty;
	
	private String nameFirstLetterLower;
	private String nameFirstLetterUpper;
	private String valueWithOrWithoutQuote;
	
	private CustomComplexType complexType;
	
	private CsdlEnumType  enumType;
	
	public CustomComplexType getComplexType() {
		return complexType;
	}

	/**
	 * Overloads the boolean setComplexType; storing the linked type does not set isComplexType,
	 * and the two setEnumType methods behave the same way.
	 */
	public void setComplexType(CustomComplexType complexType) {
		this.complexType = complexType;
	}

	public CsdlEnumType getEnumType() {
		return enumType;
	}

	public void setEnumType(CsdlEnumType enumType) {
		this.enumType = enumType;
	}

	public String getValueWithOrWithoutQuote() {
		return valueWithOrWithoutQuote;
	}

	public void setValueWithOrWithoutQuote(String valueWithOrWithoutQuote) {
		this.valueWithOrWithoutQuote = valueWithOrWithoutQuote;
	}

	public String getNameFirstLetterLower() {
		return nameFirstLetterLower;
	}

	public void setNameFirstLetterLower(String nameFirstLetterLower) {
		this.nameFirstLetterLower = nameFirstLetterLower;
	}

	public String getNameFirstLetterUpper() {
		return nameFirstLetterUpper;
	}

	public void setNameFirstLetterUpper(String nameFirstLetterUpper) {
		this.nameFirstLetterUpper = nameFirstLetterUpper;
	}

	public boolean isEnumType() {
		return isEnumType;
	}

	public boolean isRegularProperty() {
		return isRegularProperty;
	}

	public void setRegularProperty(boolean isRegularProperty) {
		this.isRegularProperty = isRegularProperty;
	}

	public void setEnumType(boolean isEnumType) {
		this.isEnumType = isEnumType;
	}

	public boolean isComplexType() {
		return isComplexType;
	}

	public void setComplexType(boolean isComplexType) {
		this.isComplexType = isComplexType;
	}

	public String getJavaType() {
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	@Override
	public int hashCode() {
		// Uses only the three flags and javaType, matching equals.
		return Objects.hash(isComplexType, isEnumType, isRegularProperty, javaType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomProperty other = (CustomProperty) obj;
		// The name and the inherited type are not compared, so two properties with javaType String
		// and only the regular flag set are equal even when their names differ. List.equals,
		// contains and indexOf on property lists follow this rule, while the lookups by name do
		// not.
		return isComplexType == other.isComplexType && isEnumType == other.isEnumType
				&& isRegularProperty == other.isRegularProperty && Objects.equals(javaType, other.javaType);
	}

	@Override
	public String toString() {
		// Adds the inherited name and type to the output; the linked complex and enum types are
		// not printed.
		return "CustomProperty [ name=" + this.getName() + ", javaType=" + javaType + ", isComplexType=" + isComplexType + ", isEnumType="
				+ isEnumType + ", isRegularProperty=" + isRegularProperty + ", type="+ this.getType() + "]";
	}

}
