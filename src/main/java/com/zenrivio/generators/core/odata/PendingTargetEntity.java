package com.zenrivio.generators.core.odata;

import java.io.Serializable;

import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;

/**
 * AnnotationString and Navigation property are stored in object of this class and added to actual Row.
 * a placeholder to store annotationString and Navigation-property until the (navigation) target entity is processed.
 *
 */
public class PendingTargetEntity implements Serializable {

	/**
	 * A fixed value keeps earlier serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 2159430322940696271L;
	
	/**
	 * Both fields stay null until set, and toString then prints "null" for them.
	 */
	private CsdlNavigationProperty navProp = null;
	
	private String annotationString = null;
	
	public CsdlNavigationProperty getNavProp() {
		return navProp;
	}

	public void setNavProp(CsdlNavigationProperty navProp) {
		this.navProp = navProp;
	}


	public String getAnnotationString() {
		return annotationString;
	}

	public void setAnnotationString(String annotationString) {
		this.annotationString = annotationString;
	}
	@Override
	public String toString() {
		return "PendingTargetEntity [navProp=" + navProp + ", annotationString=" + annotationString + "]";
	}	
}
