package com.zenrivio.utilities.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

class JSONUtilTest {

	private static JSONObject parse(String json) throws Exception {
		return JSONWriterUtil.getJSONObjectFromJSONString(json);
	}

	@Test
	void addOrUpdateMergesAtTheRootAndCreatesAMissingPath() throws Exception {
		JSONObject classes = parse("{\"classes\": [\"com.dao.Product\", \"com.dao.ProductMaster\"]}");
		new JSONWriterUtil().addOrUpdate(List.of("com.dao.ProductItem"), "/", "classes", classes);
		assertEquals(List.of("com.dao.Product", "com.dao.ProductMaster", "com.dao.ProductItem"), classes.get("classes"));

		JSONObject settings = parse("{\"name\": \"app\"}");
		new JSONWriterUtil().addOrUpdate(Map.of("url", "jdbc:h2:mem"), "/datasource", "primary", settings);
		assertEquals(parse("{\"name\": \"app\", \"datasource\": {\"primary\": {\"url\": \"jdbc:h2:mem\"}}}"), settings);
	}

	@Test
	void v1AddsToAnIndexedElementOrToAllElementsOfAnArray() throws Exception {
		String components = "{\"selected_components\": [{\"attributes\": {}}, {\"attributes\": {}}]}";
		JSONObject one = parse(components);
		JSONWriterUtilV1.findAndAddAt(Map.of("componentId", "backend"), "/selected_components/attributes[1]",
				"response", one);
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {}},"
				+ " {\"attributes\": {\"response\": {\"componentId\": \"backend\"}}}]}"), one);

		JSONObject all = parse(components);
		JSONWriterUtilV1.findAndAddAt(Map.of("componentId", "backend"), "/selected_components/attributes",
				"response", all);
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {\"response\": {\"componentId\": \"backend\"}}},"
				+ " {\"attributes\": {\"response\": {\"componentId\": \"backend\"}}}]}"), all);
	}

	@Test
	void v1AddAtReturnsTheTextWithTheMapAdded() throws Exception {
		String updated = JSONWriterUtilV1.addAt(Map.of("componentId", "backend"), "/selected_components/attributes[0]",
				"response", "{\"selected_components\": [{\"attributes\": {\"a\": 1}}]}");
		assertEquals(parse("{\"selected_components\": [{\"attributes\": {\"a\": 1, \"response\": {\"componentId\": \"backend\"}}}]}"),
				parse(updated));
	}

	@Test
	void finderFindsTheValueUnderAKey() throws Exception {
		JSONObject json = parse("{\"componentId\": \"backend\", \"port\": 8080}");
		JSONFinderUtil.Finder finder = JSONFinderUtil.Finder.newInstance().setJson(json);
		assertEquals("backend", finder.find("componentId"));
		assertNull(finder.find("missing"));
		finder.from(parse("{\"port\": 9090}"));
		assertEquals(9090L, finder.find("port"));
	}
}
