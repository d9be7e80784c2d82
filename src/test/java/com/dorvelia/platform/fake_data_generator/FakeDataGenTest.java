/*
 * Checks fake records generated from the example metadata in two ways. One test captures
 * everything Client.process prints to standard output and parses each pretty-printed JSON record
 * from it. The other reads the metadata with MetadataReaderV2 and calls FakeDataGenImpl directly
 * for a single type. Both first select the core properties through Props, because the Edm-to-Java
 * type lookups come from that file.
 */
package com.dorvelia.platform.fake_data_generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.MetadataReaderV2;
import com.zenrivio.generators.core.types.CustomEntityType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FakeDataGenTest {

	private static final String METADATA = "example/trippin_metadata.xml";

	@Test
	void clientPrintsOneRecordPerEntityType() throws Exception {
		// Must run before generation so the type lookups read this properties file.
		Props.setGeneratorName("application_generators_core.properties");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// Autoflush pushes each println into the buffer, and the finally block puts the real
		// stream back even when process throws.
		System.setOut(new PrintStream(out, true));
		try {
			new Client().process(METADATA);
		} finally {
			System.setOut(original);
		}

		// Each record is pretty-printed from a line "{" to a line "}".
		List<JsonNode> records = new ArrayList<>();
		StringBuilder record = null;
		for (String line : out.toString().split("\\R")) {
			// Only an unindented line holding just "{" opens a record; nested objects are indented
			// or follow a key, so they never start a new record.
			if (line.equals("{")) {
				record = new StringBuilder();
			}
			if (record != null) {
				record.append(line).append('\n');
			}
			// The null check ignores a "}" seen before any "{".
			if (line.equals("}") && record != null) {
				records.add(new ObjectMapper().readTree(record.toString()));
				record = null;
			}
		}
		// Nine records are expected, one per entity type in the example metadata.
		assertEquals(9, records.size());
		// Each record is found by a property only its type has, since the print order is not
		// asserted.
		JsonNode passport = records.stream().filter(r -> r.has("SerialId")).findFirst().orElseThrow();
		// Edm.Guid has no Java type in the settings, so the fallback "Guid" gives a UUID.
		assertTrue(passport.get("SerialId").asText().matches("[0-9a-f-]{36}"));
		JsonNode trip = records.stream().filter(r -> r.has("TripId")).findFirst().orElseThrow();
		assertTrue(trip.get("Budget").isNumber());
		assertTrue(trip.get("IsBusiness").isBoolean());
		assertTrue(trip.get("CheckInTime").asText().matches("\\d\\d:\\d\\d:\\d\\d"));
		JsonNode person = records.stream().filter(r -> r.has("UserName")).findFirst().orElseThrow();
		assertTrue(person.get("Emails").isArray());
		assertTrue(person.get("HomeAddress").get("City").has("CountryRegion"));
	}

	@Test
	void mapFormFillsNavigationTargetsOneLevelDeep() throws Exception {
		Props.setGeneratorName("application_generators_core.properties");
		MetadataReaderV2 reader = new MetadataReaderV2();
		reader.execute(null, new File(METADATA));
		Map<String, CustomEntityType> types = reader.getCustomEntityTypesMap();
		FakeDataGen fakeData = new FakeDataGenImpl();

		// Passing the whole type map lets navigation targets be filled.
		JsonNode flight = new ObjectMapper().readTree(fakeData.getRecord(types, "Flight", FakeDataGen.JSON_FORMAT));
		assertTrue(flight.get("Carrier").has("CarrierCode"));
		// The nested Carrier has no Flights, so expansion stops after one level.
		assertFalse(flight.get("Carrier").has("Flights"));
		assertTrue(flight.get("From").has("IcaoCode"));
		// Duration is printed as an ISO-8601 duration in whole seconds, for example PT42S.
		assertTrue(flight.get("Duration").asText().matches("PT\\d+S"), flight.toString());
		assertTrue(new ObjectMapper().readTree(fakeData.getRecord(types, "Trip", FakeDataGen.JSON_FORMAT))
				.get("IsBusiness").isBoolean());

		CustomEntityType carrier = types.get("Carrier");
		assertTrue(fakeData.getRecordObject(carrier, "JSON").has("Name"));
		// Only the JSON format is produced; "XML" gives null from each of the three entry points.
		assertNull(fakeData.getRecordObject(carrier, "XML"));
		assertNull(fakeData.getRecord(carrier, "XML"));
		assertNull(fakeData.getRecord(types, "Carrier", "XML"));
	}
}
