/*
 * Fixes helper outputs on small inputs: file names from naming strategies, English plurals, and
 * column names and quoting expressions from the database utilities for the example entity types.
 * It also covers Props lookups, including the last-part fallback and the failure on a missing
 * properties file. Props keeps its generator name in shared static state, so each case that needs
 * it sets the name first.
 */
package com.zenrivio.generators.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvelia.metadata.util.DBUtilCommon;
import com.dorvelia.metadata.util.EnglishNoun;
import com.telteria.odatav4spring.dbutil.DBUtil;
import com.zenrivio.generators.core.filenaming.FileNamingStrategy;
import com.zenrivio.generators.core.odata.MetadataReader;
import com.zenrivio.generators.core.odata.MetadataReaderV2;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.junit.jupiter.api.Test;

class HelpersTest {

	@Test
	void fileNamesFollowTheNamingStrategy() {
		// The entity-type strategy wraps the bare type name in the prefix and suffix: P + Person +
		// S.
		assertEquals("PPersonS", FileNamingStrategy.getType(FileNamingStrategy.createType4EntityType("P", "S"), "Person"));
		// The entity-set strategy pluralizes first: Person becomes People, then Controller is
		// appended.
		assertEquals("PeopleController",
				FileNamingStrategy.getType(FileNamingStrategy.createType4EntitySet(null, "Controller"), "Person"));
		assertEquals("Trips", FileNamingStrategy.getType(FileNamingStrategy.createType4EntitySet(null, null), "Trip"));
		// A strategy string not made by these factories gives null.
		assertNull(FileNamingStrategy.getType("Complex", "Person"));
	}

	@Test
	void pluralsFollowEnglishRules() {
		assertEquals("People", EnglishNoun.pluralOf("Person"));
		// Irregular plurals match at the end of a compound name, so AbstractPerson becomes
		// AbstractPeople.
		assertEquals("AbstractPeople", EnglishNoun.pluralOf("AbstractPerson"));
		// City becomes Cities, but Day only gains s, because a vowel precedes the y.
		assertEquals("Cities", EnglishNoun.pluralOf("City"));
		assertEquals("Days", EnglishNoun.pluralOf("Day"));
		// Words ending in s, x, ch or sh take es.
		assertEquals("Buses", EnglishNoun.pluralOf("Bus"));
		assertEquals("Boxes", EnglishNoun.pluralOf("Box"));
		assertEquals("Matches", EnglishNoun.pluralOf("Match"));
		assertEquals("Dishes", EnglishNoun.pluralOf("Dish"));
		assertEquals("Trips", EnglishNoun.pluralOf("Trip"));
	}

	@Test
	void columnHelpersNameAndQuoteColumns() throws Exception {
		Props.setGeneratorName("application_generators_core.properties");
		MetadataReaderV2 meta = new MetadataReaderV2();
		meta.execute("", new File("example/trippin_metadata.xml"));
		Map<String, CsdlEntityType> types = meta.getEntityTypesMap();
		CsdlSchema schema = meta.getSchema();
		CsdlEntityType flight = types.get("Flight");

		// Insert columns leave out the key FlightNumber, and each navigation is named as its
		// lowercased name plus _id.
		assertEquals("Duration,carrier_id,from_id", DBUtil.getColNames4Insert(flight));
		// This variant puts the key first, ahead of the same columns.
		assertEquals(List.of("FlightNumber", "Duration", "carrier_id", "from_id"), DBUtil.getColumnNamesArrayWithID(flight));
		// The navigation field joins the target type and its key: Carrier plus CarrierCode.
		assertEquals("Carrier_CarrierCode", DBUtil.getNavFieldName("Carrier", types, schema, flight));
		// A navigation column takes the type of the target's key.
		assertEquals("Edm.String", DBUtil.getPropertyTypeRNavPropType("carrier_id", flight, types, schema));
		assertEquals("Edm.String", DBUtilCommon.getPropertyTypeRNavPropType("from_id", flight, types, schema));
		// Worked example: Carrier and CarrierCode give carrier_CarrierCode, with only the first
		// letter lowered.
		assertEquals("carrier_CarrierCode", DBUtilCommon.buildNavColumnName("Carrier", "CarrierCode"));
		// Order maps to order_nk, while Trip maps to plain lowercase trip.
		assertEquals("order_nk", DBUtil.getTableName(new CsdlEntityType().setName("Order")));
		assertEquals("trip", DBUtil.getTableName(types.get("Trip")));

		// A quote inside a value is doubled, so it stays inside the SQL string literal.
		assertEquals("\"'\" +String.valueOf(flight.getFlightNumber()).replace(\"'\", \"''\")+ \"'\"",
				DBUtil.addQuoteIfRequired("FlightNumber", flight, types, schema));
		// The ColName variants prepend the column and "=" to the quoted value.
		assertEquals("\"carrier_id='\" + String.valueOf(flight.getCarrier_id()).replace(\"'\", \"''\") + \"'\"",
				DBUtil.addQuoteIfRequiredAndColName("carrier_id", flight, types));
		// The getter is called on a variable named after the lowercased type, trip.
		assertEquals("\"Name='\" + String.valueOf(trip.getName()).replace(\"'\", \"''\") + \"'\"",
				DBUtil.addQuoteIfRequiredAndColName4Dao("Name", types.get("Trip"), types, schema));
		// The navigation "From" leads to Airport, whose key is a string.
		assertEquals("\"'\" +String.valueOf(flight.getFrom_id()).replace(\"'\", \"''\")+ \"'\"",
				MetadataReader.addQuoteIfRequired("from_id", flight, types));
		// The older MetadataReader and MetadataReaderV2 must produce the same expression.
		assertEquals(MetadataReader.addQuoteIfRequired("from_id", flight, types),
				MetadataReaderV2.addQuoteIfRequired("from_id", flight, types));
		CsdlEntityType passport = types.get("Passport");
		// A date property becomes a null-handling conversion call instead of a quoted string.
		assertEquals(" convertUtilDateToSqlDate_HandleNull_Quotes(passport.getIssuedOn() )",
				DBUtil.addQuoteIfRequired4SaveDao("IssuedOn", passport, types, schema));
		// A numeric key is appended without quotes.
		assertEquals("\"TripId=\" + trip.getTripId()",
				DBUtil.addQuoteIfRequiredAndColName4Dao("TripId", types.get("Trip"), types, schema));
	}

	@Test
	void propsFallBackToTheLastPartOfTheKey() {
		Props.setGeneratorName("application_generators_core.properties");
		// getLiquidType gives column types, while get gives Java types.
		assertEquals("int", Props.getLiquidType("Edm.Int32"));
		assertEquals("Integer", Props.get("Edm.Int32"));
		// With no Java type configured, get falls back to the key's last part, so Edm.Guid gives
		// Guid.
		assertEquals("Guid", Props.get("Edm.Guid"));
		assertEquals("float", Props.types.get("Edm.Single"));
		assertEquals("short", Props.types.get("Edm.Byte"));
		// With a missing file, every lookup throws, and the second call fails the same way as the
		// first.
		Props.setGeneratorName("missing.properties");
		try {
			assertThrows(IllegalStateException.class, () -> Props.get("Edm.Int32"));
			assertThrows(IllegalStateException.class, () -> Props.get("Edm.Int32"));
		} finally {
			// Restoring the name keeps later tests, which share the static Props state, working.
			Props.setGeneratorName("application_generators_core.properties");
		}
	}
}
