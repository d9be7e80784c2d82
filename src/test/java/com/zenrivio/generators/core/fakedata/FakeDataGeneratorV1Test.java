/*
 * Tests that FakeDataGeneratorV1 turns each property of an entity type into the text or value of a
 * Java literal, in three variants: with the key, without it, and for an update. The Trip and
 * Passport types are read once from the sample metadata into static fields before any test runs,
 * after the generator name has been set in Props. Each test then checks the returned list position
 * by position, so the asserted indices follow the property order in the metadata.
 */
package com.zenrivio.generators.core.fakedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.MetadataReaderV2;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FakeDataGeneratorV1Test {

	/**
	 * Shared by all tests and filled once in readMetadata; either is null if the metadata map has
	 * no entry under that name.
	 */
	private static CsdlEntityType trip;
	private static CsdlEntityType passport;

	@BeforeAll
	static void readMetadata() throws Exception {
		Props.setGeneratorName("application_generators_core.properties");
		MetadataReaderV2 meta = new MetadataReaderV2();
		// The relative path resolves against the working directory, so the tests expect to run
		// from the project root.
		meta.execute("", new File("example/trippin_metadata.xml"));
		trip = meta.getEntityTypesMap().get("Trip");
		passport = meta.getEntityTypesMap().get("Passport");
	}

	@Test
	void withIdGivesOneJavaLiteralPerPropertyByItsType() throws Exception {
		// TripId Int32, Name String, Budget Single, Nights Int64, StartsAt DateTimeOffset,
		// CheckInTime TimeOfDay, IsBusiness Boolean
		List<?> values = new FakeDataGeneratorV1().fakeObject_with_id(trip, 5);
		// One value per property, so seven properties give seven values.
		assertEquals(7, values.size());
		assertInstanceOf(Integer.class, values.get(0));
		// A string becomes a quoted literal of the property name followed by the index passed in:
		// 5 gives "Name5", quotes included.
		assertEquals("\"Name5\"", values.get(1));
		assertInstanceOf(Float.class, values.get(2));
		// A long is a literal with its suffix, as in the other two variants.
		assertTrue(((String) values.get(3)).matches("-?\\d+l"), (String) values.get(3));
		// A date becomes a SimpleDateFormat parse expression, and group 1 captures the day so it
		// can be range-checked.
		Matcher date = Pattern.compile("new SimpleDateFormat\\(\"yyyy-MM-dd\", java.util.Locale.ENGLISH\\)"
				+ ".parse\\(\"(\\d{4}-\\d\\d-\\d\\d)\"\\)").matcher((String) values.get(4));
		assertTrue(date.matches(), (String) values.get(4));
		LocalDate day = LocalDate.parse(date.group(1));
		// The generated day must lie strictly between 51 years ago and today.
		assertTrue(day.isAfter(LocalDate.now().minusYears(51)) && day.isBefore(LocalDate.now()));
		assertTrue(((String) values.get(5)).matches("Time\\.valueOf\\(\"\\d\\d:\\d\\d:\\d\\d\"\\)"));
		assertInstanceOf(Boolean.class, values.get(6));
	}

	@Test
	void skipIdDropsTheKeyAndMarksLongsAndUpdates() throws Exception {
		// Dropping TripId shifts every index down by one, so Name sits at 0 and the Int64 Nights
		// at 2.
		List<?> values = new FakeDataGeneratorV1().fakeObject_skip_id(trip, 2);
		assertEquals(6, values.size());
		assertEquals("\"Name2\"", values.get(0));
		assertTrue(((String) values.get(2)).matches("-?\\d+l"));

		List<?> update = new FakeDataGeneratorV1().fakeObject_skip_id_for_update_operation(trip, 3);
		assertEquals(6, update.size());
		// The update variant puts " - Updated" between the name and the index: 3 gives "Name -
		// Updated3".
		assertEquals("\"Name - Updated3\"", update.get(0));
		assertTrue(((String) update.get(2)).endsWith("l"));
	}

	@Test
	void aTypeWithoutAGeneratorGetsNullInItsPlace() throws Exception {
		// Number String, SerialId Guid (no Java type mapped), IssuedOn Date
		for (List<?> values : List.of(new FakeDataGeneratorV1().fakeObject_with_id(passport, 1),
				new FakeDataGeneratorV1().fakeObject_skip_id(passport, 1),
				new FakeDataGeneratorV1().fakeObject_skip_id_for_update_operation(passport, 1))) {
			// Guid is second to last and Date is last, so these positions hold in all three
			// variants whether or not the key was dropped.
			assertNull(values.get(values.size() - 2));
			assertTrue(((String) values.get(values.size() - 1)).startsWith("new SimpleDateFormat("));
		}
	}
}
