/*
 * Extends the Olingo CSDL navigation property with links to its source and target
 * CustomEntityType, an optional partner navigation property, a type name without namespace and
 * case variants of its name. Every value is set from outside through setters, and the class
 * derives nothing itself.
 */
package com.zenrivio.generators.core.types;

import java.util.Objects;

import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;

public class CustomNavProp extends CsdlNavigationProperty {
	private String nameFirstLetterLower;
	private String nameFirstLetterUpper;
	
	private CustomEntityType targetEntityType;
	private CustomEntityType sourceEntityType;
	
	/**
	 * Left out of equals, hashCode and toString, so two navigation properties that name each other
	 * as partners do not make those methods call each other.
	 */
	private CustomNavProp partnerNavProp;
	
	private String typeWithoutNamespace;
	
	public String getTypeWithoutNamespace() {
		return typeWithoutNamespace;
	}

	public void setTypeWithoutNamespace(String typeWithoutNamespace) {
		this.typeWithoutNamespace = typeWithoutNamespace;
	}

	public CustomNavProp getPartnerNavProp() {
		return partnerNavProp;
	}

	public void setPartnerNavProp(CustomNavProp partnerNavProp) {
		this.partnerNavProp = partnerNavProp;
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

	public CustomEntityType getTargetEntityType() {
		return targetEntityType;
	}

	public void setTargetEntityType(CustomEntityType targetEntityType) {
		this.targetEntityType = targetEntityType;
	}

	public CustomEntityType getSourceEntityType() {
		return sourceEntityType;
	}

	public void setSourceEntityType(CustomEntityType sourceEntityType) {
		this.sourceEntityType = sourceEntityType;
	}

	@Override
	public int hashCode() {
		// Matches equals: it hashes the two name variants plus the source and target types, so the
		// hashCode of those entity types feeds in. The inherited name and typeWithoutNamespace are
		// ignored.
		return Objects.hash(nameFirstLetterLower, nameFirstLetterUpper, sourceEntityType, targetEntityType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomNavProp other = (CustomNavProp) obj;
		return Objects.equals(nameFirstLetterLower, other.nameFirstLetterLower)
				&& Objects.equals(nameFirstLetterUpper, other.nameFirstLetterUpper)
				&& Objects.equals(sourceEntityType, other.sourceEntityType)
				&& Objects.equals(targetEntityType, other.targetEntityType);
	}

	@Override
	public String toString() {
		// Prints the full source and target types through their toString, which lists their
		// properties but not their navigation properties.
		return "CustomNavProp [nameFirstLetterLower=" + nameFirstLetterLower + ", nameFirstLetterUpper="
				+ nameFirstLetterUpper + ", targetEntityType=" + targetEntityType + ", sourceEntityType="
				+ sourceEntityType + "]";
	}

}
