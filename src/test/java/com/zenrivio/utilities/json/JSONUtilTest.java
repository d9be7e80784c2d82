/*
 * Tests the json-simple helpers that write a value at a path inside a JSON tree:
 * JSONWriterUtil.addOrUpdate and addAt, the static JSONWriterUtilV1 methods, and
 * JSONFinderUtil.Finder. A path is made of slash-separated keys. A segment with a [n] suffix
 * selects one array element, and one without it applies to every element of an array. The written
 * value goes under the given key at the node the path reaches. Each test parses fresh JSON and
 * compares whole trees, since json-simple objects compare as maps regardless of key order.
 */
package com.zenrivio.utilities.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

class JSONUtilTest {

	private static JSONObject parse(String json) throws Exception {
		// Parses through the utility under test, so the expected trees are built the same way as
		// the inputs.
		return JSONWriterUtil.getJSONObjectFromJSONString(json);
	}

	@Test
	void addOrUpdateMergesAtTheRootAndCreatesAMissingPath() throws Exception {
		JSONObject classes = parse("{\"classes\": [\"com.dao.Product\", \"com.dao.ProductMaster\"]}");
		// At the root, a list under an existing list key is appended to the old elements, not put
		// in their place.
		new JSONWriterUtil().addOrUpdate(List.of("com.dao.ProductItem"), "/", "classes", classes);
		assertEquals(List.of("com.dao.Product", "com.dao.ProductMaster", "com.dao.ProductItem"), classes.get("classes"));

		JSONObject settings = parse("{\"name\": \"app\"}");
		// A missing path segment is created as an empty object before the map is put under
		// "primary".
		new JSONWriterUtil().addOrUpdate(Map.of("url", "jdbc:h2:mem"), "/datasource", "primary", settings);
		assertEquals(parse("{\"name\": \"app\", \"datasource\": {\"primary\": {\"url\": \"jdbc:h2:mem\"}}}"), settings);
	}

	@Test
	void v1AddsToAnIndexedElementOrToAllElementsOfAnArray() throws Exception {
		String components = "{\"selected_components\": [{\"attributes\": {}}, {\"attributes\": {}}]}";
		JSONObject one = parse(components);
		// The [1] index limits the change to the second element, so the first keeps its empty
		// attributes.
		JSONWriterUtilV1.findAndAddAt(Map.of("componentId", "backend"), "/selected_components/attributes[1]",
				"response", one);
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {}},"
				+ " {\"attributes\": {\"response\": {\"componentId\": \"backend\"}}}]}"), one);

		JSONObject all = parse(components);
		// Without an index, the same map is added to each element of the array.
		JSONWriterUtilV1.findAndAddAt(Map.of("componentId", "backend"), "/selected_components/attributes",
				"response", all);
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {\"response\": {\"componentId\": \"backend\"}}},"
				+ " {\"attributes\": {\"response\": {\"componentId\": \"backend\"}}}]}"), all);
	}

	@Test
	void v1AddAtReturnsTheTextWithTheMapAdded() throws Exception {
		// This variant takes and returns text, so the result is parsed before comparing and the
		// key order of the output does not matter.
		String updated = JSONWriterUtilV1.addAt(Map.of("componentId", "backend"), "/selected_components/attributes[0]",
				"response", "{\"selected_components\": [{\"attributes\": {\"a\": 1}}]}");
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {\"a\": 1, \"response\": {\"componentId\": \"backend\"}}}]}"),
				parse(updated));
	}

	@Test
	void finderFindsTheValueUnderAKey() throws Exception {
		JSONObject json = parse("{\"componentId\": \"backend\", \"port\": 8080}");
		// setJson returns the finder itself, so it can be chained after newInstance.
		JSONFinderUtil.Finder finder = JSONFinderUtil.Finder.newInstance().setJson(json);
		assertEquals("backend", finder.find("componentId"));
		assertNull(finder.find("missing"));
		finder.from(parse("{\"port\": 9090}"));
		// from switches the source object. json-simple parses whole numbers as Long, hence 9090L.
		assertEquals(9090L, finder.find("port"));
	}

	@Test
	void addOrUpdateFollowsEachSegmentOnce() throws Exception {
		JSONObject nested = parse("{\"a\": {\"b\": {\"c\": 1}}}");
		new JSONWriterUtil().addOrUpdate(Map.of("x", "y"), "/a/b", "t", nested);
		assertEquals(parse("{\"a\": {\"b\": {\"c\": 1, \"t\": {\"x\": \"y\"}}}}"), nested);

		JSONObject missing = parse("{\"x\": 1}");
		// "/list" does not exist yet, so an object is created there to hold the list under
		// "items".
		new JSONWriterUtil().addOrUpdate(List.of("v"), "/list", "items", missing);
		new JSONWriterUtil().addOrUpdate(5L, "/", "n", missing);
		assertEquals(parse("{\"x\": 1, \"n\": 5, \"list\": {\"items\": [\"v\"]}}"), missing);

		JSONArray elements = (JSONArray) new JSONParser().parse("[{\"a\": 1}, {\"b\": 2}]");
		// When the root is an array, the value is put into each of its elements.
		new JSONWriterUtil().addOrUpdate("v", "/", "t", elements);
		assertEquals(new JSONParser().parse("[{\"a\": 1, \"t\": \"v\"}, {\"b\": 2, \"t\": \"v\"}]"), elements);

		JSONObject items = parse(ITEMS);
		new JSONWriterUtil().addOrUpdate(Map.of("k", "v"), "/items/attributes[1]/x", "t", items);
		// The expected tree is made by text replacement, which works because each "n" snippet
		// occurs only once in ITEMS.
		assertEquals(parse(ITEMS.replace("{\"x\": {\"n\": 2}}", "{\"x\": {\"n\": 2, \"t\": {\"k\": \"v\"}}}")), items);
		JSONObject all = parse(ITEMS);
		new JSONWriterUtil().addOrUpdate(Map.of("k", "v"), "/items/attributes/x", "t", all);
		assertEquals(parse(ITEMS.replace("{\"n\": 1}", "{\"n\": 1, \"t\": {\"k\": \"v\"}}")
				.replace("{\"n\": 2}", "{\"n\": 2, \"t\": {\"k\": \"v\"}}")), all);
	}

	/**
	 * "list" appears both at the root and under "a", and the n values 1 to 5 are unique, so each
	 * path can be checked to change exactly one spot.
	 */
	private static final String ITEMS = "{\"items\": [{\"attributes\": {\"x\": {\"n\": 1}}}, {\"attributes\": {\"x\": {\"n\": 2}}}],"
			+ " \"list\": [{\"n\": 3}], \"a\": {\"list\": [{\"n\": 4}], \"b\": {\"n\": 5}}}";

	private static final Map<String, String> RESULTS = Map.of("k", "v");

	@Test
	void addAtPutsTheResultsWhereThePathEnds() throws Exception {
		// Variant 0 uses JSONWriterUtil.addAt and variant 1 JSONWriterUtilV1.findAndAddAt, and
		// both must give the same trees.
		for (int variant = 0; variant < 2; variant++) {
			// "/a/list" must reach the list inside "a" (n 4), not the root list (n 3), and with no
			// index it adds to that list's only element.
			for (String[] pathAndChange : new String[][] { { "/a/b", "{\"n\": 5}" }, { "/a/list", "{\"n\": 4}" },
					{ "/items/attributes[0]/x", "{\"n\": 1}" } }) {
				JSONObject json = parse(ITEMS);
				if (variant == 0) {
					new JSONWriterUtil().addAt(RESULTS, pathAndChange[0], "t", json);
				} else {
					JSONWriterUtilV1.findAndAddAt(RESULTS, pathAndChange[0], "t", json);
				}
				// Adds the result inside the closing brace: {"n": 5} becomes {"n": 5, "t": {"k":
				// "v"}}.
				String changed = pathAndChange[1].replace("}", ", \"t\": {\"k\": \"v\"}}");
				assertEquals(parse(ITEMS.replace(pathAndChange[1], changed)), json, variant + " " + pathAndChange[0]);
			}
		}
	}
}
