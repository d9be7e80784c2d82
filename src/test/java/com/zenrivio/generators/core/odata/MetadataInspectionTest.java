/*
 * Checks metadata inspection against the sample file in three ways. Hierarchies indexes entity
 * types by depth below their base and groups them into one hierarchy per root. GenUtil flattens
 * complex properties into one column line per leaf. MetadataReaderV2 and MetadataReader fill name
 * maps between entity types and sets. The first test deserializes the XML directly with the Olingo
 * client, while the others go through the readers. MetadataReader keeps its maps in static fields,
 * so its assertions read class state that execute filled.
 */
package com.zenrivio.generators.core.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.client.api.edm.xml.XMLMetadata;
import org.apache.olingo.client.core.ODataClientFactory;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.apache.olingo.commons.api.format.ContentType;
import org.junit.jupiter.api.Test;

class MetadataInspectionTest {

	private static final File METADATA = new File("example/trippin_metadata.xml");

	@Test
	void hierarchiesIndexDerivedTypesBelowTheirRoot() throws Exception {
		XMLMetadata metadata = ODataClientFactory.getClient().getDeserializer(ContentType.APPLICATION_XML)
				.toMetadata(new FileInputStream(METADATA));
		// Only the first schema in the file is inspected.
		CsdlSchema schema = metadata.getSchemas().get(0);
		Hierarchies hierarchies = new Hierarchies();
		// Keys are simple type names. A root such as Person gets index 0 and no root name, and
		// Employee, one level below it, gets 1 and the root Person.
		Map<String, IndexedNode> indexed = hierarchies.indexEntityTypes(schema.getEntityTypes(), schema.getNamespace());
		Map<String, Hierarchy> hierarchiesMap = new HashMap<>();
		// createHierarchies fills the passed-in map rather than returning one.
		hierarchies.createHierarchies(indexed, hierarchiesMap);

		assertEquals(1, indexed.get("Employee").getIndex());
		assertEquals("Person", indexed.get("Employee").getRootNodeName());
		assertEquals(0, indexed.get("Person").getIndex());
		assertNull(indexed.get("Person").getRootNodeName());
		assertEquals(8, hierarchiesMap.size());
		Hierarchy person = hierarchiesMap.get("Person");
		assertEquals("Person", person.getRootNode());
		// Sorted because the test does not rely on the order of the names.
		assertEquals(List.of("Employee", "Person"), person.getEntityNamesList().stream().sorted().toList());
		assertEquals(2, person.getEntitiesList().size());
	}

	@Test
	void complexPropertiesFlattenToOneColumnPerLeaf() throws Exception {
		Props.setGeneratorName("application_generators_core.properties");
		MetadataReaderV2 meta = new MetadataReaderV2();
		meta.execute("", METADATA);

		// Each leaf of Location yields one line from the template. Its name is prefixed by the
		// property path joined with underscores, so the nested complex City gives
		// HomeAddress_City_Name, and its string type is shown as varchar(255).
		List<String> lines = GenUtil.getHierchicalComplexPropsOfComplexType("<<name>>:<<type>>",
				meta.getSchema().getNamespace(), meta.getComplexTypesMap(), meta.getEnumTypesMap(),
				meta.getComplexTypesMap().get("Location"), "HomeAddress", meta.customComplexTypesMap);
		assertEquals(List.of("HomeAddress_Address:varchar(255)", "HomeAddress_City_Name:varchar(255)",
				"HomeAddress_City_CountryRegion:varchar(255)"), lines);
		// Entity types without an entity set get the plural of their name as set name.
		assertEquals("Employees", meta.getEntityTypeEntitySetMap().get("Employee"));
		// The reverse map goes from set name back to type name.
		assertEquals("Trip", meta.getEntitySetEntityTypeMap().get("Trips"));
	}

	@Test
	void metadataReaderLoadsEntitySetsAndTypes() throws Exception {
		// execute returns the parsed schema and also fills MetadataReader's static maps read
		// below.
		CsdlSchema schema = new MetadataReader().execute("", METADATA);
		assertEquals("Trippin", schema.getNamespace());
		assertEquals("People", MetadataReader.entityTypeEntitySetMap.get("Person"));
		assertEquals("Person", MetadataReader.entitySetEntityTypeMap.get("People"));
		// Employee's property list starts with its own property Cost.
		assertEquals("Cost", MetadataReader.entityTypesMap.get("Employee").getProperties().get(0).getName());
		// The insert column list joins the property names with commas and leaves out the key
		// TripId.
		assertEquals("Name,Budget,Nights,StartsAt,CheckInTime,IsBusiness",
				MetadataReader.getColNames4Insert(MetadataReader.entityTypesMap.get("Trip")));
	}
}
