/*
 * Answers whether a navigation property of an entity type is embedded by looking it up in a JSON
 * map keyed first by entity type name, then by property name, whose entries carry an "embeds"
 * flag. setModel must be called before isEmbedded, and a null model is replaced by an empty one,
 * so every lookup then returns false.
 */
package com.telteria.odatav4spring.codegen;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.json.simple.JSONObject;

public class ExtendedModel {
	
	private static Logger log = LogManager.getLogger(ExtendedModel.class);
	
	private JSONObject extModel;
	
	
	public boolean isEmbedded(CsdlEntityType eType, CsdlNavigationProperty navProp) {
		
		String eTypeName = eType.getName();
		String navPropName = navProp.getName();
		
		log.info(this.getClass().getName()+".isEmbedded()--> Looking for '"+navPropName+"' in '"+eTypeName+"'");
		
		// Stays false when either the entity type or the property has no entry in the model.
		boolean embeds = false;
		
		JSONObject eTypeJSON = (JSONObject) this.extModel.get(eTypeName);
		if (eTypeJSON!=null) {
			
			JSONObject navPropJSON = (JSONObject) eTypeJSON.get(navPropName);
			if (navPropJSON!=null) {
				embeds = (Boolean) navPropJSON.get("embeds");
			}
		
		}

		return embeds;
	}
	
	
	public void setModel(JSONObject extendedModel) {
		
		if(extendedModel==null) {
			extendedModel = new JSONObject();
		}
		
		this.extModel = extendedModel;
	}

}
