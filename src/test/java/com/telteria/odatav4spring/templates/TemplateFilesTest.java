/*
 * Runs two separate checks on template support classes. RepeatableTemplate is run for the analysis
 * entry passed for Person.java and must record the model's target package in the context map it is
 * given. A FilePath holding Path values must come back intact after Java serialization.
 */
package com.telteria.odatav4spring.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.generators.core.GenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateFilesTest {

	@TempDir
	Path dir;

	@Test
	void repeatableTemplatesRecordTheTargetPackage() throws Exception {
		// The entry at index 2 of the files array is passed as the analysis of Person.java.
		JSONObject person = (JSONObject) ((JSONArray) GenUtil.getJSONObjectFromFile("example/AnalysisResults.json")
				.get("files")).get(2);
		Map<String, String> contextValues = new HashMap<>();
		// Path.of(...).toString() gives platform separators, and the reference package
		// com/acme/reference maps to the target package com/example/trippin.
		new RepeatableTemplate().createTemplate("example/templates", dir.toString(), List.of("Trip"), new ArrayList<>(),
				"example/reference_app", contextValues, "Person.java", person, Path.of("com/acme/reference").toString(),
				Path.of("com/example/trippin").toString(), Path.of("src/main/java").toString());
		assertEquals("com.example.trippin.model", contextValues.get("EntityType_package"));
	}

	@Test
	void aFilePathSurvivesSerialization() throws Exception {
		FilePath filePath = new FilePath();
		filePath.setProjectsRootFolder(Path.of("projects"));
		filePath.setJustFileName(Path.of("Trip.java"));
		// Path is not Serializable, so this round trip depends on FilePath handling its Path
		// fields itself.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(filePath);
		}
		FilePath read = (FilePath) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Path.of("projects"), read.getProjectsRootFolder());
		assertEquals(Path.of("Trip.java"), read.getJustFileName());
	}
}
