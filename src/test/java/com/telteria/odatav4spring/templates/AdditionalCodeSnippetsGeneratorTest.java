/*
 * Checks the code and changelog snippets AdditionalCodeSnippetsGenerator builds from metadata.
 * Each getter returns a map from an entity type, property or join-table name to generated text.
 * The tests look in those entries for fragments of JPA annotations, field declarations and
 * constraint XML. The example metadata and a zoo model are read and processed once for the whole
 * class, so every test only reads those shared results. The zoo model covers navigations to
 * derived types, several navigations of one kind from one type, and types with equal key names.
 */
package com.telteria.odatav4spring.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.IndexedNode;
import com.zenrivio.generators.core.odata.MetadataReaderV2;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdditionalCodeSnippetsGeneratorTest {

	private static MetadataReaderV2 meta;
	private static AdditionalCodeSnippetsGenerator snippets;
	private static MetadataReaderV2 zooMeta;
	private static AdditionalCodeSnippetsGenerator zoo;

	@BeforeAll
	static void generate() throws Exception {
		// Must come before reading metadata so the type lookups use the core properties.
		Props.setGeneratorName("application_generators_core.properties");
		meta = new MetadataReaderV2();
		meta.execute("", new File("example/trippin_metadata.xml"));
		snippets = new AdditionalCodeSnippetsGenerator().execute(meta);
		zooMeta = new MetadataReaderV2();
		zooMeta.execute("", new File("src/test/resources/zoo_metadata.xml"));
		zoo = new AdditionalCodeSnippetsGenerator().execute(zooMeta);
	}

	/**
	 * A missing key fails on every part, with the entry printed in the message; called with no
	 * parts, it checks nothing at all.
	 */
	private static void assertHolds(Map<String, String> map, String key, String... parts) {
		String code = map.get(key);
		for (String part : parts) {
			assertTrue(code != null && code.contains(part), key + " should hold " + part + " in: " + code);
		}
	}

	@Test
	void oneToOneWithSingleValuedPartner() {
		// Passport comes first, so it is the source; it is outside any hierarchy.
		assertHolds(snippets.getOneToOneWithPartnerSourceCode(), "Passport",
				"@JoinColumn(name = \"PassportOwner\", referencedColumnName = \"UserName\")", "private Person owner;");
		// The target side maps back through the source's field name, owner.
		assertHolds(snippets.getOneToOneWithPartnerTargetCode(), "Person", "@OneToOne(mappedBy = \"owner\")",
				"private Passport passport;");
		// Worked example: source Passport and navigation Owner give column PassportOwner and
		// constraint Passport_Owner_fk, which references the target key UserName; the schema is
		// left as a changelog placeholder.
		assertHolds(snippets.getOneToOneWithPartnerSrcCodeConstraints(), "Passport",
				"tableName=\"Passport\"", "<column name=\"PassportOwner\" type=\"varchar(255)\"/>",
				"constraintName=\"Passport_Owner_fk\"", "referencedTableName=\"Person\" referencedColumnNames=\"UserName\"",
				"baseTableSchemaName=\"${schemaName}\"");
	}

	@Test
	void singleNavigationsWithoutAndWithCollectionPartner() {
		// Without a partner, the column is the source name plus the navigation name, FlightFrom,
		// referencing Airport's key IcaoCode.
		assertHolds(snippets.getOneToOneWithOutPartnerSrcCode(), "Flight",
				"@JoinColumn(name = \"FlightFrom\", referencedColumnName = \"IcaoCode\")", "private Airport from;");
		assertHolds(snippets.getOneToOneWithoutPartnerSrcCodeConstraints(), "Flight",
				"baseColumnNames=\"FlightFrom\"", "referencedTableName=\"Airport\" referencedColumnNames=\"IcaoCode\"");
		// Here the column joins navigation and target key, Carrier plus CarrierCode, unlike
		// FlightFrom above.
		assertHolds(snippets.getManyToOneSrcCase(), "Flight", "@ManyToOne",
				"@JoinColumn(name = \"CarrierCarrierCode\", referencedColumnName = \"CarrierCode\")",
				"private Carrier carrier;");
		// The collection side becomes a OneToMany list mapped by the carrier field.
		assertHolds(snippets.getManyToOneTarCase(), "Carrier", "@OneToMany(mappedBy = \"carrier\")",
				"private List<Flight> flights;");
		assertHolds(snippets.getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints(), "Flight",
				"<column name=\"CarrierCarrierCode\" type=\"varchar(255)\"/>", "referencedTableName=\"Carrier\"");
	}

	@Test
	void collectionNavigationsUseJoinTables() {
		// The join table name is the source plus the navigation, PersonTrips. Its columns are the
		// source key and the target key.
		assertHolds(snippets.getOneToManySourceCode(), "Person", "@JoinTable(name = \"PersonTrips\"",
				"joinColumns = @JoinColumn(name = \"UserName\")", "inverseJoinColumns = @JoinColumn(name = \"TripId\")",
				"private List<Trip> trips;");
		// These constraints are keyed by join-table name rather than by entity type.
		assertHolds(snippets.getOneToManyWithoutPartnerSrcCodeConstraints(), "PersonTrips",
				"referencedTableName=\"Person\" referencedColumnNames=\"UserName\"",
				"baseColumnNames=\"TripId\"", "referencedTableName=\"Trip\" referencedColumnNames=\"TripId\"");
		assertHolds(snippets.getManyToManySourceCode(), "Tour", "@ManyToMany", "@JoinTable(name = \"TourSights\"",
				"private List<Sight> sights;");
		assertHolds(snippets.getManyToManyTargetCode(), "Sight", "@ManyToMany(mappedBy = \"sights\")",
				"private List<Tour> tours;");
		// Both constraint names start with the target type Sight and end with the column, for
		// example Sight_TourId_fk.
		assertHolds(snippets.getManyToManySrcCodeConstraints(), "TourSights", "constraintName=\"Sight_SightId_fk\"",
				"constraintName=\"Sight_TourId_fk\"", "referencedTableName=\"Tour\" referencedColumnNames=\"TourId\"");
	}

	@Test
	void collectionPropertiesUseCollectionTablesOfTheAbstractRoot() {
		// Collection properties are keyed by property name, and the table joins Person and the
		// property, for example PersonEmails.
		assertHolds(snippets.getRegularPropsCollection(), "Emails", "@CollectionTable(name = \"PersonEmails\"",
				"private List<String> emails;");
		// An enum collection gets a converter named after its enum type plus Converter, and the
		// converter is also listed in getConverterMap.
		assertHolds(snippets.getEnumPropsCollection(), "Features", "@Convert(converter = PersonGenderConverter.class)",
				"private List<PersonGender> features;");
		assertTrue(snippets.getConverterMap().containsKey("PersonGenderConverter"));
		assertHolds(snippets.getComplPropsCollection(), "AddressInfo", "private List<Location> addressInfo;");
		for (String table : List.of("PersonEmails", "PersonFeatures", "PersonAddressInfo")) {
			// Each collection table references the AbstractPerson table, which holds the key.
			assertHolds(snippets.getCollectionTableSrcCodeConstraints(), table, "baseTableName=\"" + table + "\"",
					"referencedTableName=\"AbstractPerson\" referencedColumnNames=\"UserName\"");
		}
		// PersonTrips serves a navigation, so it is not treated as a collection table.
		assertFalse(snippets.getCollectionTableSrcCodeConstraints().containsKey("PersonTrips"));
	}

	@Test
	void hierarchyRootsGetAnAbstractEntityHoldingOnlyTheKey() {
		// Person's base type is the namespace-qualified name Trippin.AbstractPerson.
		assertTrue(snippets.getEntityTypesMap().get("AbstractPerson").isAbstract());
		assertEquals("Trippin.AbstractPerson", snippets.getEntityTypesMap().get("Person").getBaseType());
		// Employee sits deeper in the tree, yet it reports the new abstract root.
		assertEquals("AbstractPerson", meta.getIndexedEntityTypes().get("Employee").getRootNodeName());
		// The abstract root keeps only the key property.
		assertEquals(List.of("UserName"), meta.getCustomEntityTypesMap().get("AbstractPerson").getCustomProperties()
				.stream().map(p -> p.getName()).toList());
		assertEquals("AbstractPeople", meta.getEntityTypeEntitySetMap().get("AbstractPerson"));
	}

	@Test
	void everySnippetIsFilled() {
		// The example metadata has an entry for each of these 17 kinds, so no map may be empty,
		// and no snippet may still contain "<<".
		for (Map<String, String> map : List.of(snippets.getOneToOneWithPartnerSourceCode(),
				snippets.getOneToOneWithPartnerTargetCode(), snippets.getOneToOneWithOutPartnerSrcCode(),
				snippets.getManyToOneSrcCase(), snippets.getManyToOneTarCase(), snippets.getOneToManySourceCode(),
				snippets.getManyToManySourceCode(), snippets.getManyToManyTargetCode(),
				snippets.getRegularPropsCollection(), snippets.getEnumPropsCollection(),
				snippets.getComplPropsCollection(), snippets.getOneToOneWithPartnerSrcCodeConstraints(),
				snippets.getOneToOneWithoutPartnerSrcCodeConstraints(),
				snippets.getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints(),
				snippets.getOneToManyWithoutPartnerSrcCodeConstraints(), snippets.getManyToManySrcCodeConstraints(),
				snippets.getCollectionTableSrcCodeConstraints())) {
			assertFalse(map.isEmpty());
			map.values().forEach(code -> assertFalse(code.contains("<<"), code));
		}
	}

	@Test
	void theAbstractRootGoesAboveTheOldRootAndKeepsTheTree() {
		Map<String, IndexedNode> nodes = zooMeta.getIndexedEntityTypes();
		// The expected chain is AbstractAnimal, then Animal, Mammal and Dog.
		assertEquals(List.of(nodes.get("Animal")), nodes.get("AbstractAnimal").getChildList());
		assertEquals(nodes.get("AbstractAnimal"), nodes.get("Animal").getParent());
		assertEquals(List.of(nodes.get("Mammal")), nodes.get("Animal").getChildList());
		assertEquals(nodes.get("Mammal"), nodes.get("Dog").getParent());
		assertEquals("AbstractAnimal", nodes.get("Dog").getRootNodeName());
		// In the example metadata, AbstractPerson's only child is Person.
		assertEquals(List.of(meta.getIndexedEntityTypes().get("Person")),
				meta.getIndexedEntityTypes().get("AbstractPerson").getChildList());
	}

	@Test
	void aNavigationToADerivedTypeUsesTheKeyOfItsRoot() {
		// Dog is a derived type, so its key Id comes from its root, and the column KeeperPet is
		// typed int.
		assertHolds(zoo.getOneToOneWithOutPartnerSrcCode(), "Keeper",
				"@JoinColumn(name = \"KeeperPet\", referencedColumnName = \"Id\")", "private Dog pet;");
		assertHolds(zoo.getOneToOneWithoutPartnerSrcCodeConstraints(), "Keeper", "<column name=\"KeeperPet\" type=\"int\"/>",
				"referencedTableName=\"Dog\" referencedColumnNames=\"Id\"");
	}

	@Test
	void severalNavigationsOfOneKindFromOneTypeAreAllKept() {
		// Both navigations must land in the same Ticket entry, so neither replaces the other.
		assertHolds(zoo.getManyToOneSrcCase(), "Ticket", "private Visitor visitor;", "private Gate gate;");
		// These constraint names end in _pk, for example Tickets_Visitor_pk, built from the name
		// Tickets and the navigation Visitor.
		assertHolds(zoo.getOneToOneWithPartnerCollectionOnTargetSrcCodeConstraints(), "Ticket",
				"constraintName=\"Tickets_Visitor_pk\"", "constraintName=\"Tickets_Gate_pk\"");
		assertHolds(zoo.getOneToOneWithPartnerSourceCode(), "Locker", "private Keeper keeper;", "private Visitor visitor;");
		assertHolds(zoo.getOneToOneWithPartnerSrcCodeConstraints(), "Locker", "constraintName=\"Locker_Keeper_fk\"",
				"constraintName=\"Locker_Visitor_fk\"");
	}

	@Test
	void joinTablesOfTypesWithEqualKeyNamesGetDistinctColumns() {
		// Exhibit and Sponsor are both keyed by Id. The source column stays Id, while the inverse
		// column takes the navigation name Sponsors so the two do not clash.
		assertHolds(zoo.getManyToManySourceCode(), "Exhibit", "joinColumns = @JoinColumn(name = \"Id\")",
				"inverseJoinColumns = @JoinColumn(name = \"Sponsors\")");
		assertHolds(zoo.getManyToManySrcCodeConstraints(), "ExhibitSponsors", "baseColumnNames=\"Sponsors\"",
				"constraintName=\"Sponsor_Sponsors_fk\"", "referencedTableName=\"Sponsor\" referencedColumnNames=\"Id\"",
				"baseColumnNames=\"Id\"", "constraintName=\"Sponsor_Id_fk\"");
		// The one-to-many join table follows the same rule and names its inverse column after the
		// navigation, Animals.
		assertHolds(zoo.getOneToManySourceCode(), "Exhibit", "inverseJoinColumns = @JoinColumn(name = \"Animals\")");
		assertHolds(zoo.getOneToManyWithoutPartnerSrcCodeConstraints(), "ExhibitAnimals", "baseColumnNames=\"Animals\"");
	}
}
