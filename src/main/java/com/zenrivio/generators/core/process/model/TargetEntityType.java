/*
 * Serializable value holder for four strings: a source entity type name, a navigation name, a
 * target entity type name and an SQL column name. Equality, hashing and toString all cover the
 * same four fields.
 */
package com.zenrivio.generators.core.process.model;

import java.io.Serializable;
import java.util.Objects;

public class TargetEntityType implements Serializable {

	private static final long serialVersionUID = 9104808051561832530L;
	
	private String sourceETypeName;
	private String navName;
	private String targetETypeName;
	private String sqlColName;
	
	public String getSourceETypeName() {
		return sourceETypeName;
	}
	public void setSourceETypeName(String sourceETypeName) {
		this.sourceETypeName = sourceETypeName;
	}
	public String getNavName() {
		return navName;
	}
	public void setNavName(String navName) {
		this.navName = navName;
	}
	public String getTargetETypeName() {
		return targetETypeName;
	}
	public void setTargetETypeName(String targetETypeName) {
		this.targetETypeName = targetETypeName;
	}
	public String getSqlColName() {
		return sqlColName;
	}
	public void setSqlColName(String sqlColName) {
		this.sqlColName = sqlColName;
	}
	@Override
	public int hashCode() {
		// Covers the four fields that equals compares, so equal objects always get equal hash
		// codes.
		return Objects.hash(navName, sourceETypeName, sqlColName, targetETypeName);
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a
		// TargetEntityType, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		TargetEntityType other = (TargetEntityType) obj;
		return Objects.equals(navName, other.navName) && Objects.equals(sourceETypeName, other.sourceETypeName)
				&& Objects.equals(sqlColName, other.sqlColName)
				&& Objects.equals(targetETypeName, other.targetETypeName);
	}
	@Override
	public String toString() {
		return "TargetEntityType [sourceETypeName=" + sourceETypeName + ", navName=" + navName + ", targetETypeName="
				+ targetETypeName + ", sqlColName=" + sqlColName + "]";
	}
	
}
