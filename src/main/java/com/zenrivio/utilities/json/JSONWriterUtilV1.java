package com.zenrivio.utilities.json;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Inserts a map under a tag name at a slash-separated path inside a parsed json-simple tree. The
 * tree is changed in place, so callers print or reuse the object they passed in.
 */
public class JSONWriterUtilV1 {
	
	public static String addAt(Map mapToBeAdded, String pathToAdd, String tagNameToBeAdded, String originalJSON)
			throws ParseException {
		
		Object tree = new JSONParser().parse(originalJSON);
		findAndAddAt(mapToBeAdded, pathToAdd, tagNameToBeAdded, tree);
		String updatedJSON = JSONValue.toJSONString(tree);
		
		return updatedJSON;
	}
	
	public static void main1(String[] args) {
		// The blank inside the brackets is deliberate: readArrayIndex trims the index text, so
		// this path reads as index 0.
		String pathToAddAt = "/selected_components[0 ]";
		
		int arrayIndex = readArrayIndex(pathToAddAt);
		
		System.out.println("arrayIndex: " + arrayIndex);
	}			
			
	public static void main2(String[] args) {
		String jsonFilePath = "E:\\Dev\\references\\json_samples_for_test\\test2.json";
		String pathToAddAt = "/selected_components/attributes[0]";
		
		Map results = new HashMap();
		results.put("componentId", "backend_odata_service1");
		results.put("projectFolderPath", "some_path_on_file_system");
		String tagNameToBeAdded = "response_bpm";
		
		
		JSONParser jsonParser = new JSONParser();
		 
        try (FileReader reader = new FileReader(jsonFilePath))
        {
            //Read JSON file
        	Object obj = jsonParser.parse(reader);
        	
        	// JSONParser can return an array, an object or a scalar at the top level, so the
        	// overload is picked by the runtime type. obj is printed afterwards to show the
        	// in-place change.
        	if (obj instanceof JSONArray) {
        		System.out.println("Json file starts with json array!");
        		addAt(results, pathToAddAt, tagNameToBeAdded, (JSONArray)obj);
        		
        	}else if (obj instanceof JSONObject){
        		System.out.println("Json file starting with a json object");
        		addAt(results, pathToAddAt, tagNameToBeAdded, (JSONObject)obj);
        	}else{
        		System.out.println("NOT VALID JSON.....This case should not have come in parsing json file..");
        	}
        	
        	System.out.println("json object after adding results to attributes: "+ obj);
 
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }			
	}
	
	public static void findAndAddAt(Map objToAdd, String pathToAddAt, String tagNameToBeAdded, Object entityObject) {

		if (entityObject instanceof JSONArray) {
			System.out.println("json Array is provided to add a new element with path: "+pathToAddAt);
			addAt(objToAdd, pathToAddAt, tagNameToBeAdded, (JSONArray)entityObject);
		}else if (entityObject instanceof JSONObject){
			System.out.println("json object is provided to add a new element with path: "+pathToAddAt);
			addAt(objToAdd, pathToAddAt, tagNameToBeAdded, (JSONObject)entityObject);
		}else{
			System.out.println("NOT VALID JSON.....This case should not have come in parsing json file..");
		}
		
	}
	
	/**
	 * Puts results under tagNameToBeAdded in child objects of the array's elements. Every element
	 * touched must be a JSONObject that holds a JSONObject under the path token; otherwise a cast
	 * or a put on null throws.
	 */
	private static void addAt(Map results, String pathToAddAt,
			String tagNameToBeAdded, JSONArray jsonArray) {
		System.out.println("addAt()--> pathToAddAt: "+pathToAddAt);
		
		//the tokenizer returns the words in the path i.e., it returns
        //elements and array indices, if any
        pathToAddAt = pathToAddAt.trim();
        
        StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
        
        int numOfLevels = tokenizer.countTokens();
        System.out.println("Num of tokens/levels: "+numOfLevels );
        
        // An empty or all-slash path gives zero tokens: the path ends at this array, and the
        // results go into every element.
        if(numOfLevels == 0 || numOfLevels == 1 ) {//Only one level to dig in the same object
        	String pathToken = numOfLevels == 0 ? null : tokenizer.nextToken();
        	if (pathToAddAt.endsWith("]")) {
        		System.out.println("Single level & one object in array - adding results object here");
        		// The index is read from the whole trimmed path, which with a single token is the
        		// same as reading it from that token: "/selected_components[0 ]" gives 0.
        		int index = readArrayIndex(pathToAddAt);
        		JSONObject indexedJSONObject = (JSONObject) jsonArray.get(index);
        		// Brackets are stripped because the element's key is the bare name, e.g.
        		// "selected_components[0]" becomes "selected_components".
        		pathToken = removeIndexInfo(pathToken);
        		
        		//get the array & add the results object to it
    	        //if path token is already an array without specifying index 0, then it may not work!!!!!
        		JSONObject obj = (JSONObject) indexedJSONObject.get(pathToken);
        		
        		obj.put( tagNameToBeAdded, results );
        	}else {
        		System.out.println("Single level & all array objects, adding results to all array objects");
        		Iterator<JSONObject> iterator = jsonArray.iterator();
        		 while (iterator.hasNext()) {
        			 JSONObject eachJsonObject = iterator.next();
        	         JSONObject jsonObject4PathToken = pathToken == null ? eachJsonObject : (JSONObject) eachJsonObject.get(pathToken);
        	         jsonObject4PathToken.put( tagNameToBeAdded, results );
        	      }
        	}
        	
        }else if(numOfLevels > 1) {
        	System.out.println("Array with Multiple levels to be implemented");
        	
        	// As with one level, the first token picks the element(s) and names the child object;
        	// the rest of the path, from the "/" after the first token, is followed in that child.
        	pathToAddAt = tokenizer.nextToken();
        	if (pathToAddAt.endsWith("]")) {
        		System.out.println("Multiple levels: single object in array - adding results object here");
        		int index = readArrayIndex(pathToAddAt);
        		JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        		
        		String pathToken2 = removeIndexInfo(pathToAddAt);
        		JSONObject obj =  (JSONObject) jsonObject.get(pathToken2);
        		
        		String path2Go = tokenizer.nextToken("");
        		
        		addAt(results, path2Go, tagNameToBeAdded, obj);
        	}else {
        		System.out.println("Multiple levels: all array objects, adding results to all array objects");
        		
        		String pathToken2 = pathToAddAt;
        		String path2Go = tokenizer.nextToken("");
        		Iterator<JSONObject> iterator = jsonArray.iterator();
        		 while (iterator.hasNext()) {
        			 JSONObject eachJsonObject = iterator.next();
        			 JSONObject jsonObject4PathToken =  (JSONObject) eachJsonObject.get(pathToken2);
        			
        			addAt(results, path2Go, tagNameToBeAdded, jsonObject4PathToken);
        		 }
        	}
        }
        
	}

	/**
	 * Precondition: the token contains "[", since lastIndexOf returning -1 would make substring
	 * throw. The only caller checks for a trailing "]" first.
	 */
	private static String removeIndexInfo(String pathToken) {
		int beginIndex = pathToken.lastIndexOf("[");
		String extractedPathString = pathToken.substring(0, beginIndex).trim();
		System.out.println("pathToken after removing indexInfo: "+ extractedPathString);
		return extractedPathString;
	}

	/**
	 * Follows the first path segment and hands the rest to a recursive call, or to the JSONArray
	 * overload when an array is reached; when the path ends at this object, the results go into
	 * it. Tokens are looked up as keys verbatim, brackets included. Missing keys and scalar values
	 * are only logged.
	 */
	public static void addAt(Map results, String pathToAddAt, String tagNameToBeAdded, JSONObject jsonObjectComplete) {
        //the tokenizer returns the words in the path i.e., it returns
        //elements and array indices, if any
        pathToAddAt = pathToAddAt.trim();
        
        StringTokenizer tokenizer = new StringTokenizer(pathToAddAt, "/");
        
        if (!tokenizer.hasMoreTokens()) {
        	jsonObjectComplete.put(tagNameToBeAdded, results);
        } else {
        	String pathToken = tokenizer.nextToken(); //always returns content even when index included; ex: "array_of_object[0]"
        	
        	Object objToOperate = jsonObjectComplete.get(pathToken);
        	
        	if (objToOperate instanceof JSONArray) {
        		System.out.println("It's json array!");
        		JSONArray jsonArray = (JSONArray) objToOperate;
        		// The +1 skips the leading slash of the trimmed path, so the rest keeps its own
        		// separator: "/selected_components/attributes[0]" with a 19-character token gives
        		// substring(20) = "/attributes[0]".
        		String path2Go = pathToAddAt.substring(pathToken.length() + 1);// To not to include "/" in the path
    			addAt(results, path2Go, tagNameToBeAdded, (JSONArray)objToOperate);
        	}else if (objToOperate instanceof JSONObject){
        		System.out.println("It's a json object");
        		String path2Go = pathToAddAt.substring(pathToken.length() + 1);// To not to include "/" in the path
        		addAt(results, path2Go, tagNameToBeAdded, (JSONObject)objToOperate);
        	}else{
        		System.out.println("NOT VALID JSON.....This case should not have come in parsing json file..");
        	}
        }
	}
	
	/**
	 * Reads the text between the last "[" and the last "]" and trims it, so "x[ 3 ]" gives 3. Text
	 * that is not a number throws NumberFormatException, and a missing "]" makes substring throw.
	 */
	private static int readArrayIndex(String pathToken) {
		int endIndex = pathToken.lastIndexOf("]");
		int beginIndex = pathToken.lastIndexOf("[") + 1;
		String extractedIndexString = pathToken.substring(beginIndex, endIndex).trim();
		
		int arrayIndex = Integer.parseInt(extractedIndexString); //TODO: need to test the program 
																		//will add the result properly even 
																		//if there are blanks as part of index
		return arrayIndex;
	}

	/**
	 * The same tokenizer is shared by every array element and by every recursive call, so each
	 * nextToken consumes a segment for all of them. Once the tokens run out, the tag goes on the
	 * current object.
	 */
	@SuppressWarnings("unchecked")
	private static void matchJSONObjectORArray(Map results, 
			String tagNameToBeAdded, JSONObject jsonObjectComplete,
			StringTokenizer tokenizer, String pathToken) {
		Object jsonObjSome = jsonObjectComplete.get(pathToken);
		if(jsonObjSome instanceof JSONArray){
			JSONArray jsonArray = (JSONArray)jsonObjectComplete.get(pathToken);
			
			for (int i = 0; i < jsonArray.size(); i++) { //already, we are on array, so one level already .. may be we don't need to loop the array here!!!!
				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				if(!tokenizer.hasMoreTokens()){
					obj.put( tagNameToBeAdded, results );
				}else{
					String token = tokenizer.nextToken();
					
					Object jsonObjOther = obj.get(token);
					if(jsonObjOther instanceof JSONObject){
						JSONObject jsonObjOther2 = (JSONObject)jsonObjOther;
						if(!tokenizer.hasMoreTokens()){
							jsonObjOther2.put( tagNameToBeAdded, results );
						}else{
							matchJSONObjectORArray(results, tagNameToBeAdded, jsonObjOther2, tokenizer, token);
						}
					}
				}
			}
			
		}else if(jsonObjSome instanceof JSONObject){
			JSONObject obj = (JSONObject) jsonObjectComplete.get(pathToken);
			if(!tokenizer.hasMoreTokens()){
				obj.put( tagNameToBeAdded, results );
			}else{
				String token = tokenizer.nextToken();
				
				Object jsonObjOther = obj.get(token);
				if(jsonObjOther instanceof JSONObject){
					JSONObject jsonObjOther2 = (JSONObject)jsonObjOther;
					if(!tokenizer.hasMoreTokens()){
						jsonObjOther2.put( tagNameToBeAdded, results );
					}else{
						matchJSONObjectORArray(results, tagNameToBeAdded, jsonObjOther2, tokenizer, token);
					}
				}
			}
		}else{
			System.out.println("Neither JSONArray nor a JSONObject");
		}
	}

	private static void addOrUpdate(Object objToAdd, String addAtPath,
			String tagNameToBeAdded, JSONObject entityObject) {
		
		StringTokenizer pathTokenizer = new StringTokenizer(addAtPath, "/");
		int tokenCount = pathTokenizer.countTokens();
		System.out.println(" tokens: "+tokenCount);
		
	}
	
	public static void main(String[] args) {
	}
	
}
