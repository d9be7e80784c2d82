package com.zenrivio.generators.core.fakedata;

import com.zenrivio.generators.core.types.CustomEntityType;

import java.util.List;

/**
 * interface for Fake Data generation related operations
 */
public interface FakeDataGen {

	/**
	 * Gets random record based on the metadata provided by EntityType
	 * 
	 * @param eType EntityType
	 * @return random record
	 */
	public CustomEntityType getRecord(CustomEntityType eType);

	/**
	 * Gets "n" (numRecords) records based on the metadata provided by EntityType
	 * 
	 * @param eType EntityType
	 * @param numRecords number of records to create
	 * @return List of random records of size 'numRecords'
	 */
	public List<CustomEntityType> getRecords(CustomEntityType eType, int numRecords);
	
	/**
	 * returns the requested type of random value for the passed entity type
	 * @param eType EntityType
	 * @param requestType kind of value requested
	 */
	public String getRecord(CustomEntityType eType, String requestType);
	
	/**
	 * returns the requested type of random value for the passed entity type
	 * @param eType EntityType
	 * @param requestType kind of value requested
	 * @param principle whether the entity type is a principal
	 */
	public String getRecord(CustomEntityType eType, String requestType, boolean principle);

	/**
	 * Writes the given entity type out as a JSON file. Unlike the getRecord overloads it returns
	 * nothing, so a caller gets no record back from this call and must read the written file for
	 * the data.
	 */
	public void writeJSONFile(CustomEntityType entityType);
	
}
