/*
 * Drives the generator end to end through a temporary work folder. runMain writes a request file
 * there, runs Main on the folder and reads back the response file Main writes beside it. The tests
 * then inspect the generated project or the error the response reports. Request and response files
 * are found by the fixed generator name, so the name written and the name read must agree. The
 * last test renders a one-line template through ODataV4SpringContextExecutor to see which entity
 * type name each target file name resolves to.
 */
package com.telteria.odatav4spring.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telteria.odatav4spring.templates.AdditionalCodeSnippetsGenerator;
import com.zenrivio.generators.core.GenUtil;
import com.zenrivio.generators.core.Props;
import com.zenrivio.generators.core.odata.MetadataReaderV2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodeGeneratorTest {

	/**
	 * Forms both request_<name>.json and response_<name>.json, and selects the example request
	 * under example/work/.data/.requests.
	 */
	private static final String GENERATOR = "odata_v4_spring_templates_emarald";

	@TempDir
	Path dir;

	/**
	 * The example request, with its work directory and projects folder moved to the temporary
	 * folder; its other paths stay relative to the project root.
	 */
	private JSONObject exampleRequest() throws Exception {
		JSONObject request = GenUtil
				.getJSONObjectFromFile("example/work/.data/.requests/request_" + GENERATOR + ".json");
		// The other paths in the request resolve against the working directory, so these tests
		// have to run from the project root.
		request.put("workDirectory", dir.resolve("work").toString());
		request.put("projectsRootFolder", dir.resolve("projects").toString());
		return request;
	}

	private JSONObject runMain(JSONObject request) throws Exception {
		// createDirectories also succeeds when the folder already exists.
		Path requests = Files.createDirectories(dir.resolve("work/.data/.requests"));
		Files.writeString(requests.resolve("request_" + GENERATOR + ".json"), request.toJSONString());
		// Main's only argument is the work directory, and the response path below is derived from
		// the same folder.
		Main.main(new String[] { dir.resolve("work").toString() });
		return GenUtil.getJSONObjectFromFile(
				dir.resolve("work/.data/.responses/response_" + GENERATOR + ".json").toString());
	}

	private static Set<String> fileNames(Path folder) throws Exception {
		// Files.list returns only direct children, and its stream is closed by try-with-resources.
		try (Stream<Path> files = Files.list(folder)) {
			return files.map(f -> f.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	@Test
	void mainGeneratesTheProjectAndWritesTheResponse() throws Exception {
		JSONObject response = runMain(exampleRequest());

		// A missing errorMessage is the success signal.
		assertNull(response.get("errorMessage"));
		assertEquals("trippin_backend", response.get("componentId"));
		assertEquals(dir.resolve("work").toString(), response.get("workDirectory"));
		Path project = Path.of((String) response.get("projectDirectory"));
		assertEquals(dir.resolve("projects"), project.getParent());
		assertEquals(project.getFileName().toString(), response.get("backend_service_name"));
		// The folder is backend_ plus the metadata file's base name, followed by 36 lowercase hex
		// digits and underscores.
		assertTrue(project.getFileName().toString().matches("backend_trippin_metadata_[0-9a-f_]{36}"));
		// The log path comes from the response, and the finish marker shows the run reached its
		// end.
		assertTrue(Files.readString(Path.of((String) response.get("logFileName"))).contains("MAIN CODEGENERATOR FINISHED"));

		assertTrue(Files.readString(project.resolve("pom.xml")).contains("<artifactId>trippin-service</artifactId>"));
		String changelog = Files.readString(project.resolve("src/main/resources/db/changelog.xml"));
		assertTrue(changelog.contains("<property name=\"schemaName\" value=\"public\"/>"));
		// One constraint per navigation and collection table; the constraint name is the failure
		// message.
		for (String constraint : List.of("Passport_Owner_fk", "Flight_From_fk", "Flights_Carrier_pk",
				"Trip_UserName_fk", "Trip_TripId_fk", "Sight_SightId_fk", "Sight_TourId_fk",
				"AbstractPerson_PersonEmails_fk", "AbstractPerson_PersonFeatures_fk",
				"AbstractPerson_PersonAddressInfo_fk")) {
			assertTrue(changelog.contains("constraintName=\"" + constraint + "\""), constraint);
		}

		Path sources = project.resolve("src/main/java/com/example/trippin");
		// One model class and one controller per entity type, including the generated
		// AbstractPerson root.
		assertEquals(Set.of("AbstractPerson.java", "Person.java", "Employee.java", "Passport.java", "Trip.java",
				"Carrier.java", "Flight.java", "Airport.java", "Tour.java", "Sight.java"), fileNames(sources.resolve("model")));
		assertEquals(Set.of("AbstractPeopleController.java", "PeopleController.java", "EmployeesController.java",
				"PassportsController.java", "TripsController.java", "CarriersController.java", "FlightsController.java",
				"AirportsController.java", "ToursController.java", "SightsController.java"),
				fileNames(sources.resolve("controller")));

		String person = Files.readString(sources.resolve("model/Person.java"));
		assertTrue(person.startsWith("package com.example.trippin.model;"));
		assertTrue(person.contains("public class Person extends AbstractPerson {"));
		assertTrue(person.contains("private List<Trip> trips;"));
		assertTrue(person.contains("private List<String> emails;"));
		assertTrue(Files.readString(sources.resolve("model/Flight.java"))
				.contains("@NamedEntityGraph(name = \"Flight.Carrier\", attributeNodes = @NamedAttributeNode(\"carrier\"))"));
		assertFalse(Files.readString(sources.resolve("model/Carrier.java")).contains("@NamedEntityGraph"));
		String controller = Files.readString(sources.resolve("controller/PeopleController.java"));
		assertTrue(controller.startsWith("package com.example.trippin.controller;"));
		assertTrue(controller.contains("import com.example.trippin.model.Person;"));
		assertTrue(controller.contains("public List<Person> list()"));

		try (Stream<Path> files = Files.walk(project)) {
			for (Path file : files.filter(Files::isRegularFile).toList()) {
				// The changelog's ${schemaName} placeholder is expected, so it is removed first.
				// After that, no "$", no "<<" and no reference package com.acme may remain in any
				// generated file.
				String text = Files.readString(file).replace("${schemaName}", "");
				assertFalse(text.contains("com.acme") || text.contains("<<") || text.contains("$"), file.toString());
			}
		}
		// The run must leave its .templates working folder empty.
		assertEquals(Set.of(), fileNames(dir.resolve("work/.data/.templates")));
	}

	@Test
	void missingMetadataGivesAnErrorResponseAndNoProject() throws Exception {
		JSONObject request = exampleRequest();
		// Pointing at a file that does not exist makes generation fail.
		request.put("metadataXMLFile", dir.resolve("missing.xml").toString());

		JSONObject response = runMain(request);

		assertTrue(((String) response.get("errorMessage")).contains("missing.xml"));
		assertEquals("trippin_backend", response.get("componentId"));
		assertNull(response.get("projectDirectory"));
		// The projects root is never created, so the failure happens before any output is written.
		assertFalse(Files.exists(dir.resolve("projects")));
	}

	@Test
	void aRequestThatCannotBeRunStillGetsAnErrorResponse() throws Exception {
		Path requests = Files.createDirectories(dir.resolve("work/.data/.requests"));
		// The literal JSON null still has to produce a response, with workDirectory taken from
		// Main's argument.
		Files.writeString(requests.resolve("request_" + GENERATOR + ".json"), "null");
		Main.main(new String[] { dir.resolve("work").toString() });
		JSONObject response = GenUtil.getJSONObjectFromFile(
				dir.resolve("work/.data/.responses/response_" + GENERATOR + ".json").toString());
		assertEquals(dir.resolve("work").toString(), response.get("workDirectory"));
		assertNotNull(response.get("errorMessage"));
	}

	@Test
	void templatesGetTheEntityTypeNamedByTheFile() throws Exception {
		Props.setGeneratorName("application_generators_core.properties");
		File metadata = new File("example/trippin_metadata.xml");
		MetadataReaderV2 meta = new MetadataReaderV2();
		meta.execute("", metadata);
		AdditionalCodeSnippetsGenerator snippets = new AdditionalCodeSnippetsGenerator().execute(meta);
		// The template prints only $eTypeNameThis, so each output file holds exactly the resolved
		// type name.
		Files.writeString(dir.resolve("Name.vm"), "$eTypeNameThis");
		ExtendedModel extModel = new ExtendedModel();
		extModel.setModel(null);

		// An entity set name gives its type; otherwise the first class-name suffix that ends the
		// name is cut off.
		for (String fileName : List.of("Trips.java", "Trip.java", "TripServiceImpl.java", "TripService.java",
				"TripRepository.java", "TripTest.java")) {
			Path out = dir.resolve(fileName);
			new ODataV4SpringContextExecutor().execute(dir.toString(), out.toString(), "Name.vm", new HashMap<>(),
					metadata, fileName, "com.acme", "com.example", meta, extModel, snippets);
			// The file name is the failure message, which shows which name resolved wrongly.
			assertEquals("Trip", Files.readString(out), fileName);
		}
	}
}
