/*
 * Contract for producing a fake record for an entity type in a requested format, either as text or
 * as a Jackson ObjectNode; JSON_FORMAT is the format value callers pass.
 */
package com.dorvelia.platform.fake_data_generator;

import com.zenrivio.generators.core.types.CustomEntityType;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public interface FakeDataGen {
	
	public static final String JSON_FORMAT = "JSON";

	public String getRecord(CustomEntityType cType, String objectFormat);
	
	public String getRecord(Map<String, CustomEntityType> customEntityTypesMap, String customEntityName, String objectFormat);
	
	public ObjectNode getRecordObject(CustomEntityType cType, String objectFormat);
	
	
}
