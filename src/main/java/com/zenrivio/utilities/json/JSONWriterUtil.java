package com.zenrivio.utilities.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Edits json-simple trees in place, following slash-separated paths such as "/a/b" or "items[2]",
 * and logs each step to stdout.
 */
public class JSONWriterUtil {
	@SuppressWarnings("unchecked")
	public void addOrUpdate(Object objToAdd, String pathToAddAt, String tagNameToBeAdded, Object entityObject) {
		// A null tree is ignored. A value that is neither JSONArray nor JSONObject is only logged,
		// and nothing is changed.
		if(entityObject != null) {
			if (entityObject instanceof JSONArray) 	
				addOrUpdate4Array(objToAdd, pathToAddAt, tagNameToBeAdded, (JSONArray) entityObject);
			else if (entityObject instanceof JSONObject) 				
				addOrUpdate4Object(objToAdd, pathToAddAt, tagNameToBeAdded, (JSONObject)entityObject);		
			else System.out.println("NOT VALID JSON.....This case should not have come in parsing json file..");
		}		
	}
	
	private JSONObject newJSONObj(Object entityObject) {
    	System.out.println("null json obj....creating a new JSONObject, not JSONArray");
    	JSONObject obj = new JSONObject();
    	// Reassigning the parameter does not reach the caller. Only the returned object is new.
    	entityObject = obj;
    	return (JSONObject) entityObject;
	}
	/**
	 * 
	 * @param objToAdd
	 * @param pathToAddAt
	 * @param tagNameToBeAdded
	 * @param entityObject -- always a JSONObject, none other types
	 */
	@SuppressWarnings("unchecked")
	private void addOrUpdate4Object(Object objToAdd, String pathToAddAt, String tagNameToBeAdded, JSONObject entityObject) {
		// trim() throws NullPointerException on a null path. After trimming, "/", "" and "//" all
		// give zero tokens, so each adds at the root.
		pathToAddAt = pathToAddAt.trim();
		StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
		
		if(tokenizer.countTokens() == 0) // "/" --> root node and tagName is always relative to this
			addMappedJavaType(objToAdd, "/", tagNameToBeAdded, entityObject);
		else
		// Only the first segment is handled here; each branch that goes deeper hands the rest of
		// the path to a recursive call.
		if (tokenizer.hasMoreTokens()) {
			String pathToken = tokenizer.nextToken();
			// A missing key and a JSON null value both come back as null and take the
			// path-creating branch.
			Object objToOperate = entityObject.get(pathToken);
			if(objToOperate instanceof JSONArray) {				
				JSONArray jsonArray = (JSONArray)objToOperate;
				if (tokenizer.hasMoreTokens()) { //where pathtokens to be added are multiple	--> TODO: have not tested this scenario				
					// Drops the first token plus one character. "a/b" with token "a" gives "b",
					// and "/a/b" gives "/b", which tokenizes the same way.
					String pathPart = pathToAddAt.substring(pathToken.length() + 1); 
					addOrUpdate4Array(objToAdd, pathPart, tagNameToBeAdded, jsonArray);
				} else { // last path token: append a new object holding the tag to the array
					// When an array is the last token, every call appends one new element {tag:
					// objToAdd}. Existing elements are left untouched.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(tagNameToBeAdded, objToAdd); //tagNameToBeAdded put here
					jsonArray.add(jsonObject); //json array
				}
			} else if(objToOperate instanceof JSONObject) {
				if (tokenizer.hasMoreTokens()) { //pathToken with multiple levels
					System.out.println("101 - TODO: Not tested this scenario/condition");
					String pathPart = pathToAddAt.substring(pathToken.length() + 1); //eliminates the pathTokens inputs
					addOrUpdate4Object(objToAdd, pathPart, tagNameToBeAdded, (JSONObject)objToOperate);
				} else { // last path token: add the tag into the found object
					// Passing "/" makes addMappedJavaType treat the found object as the root and
					// put the tag directly into it.
					addMappedJavaType(objToAdd, "/", tagNameToBeAdded, (JSONObject) objToOperate);
				}
			} else if(objToOperate == null) {// elm.get(pathToken) => returns null. --> Path Not found
				// create a new path object and mount tagNameToBeAdded inside this path
				
				System.out.println("No existing path for: " + pathToken + "..creating path and objToOperate: " + objToOperate + ", pathToken: " + pathToken + ", tagNameToBeAdded: " + tagNameToBeAdded);
				// The missing segment is created as an empty object before recursing. When this
				// token is the last one, the path must start with "/": "/a" leaves "" and the tag
				// lands in the new object through the root branch, but for "a" the substring call
				// throws StringIndexOutOfBoundsException.
				JSONObject newJSONObj = new JSONObject();
				// TODO: replace it with ThreadLocal ---> Methods ..
				entityObject.put(pathToken, newJSONObj);			
				
				objToOperate = entityObject.get(pathToken);
				
				String pathPart = pathToAddAt.substring(pathToken.length() + 1);
				
				addOrUpdate4Object(objToAdd, pathPart, tagNameToBeAdded, (JSONObject) objToOperate);	
			}else  { 
				System.out.println("101 : Unexpected condition....review this");
				addMappedJavaType(objToAdd, pathToken, tagNameToBeAdded, entityObject);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addMappedJavaType(Object objToAdd, String pathToken,  String tagNameToBeAdded, JSONObject entityObject) {
		if(objToAdd instanceof Map) {
			System.out.println("objToAdd type is: Map & entityObject: " + entityObject);
			StringTokenizer strTokens = new StringTokenizer(pathToken, "/");
			// "/" already yields zero tokens, so both tests select the root case.
			if(strTokens.countTokens() == 0 || pathToken.equals("/")) {
				System.out.println("tokens: 0");
				Object existingObj = entityObject.get(tagNameToBeAdded);
				if(existingObj == null)
					entityObject.put(tagNameToBeAdded, objToAdd);
				else  ((Map) existingObj).putAll((Map)objToAdd);
			} else {
				System.out.println("pathToken is: " + pathToken + " and entityObject: " + entityObject);
				Object existingObj = entityObject.get(pathToken);
				if(existingObj == null)
					entityObject.put(tagNameToBeAdded, objToAdd);
				else ((Map) existingObj).putAll((Map)objToAdd);
			}
		} else if(objToAdd instanceof List) {
			System.out.println("objToAdd type is: List");
			if(pathToken.equals("/")) {
				Object existingObj = entityObject.get(tagNameToBeAdded);
				if(existingObj == null)
					entityObject.put(tagNameToBeAdded, objToAdd);
				else ((List) existingObj).addAll((List)objToAdd);
			} else {
				System.err.println("Not yet Implemented - not / (not slash) when List with objToAdd: " + objToAdd);
				// TODO: put code here, you can use path token to map existing objects then here
			}
		} else if(objToAdd instanceof Set) {
			System.out.println("objToAdd type is: Set");
			if(pathToken.equals("/")) {
				Object existingObj = entityObject.get(tagNameToBeAdded);
				if(existingObj == null)
					entityObject.put(tagNameToBeAdded, objToAdd);
				else ((Set) existingObj).addAll((Set)objToAdd);
			} else {
				System.err.println("Not yet Implemented - not / (not slash) when List with objToAdd: " + objToAdd);
				// TODO: put code here, you can use path token to map existing objects then here
			}
		} else if(objToAdd.getClass().getName().startsWith("[Ljava.lang.")) { 
			System.out.println("objToAdd type is: Array");
			
			if(objToAdd.getClass().getName().startsWith("[Ljava.lang.String")) {
				// only String arrays are handled
				Object existingObj = entityObject.get(pathToken);
				if(existingObj == null) { //this = is for multiple levels & direct values
					JSONObject newObj = new JSONObject();
					entityObject.put(pathToken, newObj);
					
					List<String> arrayAsList = java.util.Arrays.stream((String[])objToAdd).collect(Collectors.toList());
					newObj.put(tagNameToBeAdded, arrayAsList);
					System.out.println("type of the list converted into: " + newObj.get(tagNameToBeAdded).getClass().getName());
				} else {
					// put replaces any earlier value under tagName. The value stored under
					// pathToken must be a JSONObject, or ClassCastException is thrown.
					List<String> inputArrayAsList = java.util.Arrays.stream((String[])objToAdd).collect(Collectors.toList());
					((JSONObject) existingObj).put(tagNameToBeAdded, inputArrayAsList);
				} 
			}
			// TODO: other array types
		} else { // some Primitive type or JSONObject
			// pathToken is like standard directory structure, here, the NO of tokens must be equal to tree nodes ... the elements in the tokens must match with JSON Tree
			JSONObject objToOperate = (JSONObject)entityObject.get(pathToken); // json tree nodes should match with pathToken nodes here
			if(objToOperate != null) { 
				objToOperate.put(tagNameToBeAdded, objToAdd);
			} else {
				// At "/" any value, Long and JSONObject included, goes under the tag name.
				if(pathToken.equals("/")) { // here, tagNameToBeAdded is the value. pathToken may be irrelevant
					entityObject.put(tagNameToBeAdded, objToAdd);
				} else { // JSONObject/JSONArray
					JSONObject newObj = new JSONObject();
					entityObject.put(pathToken, newObj);
					newObj.put(tagNameToBeAdded, objToAdd); 
				}
			}
		} 
	}
	
	/**
	 * Null, Long, Byte, Character and other Number types return false.
	 */
	private boolean isPrimitive(Object objToAdd) {
		System.out.println("Primitive: " + objToAdd);
		if (objToAdd instanceof String || objToAdd instanceof Integer || objToAdd instanceof Boolean 
				||  objToAdd instanceof Double || objToAdd instanceof Float || objToAdd instanceof Short)  
            return true; 
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addOrUpdate4Array(Object objToAdd, String pathToAddAt, String tagNameToBeAdded, JSONArray entityArray) {
		System.out.println("addAt()--> pathToAddAt: " + pathToAddAt);
		int index = 0;
		
		pathToAddAt = pathToAddAt.trim();
		
		StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
		int numOfLevels = tokenizer.countTokens();
		System.out.println("Num of tokens/levels: " + numOfLevels);
		if(numOfLevels == 0 || numOfLevels == 1) { // -- condition not checked here, because it's assumed it always ends with ] if array level/index.
			// Zero tokens mean the array itself: the tag goes into every element.
			String pathToken = numOfLevels == 0 ? null : tokenizer.nextToken();
			
			if(pathToAddAt.endsWith("]")) {
				System.out.println("Single level & one object in array - adding objToAdd object here");				
				// "items[2]" gives 2. An index outside the array throws IndexOutOfBoundsException.
				index = readArrayIndex(pathToAddAt);				
				JSONObject indexedJSONObject = (JSONObject) entityArray.get(index);
				
				pathToken = removeIndexInfo(pathToken);
				
				JSONObject obj = (JSONObject)indexedJSONObject.get(pathToken);
				
				obj.put(tagNameToBeAdded, objToAdd);
			} else { // not ending with ] - need to add objToAdd at all array objects
				System.out.println("Single level & all array objects, adding objToAdd to all array objects");
				for (Object object : entityArray) { // all array objects
					JSONObject eachJsonObject = (JSONObject) object;
					
					// The same objToAdd instance goes into every element, so later changes to it
					// show up in all of them.
					JSONObject jsonObject4PathToken = pathToken == null ? eachJsonObject : (JSONObject)eachJsonObject.get(pathToken);
					
					jsonObject4PathToken.put(tagNameToBeAdded, objToAdd);					
				}
			}
		} else if(numOfLevels > 1) { // TODO: code to be tested
			System.out.println("Array with Multiple levels to be implemented");
			// The first token decides single-element or all-elements and, as in the single-level
			// case, names the child object; the rest of the path is followed inside that child.
			pathToAddAt = tokenizer.nextToken();		
			
			if(pathToAddAt.endsWith("]")) {
				System.out.println("Multiple levels: single object in array - adding objToAdd object here");				
				index = readArrayIndex(pathToAddAt);
									
				JSONObject jsonObject = (JSONObject) entityArray.get(index);
				
				String pathToken = removeIndexInfo(pathToAddAt);
				JSONObject obj = (JSONObject)jsonObject.get(pathToken);
				
				String pathPart = tokenizer.nextToken(""); // the rest, from the "/" after the first token
				
				addOrUpdate4Object(objToAdd, pathPart, tagNameToBeAdded, obj);				 
			} else { // not ending with ] - need to add objToAdd at all array objects
				System.out.println("Multiple levels: all array objects, adding objToAdd to all array objects");
				String pathToken = pathToAddAt;
				String pathPart = tokenizer.nextToken(""); // the rest, from the "/" after the first token
				for (Object object : entityArray) { // for all array eles				
					JSONObject eachJsonObject = (JSONObject) object;
					
					JSONObject jsonObject4PathToken = (JSONObject)eachJsonObject.get(pathToken);
					
					addOrUpdate4Object(objToAdd, pathPart, tagNameToBeAdded, jsonObject4PathToken);
				}
			}
		} 
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void addAt(Map results, String pathToAddAt, String tagNameToBeAdded, JSONArray jsonArray) {
		System.out.println("addAt()--> pathToAddAt: " + pathToAddAt);
		int index = 0;
		
		pathToAddAt = pathToAddAt.trim();
		
		StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
		int numOfLevels = tokenizer.countTokens();
		System.out.println("Num of tokens/levels: " + numOfLevels);
		if(numOfLevels == 0 || numOfLevels == 1) { // -- condition not checked here, because it's assumed it always ends with ] if array level/index.
			// Zero tokens mean the array itself: the results go into every element.
			String pathToken = numOfLevels == 0 ? null : tokenizer.nextToken();
			
			if(pathToAddAt.endsWith("]")) {
				System.out.println("Single level & one object in array - adding results object here");				
				index = readArrayIndex(pathToAddAt);				
				JSONObject indexedJSONObject = (JSONObject) jsonArray.get(index);
				
				pathToken = removeIndexInfo(pathToken);
				
				JSONObject obj = (JSONObject)indexedJSONObject.get(pathToken);
				
				obj.put(tagNameToBeAdded, results);
			} else { // not ending with ] - need to add results at all array objects
				System.out.println("Single level & all array objects, adding results to all array objects");
				for (Object object : jsonArray) { // all array objects
					JSONObject eachJsonObject = (JSONObject) object;
					
					JSONObject jsonObject4PathToken = pathToken == null ? eachJsonObject : (JSONObject)eachJsonObject.get(pathToken);
					
					// The same results map is shared by every element.
					jsonObject4PathToken.put(tagNameToBeAdded, results);					
				}
			}
		} else if(numOfLevels > 1) { // TODO: code to be tested
			System.out.println("Array with Multiple levels to be implemented");
			pathToAddAt = tokenizer.nextToken();		
			
			if(pathToAddAt.endsWith("]")) {
				System.out.println("Multiple levels: single object in array - adding results object here");				
				index = readArrayIndex(pathToAddAt);
									
				JSONObject jsonObject = (JSONObject) jsonArray.get(index);
				
				// as in addOrUpdate4Array: the first token names the child, the rest is followed in it
				String pathToken = removeIndexInfo(pathToAddAt);
				JSONObject obj = (JSONObject)jsonObject.get(pathToken);
				
				String pathPart = tokenizer.nextToken(""); // the rest, from the "/" after the first token
				
				addAt(results, pathPart, tagNameToBeAdded, obj);				 
			} else { // not ending with ] - need to add results at all array objects
				System.out.println("Multiple levels: all array objects, adding results to all array objects");
				String pathToken = pathToAddAt;
				String pathPart = tokenizer.nextToken(""); // the rest, from the "/" after the first token
				for (Object object : jsonArray) { // for all array eles				
					JSONObject eachJsonObject = (JSONObject) object;
					
					JSONObject jsonObject4PathToken = (JSONObject)eachJsonObject.get(pathToken);
					
					addAt(results, pathPart, tagNameToBeAdded, jsonObject4PathToken);
				}
			}
		} 
	}
	
	private String removeIndexInfo(String pathToken) {
		int beginIndex;
		String extractedPathString;
		// "items[2]" gives "items". A token without "[" makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		beginIndex = pathToken.lastIndexOf("[");
		extractedPathString = pathToken.substring(0, beginIndex).trim();
		System.out.println("pathToken after removing indexInfo: " + extractedPathString);
		return extractedPathString;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addAt(Map results, String pathToAddAt, String tagNameToBeAdded, JSONObject jsonObjectComplete) {
		pathToAddAt = pathToAddAt.trim();
		
		StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
		
		// The path ends at this object: the results go into it. Otherwise only the first segment
		// is handled here and a recursive call follows the rest.
		if (!tokenizer.hasMoreTokens()) {
			jsonObjectComplete.put(tagNameToBeAdded, results);
		} else {
			String pathToken = tokenizer.nextToken();
			Object objToOperate = jsonObjectComplete.get(pathToken);
			if(objToOperate instanceof JSONArray) {
				System.out.println("It's json array!");
				JSONArray jsonArray = (JSONArray)objToOperate;
				
				String pathPart = pathToAddAt.substring(pathToken.length() + 1); // where pathToElement is like it contains
																					// multiple nodes/hirearchy/levels, .. so need to find the positions
				addAt(results, pathPart, tagNameToBeAdded, (JSONArray) objToOperate);
			} else if(objToOperate instanceof JSONObject) {
				System.out.println("It's a json object");
				String pathPart = pathToAddAt.substring(pathToken.length() + 1); // where pathToElement is like it contains
																					// multiple nodes/hirearchy/levels, .. so need to find the positions
				addAt(results, pathPart, tagNameToBeAdded, (JSONObject)objToOperate);
			} else {// elm.get(pathToken) => returns null. --> Path Not found
				System.out.println("NOT VALID JSON.....This case should not have come in parsing json file..");
			}
			
		}
	}

	private int readArrayIndex(String pathToken) {
		int index;		
		int beginIndex; // uses the last '[' ... ']' pair in pathToken
		int endIndex;
		String extractedIndexString;
		endIndex = pathToken.lastIndexOf("]");
		// Uses the last bracket pair and trims it, so "a[ 3 ]" gives 3. Non-numeric text throws
		// NumberFormatException, and a token without brackets throws
		// StringIndexOutOfBoundsException.
		beginIndex = pathToken.lastIndexOf("[") + 1;
		extractedIndexString = pathToken.substring(beginIndex, endIndex).trim();
		index = Integer.parseInt(extractedIndexString);
		return index;
	}

	/**
	 * @param results
	 * @param tagNameToBeAdded
	 * @param jsonObjectComplete
	 * @param tokenizer
	 * @param pathToken
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void matchJSONObjectORArray(Map results, String tagNameToBeAdded, JSONObject jsonObjectComplete,
										StringTokenizer tokenizer, String pathToken) {		
		// The tokenizer is shared across loop iterations and recursion, so a token consumed for
		// one array element is gone for all later elements. Children that are not JSONObjects are
		// skipped without notice.
		Object jsonObjSome = jsonObjectComplete.get(pathToken);		
		if(jsonObjSome instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) jsonObjectComplete.get(pathToken);				
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				if(!tokenizer.hasMoreTokens()) {
					obj.put(tagNameToBeAdded, results);
				} else {
					String token = tokenizer.nextToken();
					Object jsonObjOther = obj.get(token);
					if(jsonObjOther instanceof JSONObject) {
						JSONObject jsonObjOther2 = (JSONObject)jsonObjOther;
						if (!tokenizer.hasMoreTokens()) {							
							jsonObjOther2.put(tagNameToBeAdded, results);
						} else { // recursive procedure here
							matchJSONObjectORArray(results, tagNameToBeAdded, jsonObjOther2, tokenizer, token);
						}
					}
				}
				
			}
		} else if(jsonObjSome instanceof JSONObject) {
			JSONObject obj = (JSONObject) jsonObjectComplete.get(pathToken);
			if(!tokenizer.hasMoreTokens()) {
				obj.put(tagNameToBeAdded, results);
			} else {
				String token = tokenizer.nextToken();
				Object jsonObjOther = obj.get(token);
				if(jsonObjOther instanceof JSONObject) {
					JSONObject jsonObjOther2 = (JSONObject)jsonObjOther;
					if (!tokenizer.hasMoreTokens()) {							
						jsonObjOther2.put(tagNameToBeAdded, results);
					} else { // recursive procedure here
						matchJSONObjectORArray(results, tagNameToBeAdded, jsonObjOther2, tokenizer, token);
					}
				}
			}
		} else {
			System.out.println("Neither JSONArray nor a JSONObject");
		}	
	}
	
	public static void main(String[] args) {
		JSONParser parser = new JSONParser();
		JSONObject fileInfoJSON = null;
		try {
			fileInfoJSON = (JSONObject)parser.parse("{\"classes\" : [\"com.dao.Product\", \"com.dao.ProductMaster\"]}");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Merges ["com.dao.ProductItem"] into the root-level "classes" list.
		new JSONWriterUtil().addOrUpdate(Arrays.asList(new String[] {"com.dao.ProductItem"}), "/", "classes", 
				fileInfoJSON);

		System.out.println("json obj after update: " + fileInfoJSON.toJSONString());
	}

	/**
	 * pre-condition: keyNames contain present name in keyNames of sourceJSONObject, absence of them will affect
	 * @param sourceJSONObject
	 * @param targetJSONObject
	 * @param keyNames
	 * @throws ParseException 
	 */
	public static void mapJSONObjects(JSONObject sourceJSONObject, JSONObject targetJSONObject, final String[] keyNames) throws ParseException  {		
		// A key absent from the source still puts a null value into the target. Values are shared,
		// not copied, and a null keyNames throws NullPointerException.
		for (String keyName : keyNames) {
			targetJSONObject.put(keyName, sourceJSONObject.get(keyName));
		}		
	}

	/**
	 * Copies all entries of inputJSONObject into a new map and puts it into processArgs under "inputJSON".
	 * @param inputJSONObject
	 * @param processArgs
	 * @throws ParseException 
	 */
	public static void transformJSONToMapCompletely(JSONObject inputJSONObject, Map<String, Object> processArgs) throws ParseException  {
		// Shallow copy: nested JSONObjects and JSONArrays stay shared with the input. Any earlier
		// "inputJSON" entry is replaced.
		Map<String, Object> actualValsMap = new HashMap<>();
		Set<String> keyNamesToTransfer = inputJSONObject.keySet();
		for (String keyName : keyNamesToTransfer) {
			actualValsMap.put(keyName, inputJSONObject.get(keyName));
		}
		processArgs.put("inputJSON", actualValsMap);
	}

	public static JSONObject getJSONObjectFromJSONString(String jsonContent) throws ParseException {
		JSONObject jsonObject=null;	
		JSONParser parser = new JSONParser();
		// Top-level JSON that is not an object, for example "[1]", throws ClassCastException.
		// Malformed text throws ParseException.
		jsonObject = (JSONObject)parser.parse(jsonContent);
		return jsonObject;
	}
	
	/**
	 * TODO: test this fn
	 * @param obj
	 */
	public static String toJSONPrettyPrint(Object obj) {		
		// A JSONObject is a HashMap, so Gson writes it as a JSON object of its entries.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(obj);
		return json;
	}
}
