/*
 * Builds fake JSON records for OData-style entity and complex types by walking their enum,
 * regular, complex and navigation properties and filling each field from random or Faker-backed
 * values. The public methods dispatch on the format string and return null for anything other than
 * JSON_FORMAT. buildFakeDataJson, used by the map-based getRecord, also expands navigation
 * properties one level deep, while buildFakeDataJson1, behind the other two entry points, does
 * not. guessDomainName maps property names to keys of the Constants tables, and wrapToArray turns
 * collection properties into one-element arrays.
 */
package com.dorvelia.platform.fake_data_generator;

import static com.dorvelia.platform.fake_data_generator.Constants.*;
import static com.dorvelia.platform.fake_data_generator.Constants.Address.*;
import static com.dorvelia.platform.fake_data_generator.Constants.DateConstant.*;
import static com.dorvelia.platform.fake_data_generator.Constants.Email.*;
import static com.dorvelia.platform.fake_data_generator.Constants.FileConstant.*;
import static com.dorvelia.platform.fake_data_generator.Constants.Name.*;
import static com.dorvelia.platform.fake_data_generator.Constants.Numeric.*;

import com.zenrivio.generators.core.types.CustomComplexType;
import com.zenrivio.generators.core.types.CustomEntityType;
import com.zenrivio.generators.core.types.CustomNavProp;
import com.zenrivio.generators.core.types.CustomProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FakeDataGenImpl implements FakeDataGen {

	/**
	 * Looks up the named entity type and builds it with navigation expansion on; an unknown name
	 * passes a null type, and with complexType also null the builder throws NullPointerException.
	 */
	@Override
	public String getRecord(Map<String, CustomEntityType> customEntityTypesMap, String customEntityName, String objectFormat) {
		switch (objectFormat) {
		case JSON_FORMAT:
			return buildFakeDataJson(customEntityTypesMap, customEntityTypesMap.get(customEntityName), null, MAPPER.createObjectNode(), true).toPrettyString();

		default:
			break;
		}
		return null;
	}
	
	
		/**
		 * Fills rootNode in place and returns it. Exactly one of cType and complexType is expected
		 * to be non-null, and navigation properties are read only in entity mode. Fields are added
		 * in the order enum, regular, complex, navigation, and a later put under the same name
		 * overwrites an earlier one.
		 */
		private ObjectNode buildFakeDataJson(Map<String, CustomEntityType> customEntityTypesMap, CustomEntityType cType, CustomComplexType complexType, ObjectNode rootNode, boolean isProcessNavigationProperties) {
			
			if(cType!=null && complexType!=null)
				throw new RuntimeException("either of cType & complexType should be null");
			
			// The ternaries pick the source by mode; a null list skips its block below.
			List<CustomProperty> enumTypes = cType == null ? complexType.getAllEnumTypeProperties() : cType.getAllEnumTypeProperties();
			List<CustomProperty> regularTypes = cType == null ? complexType.getAllRegularProperties() : cType.getAllRegularProperties();
			List<CustomProperty> complexTypes = cType == null ? complexType.getAllComplexTypeProperties() : cType.getAllComplexTypeProperties();
			List<CustomNavProp> navigationTypes = cType == null ? null : cType.getAllNavProps();
			
			
			// Put enumtypes
			if (enumTypes != null) {
				// Picks one member name at random; a collection enum becomes a one-element array.
				for (CustomProperty enumProp : enumTypes) {
					wrapToArray(enumProp.isCollection(), enumProp.getName(), rootNode, getRandomValue(enumProp.getEnumType().getMembers().stream().map(enummember -> {
						return enummember.getName();
					}).collect(Collectors.toList())));
				}
			}
			
			
			// Put regular types
			if (regularTypes != null) {
				for (CustomProperty prop : regularTypes) {
								
					// A property comes here only if its Java type does not look numeric and its
					// name mentions neither size nor length; everything else goes to the numeric
					// switch below. For example, a String named fileSize goes to the switch, and
					// so does a Long named id.
					if (!Pattern.matches("(?i).*short.*|(?i).*int.*|(?i).*integer.*|(?i).*long.*|(?i).*float.*|(?i).*double.*", prop.getJavaType())


							&& !Pattern.matches("(?i).*size.*|(?i).*length.*", prop.getName())) {

						if("Guid".equals(prop.getJavaType())) {
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, UUID.randomUUID().toString());
							continue;
						}else if("byte[]".equals(prop.getJavaType())) {
							// Ignores isCollection; Jackson writes a byte array as base64 text.
							rootNode.put(prop.getName(), getRandomBytes(BYTE_ARRAY));
							continue;
						}
						else if (Pattern.matches("(?i).*filetype.*" + "|" +
								"(?i).*typeoffile.*", prop.getName())) {
							// Reached only for types other than Guid and byte[], so a String named
							// typeOfFile gets a Faker file extension.
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodFile.get(FILE_TYPE).get());
							continue;
						}else if ("Boolean".equals(prop.getJavaType()) || "boolean".equals(prop.getJavaType())) {
							// true or false, as in buildFakeDataJson1
							rootNode.put(prop.getName(), new Random().nextBoolean());
							continue;
						}else if ("Duration".equals(prop.getJavaType())) {
							// An ISO-8601 duration of 0 to 9 seconds, for example PT7S, written as
							// a plain string even for collections.
							rootNode.put(prop.getName(), "PT"+new Random().nextInt(10)+"S");
							continue;
						}else if ("Date".equals(prop.getJavaType())) {
							// Keeps the text before the first space of the generated value, which
							// is the date part when the value prints as date and time.
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate.get(guessDomainNameDate(prop.getName(), prop.getJavaType())).get().toString().split(" ")[0]);
							continue;
						}
						else if ("Timestamp".equals(prop.getJavaType())) {
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate.get(guessDomainNameDate(prop.getName(), prop.getJavaType())).get().toString());
							continue;
						}
						else if ("Time".equals(prop.getJavaType())) {
							// Takes the second space-separated token and cuts it at its first dot,
							// so 1990-04-12 10:15:30.0 gives 10:15:30; a value with no space
							// throws ArrayIndexOutOfBoundsException.
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate.get(guessDomainNameDate(prop.getName(), prop.getJavaType())).get().toString().split(" ")[1].split("\\.")[0]);
							continue;
						}
						
						// Any other non-numeric type is treated as text and filled from the String
						// table using the name-based guess.
						wrapToArray(prop.isCollection(), prop.getName(), rootNode,domainVsMethodString.get(guessDomainName(prop.getName(), prop.getJavaType())).get());						

						continue;
					}
					
					
					// int, integer and long get a whole number of up to precision digits, float
					// and double get a decimal that follows precision and scale, and any other
					// type, such as short or String, takes an int from the numeric table.
					switch (prop.getJavaType().toLowerCase()) {
					case "int":
					case "integer":
					case "long":
						wrapToArray(prop.isCollection(), prop.getName(), rootNode, getLongWithPrecision(prop.getPrecision()));								
						break;
					case "float":
					case "double":
						wrapToArray(prop.isCollection(), prop.getName(), rootNode, getDoubleWithPrecision(prop.getPrecision(), prop.getScale()));								
						break;
					default:
						Integer integer = domainVsMethodNumeric.get(guessDomainNameNumeric(prop.getName(), prop.getJavaType())).get();
						// For String types the first four characters are dropped, so 1234567
						// becomes 567; a number shorter than four digits makes substring throw
						// StringIndexOutOfBoundsException.
						if("String".equals(prop.getJavaType()))
							rootNode.put(prop.getName(), integer.toString().substring(4));
						else
							rootNode.put(prop.getName(), integer);
						break;
					}
					
				}
			}
			
			if (complexTypes != null) {
				for (CustomProperty complexProperty : complexTypes) {
					// Complex children are built without navigation and wrapped in a one-element
					// array when the property is a collection.
					ObjectNode childNode = buildFakeDataJson(customEntityTypesMap, null, complexProperty.getComplexType(), MAPPER.createObjectNode(), false);
					if(complexProperty.isCollection())
						rootNode.set(complexProperty.getName(), MAPPER.createArrayNode().add(childNode));
					else
						rootNode.set(complexProperty.getName(), childNode);
				}
			}
			
			if (navigationTypes != null && isProcessNavigationProperties) {
				for (CustomNavProp navigationType : navigationTypes) {
					// Each target entity is built with navigation off, so expansion stops one
					// level below the root and cycles between entity types recurse no further.
					ObjectNode childNode = buildFakeDataJson(customEntityTypesMap, navigationType.getTargetEntityType(), null, MAPPER.createObjectNode(), false);
					if(navigationType.isCollection())
						rootNode.set(navigationType.getName(), MAPPER.createArrayNode().add(childNode));
					else
						rootNode.set(navigationType.getName(), childNode);
				}
			}
			
			return rootNode;
	}


		public static void main(String[] args){
			new FakeDataGenImpl().getRecord(null, null,null);
		}
		
		
		
		// Builds a record from enum, regular and complex properties only; navigation properties are not followed
		private ObjectNode buildFakeDataJson1(CustomEntityType cType, CustomComplexType complexType, ObjectNode rootNode) {
			
			if(cType!=null && complexType!=null)
				throw new RuntimeException("either of cType & complexType should be null");
			
			List<CustomProperty> enumTypes = cType == null ? complexType.getAllEnumTypeProperties() : cType.getAllEnumTypeProperties();
			List<CustomProperty> regularTypes = cType == null ? complexType.getAllRegularProperties() : cType.getAllRegularProperties();
			List<CustomProperty> complexTypes = cType == null ? complexType.getAllComplexTypeProperties() : cType.getAllComplexTypeProperties();
			
			// Put enumtypes
			if (enumTypes != null) {
				for (CustomProperty enumProp : enumTypes) {
					wrapToArray(enumProp.isCollection(), enumProp.getName(), rootNode, getRandomValue(enumProp.getEnumType().getMembers().stream().map(enummember -> {
						return enummember.getName();
					}).collect(Collectors.toList())));
				}
			}
			
			
			// Put regular types
			if (regularTypes != null) {
				for (CustomProperty prop : regularTypes) {
								
					// Here only the Java type decides the numeric path, because there is no
					// size/length name test; the switch forms the if's single statement.
					if (Pattern.matches("(?i).*short.*|(?i).*int.*|(?i).*integer.*|(?i).*long.*|(?i).*float.*|(?i).*double.*", prop.getJavaType()))

						switch (prop.getJavaType().toLowerCase()) {
						case "int":
						case "integer":
						case "long":
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, getLongWithPrecision(prop.getPrecision()));								
							break;
						case "float":
						case "double":
							wrapToArray(prop.isCollection(), prop.getName(), rootNode, getDoubleWithPrecision(prop.getPrecision(), prop.getScale()));								
							break;
						default:
							rootNode.put(prop.getName(), domainVsMethodNumeric.get(guessDomainNameNumeric(prop.getName(), prop.getJavaType())).get());
							break;
						}
					else if("Guid".equals(prop.getJavaType())) {
						// Guid here ignores isCollection and writes a single string.
						rootNode.put(prop.getName(), UUID.randomUUID().toString()); 
					}else if("Date".equals(prop.getJavaType())) {
						wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate.get(guessDomainNameDate(prop.getName(), prop.getJavaType())).get().toString().split(" ")[0]);
					}
					else if("Timestamp".equals(prop.getJavaType())) {
						// Timestamps here come from the formatted-string supplier, giving values
						// such as 1990-04-12T10:15:30Z.
						wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate1.get(guessDomainNameDate1(prop.getName(), prop.getJavaType())).get().toString());
					}
					else if("Time".equals(prop.getJavaType())) {
						wrapToArray(prop.isCollection(), prop.getName(), rootNode, domainVsMethodDate.get(guessDomainNameDate(prop.getName(), prop.getJavaType())).get().toString().split(" ")[1].split("\\.")[0]);
					}
					else if("Boolean".equals(prop.getJavaType()) || "boolean".equals(prop.getJavaType()))
						rootNode.put(prop.getName(), new Random().nextBoolean());
					
					else if("Duration".equals(prop.getJavaType())) {
						rootNode.put(prop.getName(), "PT"+new Random().nextInt(10)+"S");
					}else {
						wrapToArray(prop.isCollection(), prop.getName(), rootNode,domainVsMethodString.get(guessDomainName(prop.getName(), prop.getJavaType())).get());						
					}
				}
			}
			
			if (complexTypes != null) {
				for (CustomProperty complexProperty : complexTypes) {
					// Nested complex values are single objects here; isCollection is not
					// consulted.
					rootNode.set(complexProperty.getName(), buildFakeDataJson1(null, complexProperty.getComplexType(), MAPPER.createObjectNode()));
				}
			}
			
			return rootNode;
	}

	/**
	 * Each overload writes one value either directly or as the sole element of a new array,
	 * replacing any existing field of that name.
	 */
	private void wrapToArray(boolean isCollection, String propertyName, ObjectNode rootNode, String strValue) {
		if(isCollection)
			rootNode.set(propertyName, MAPPER.createArrayNode().add(strValue));
		else
			rootNode.put(propertyName, strValue);
	}
	
	private void wrapToArray(boolean isCollection, String propertyName, ObjectNode rootNode, long longVal) {
		if(isCollection)
			rootNode.set(propertyName, MAPPER.createArrayNode().add(longVal));
		else
			rootNode.put(propertyName, longVal);
	}
	
	private void wrapToArray(boolean isCollection, String propertyName, ObjectNode rootNode, double doubleVal) {
		if(isCollection)
			rootNode.set(propertyName, MAPPER.createArrayNode().add(doubleVal));
		else
			rootNode.put(propertyName, doubleVal);
	}
	
	/**
	 * Returns a whole number of up to precision digits taken from the decimal text of
	 * Math.random(); a null precision or one below 1 defaults to 2.
	 */
	private long getLongWithPrecision(Integer precision) {
		precision = precision == null ? 2 : precision;
		if(precision<1)
			precision = 2;

		// The regex dot matches any character, so this drops the leading 0 of, for example,
		// 0.734512..., leaving .734512...; substring(1, ...) then skips the dot. With precision 2
		// the result is 73, and a precision longer than the text takes all remaining digits.
		StringBuilder longStr = new StringBuilder(String.valueOf(Math.random()).replaceFirst(".", ""));

		return Long.parseLong(longStr.substring(1, precision < longStr.length() ? precision + 1: longStr.length()));
	}
	
	/**
	 * Returns a decimal with precision digits in total and scale of them after the point,
	 * defaulting to 8 and 2; when scale is not below precision, it is reduced by 2.
	 */
	private Double getDoubleWithPrecision(Integer precision, Integer scale) {
		
		precision = precision == null ? 8 : precision;
		scale = scale == null ? 2 : scale;

		if(scale>=precision)
			scale = scale-2;


		// Takes the digits after 0. of Math.random(), cuts them to precision+1 characters and
		// overwrites index precision-scale with a dot; with 8 and 2, the text 734512987 becomes
		// 734512.87.
		StringBuilder doubleStr = new StringBuilder(String.valueOf(Math.random()).replaceFirst(".", "").substring(1));
		doubleStr.setLength(precision+1);
		
		doubleStr.setCharAt(precision-scale, '.');
		
		return Double.valueOf(doubleStr.toString());
	}
	
	
	/**
	 * Shuffles the list in place, then indexes it with a random value from 0 to 99 modulo its
	 * size; an empty list throws ArithmeticException.
	 */
	private String getRandomValue(List<String> enumConstants) {	
		Collections.shuffle(enumConstants);
		return enumConstants.get((int)(Math.random()* 100) % enumConstants.size());
	}
	
	/**
	 * Called with the shared BYTE_ARRAY, which each call reorders in place.
	 */
	private byte[] getRandomBytes(List<byte[]> enumConstants) {	
		Collections.shuffle(enumConstants);
		return enumConstants.get((int)(Math.random()* 100) % enumConstants.size());
	}
	
	/**
	 * Ignores its arguments; every numeric property maps to the single INTEGER supplier.
	 */
	private String guessDomainNameNumeric(String name, String javaType) {

		return INTEGER;
	}
	
	/**
	 * This method and the next ignore their arguments and return DATE, the only key in the date
	 * tables.
	 */
	private String guessDomainNameDate(String name, String javaType) {

		return DATE;
	}
	private String guessDomainNameDate1(String name, String javaType) {

		return DATE;
	}
	
	
	
	/**
	 * Chooses a String-table key from the property name through case-insensitive substring tests
	 * in a fixed order, falling back to RANDOM_STRING; type is ignored. Name is tested first, so
	 * cityName yields FUN rather than CT. Inside that branch first is tested before last, so
	 * firstLastName yields FN.
	 */
	private String guessDomainName(String propertyName, String type) {
		
		if (Pattern.matches("(?i).*name.*", propertyName)) {
			if (Pattern.matches("(?i).*first.*", propertyName))
				return FIRST_NAME;
			else if (Pattern.matches("(?i).*last.*", propertyName))
				return LAST_NAME;
			else if(Pattern.matches("(?i).*middle.*", propertyName))
				return MIDDLE_NAME;
			else if(Pattern.matches("(?i).*user.*", propertyName))
				return USER_NAME;

			return FULL_NAME;
		} 
		
		else if (Pattern.matches("(?i).*email.*", propertyName)) {
			return EMAIL_ID;
		} 
		
		else if (Pattern.matches("(?i).*address.*", propertyName)) {
			return ADDRESS;
		} 
		
		else if (Pattern.matches("(?i).*country.*", propertyName)) {
			return COUNTRY;
		}
		
		else if (Pattern.matches("(?i).*region.*", propertyName)) {
			return REGION;
		}
		
 		else if (Pattern.matches("(?i).*city.*", propertyName)) {
			return CITY;
		}
 		
 		
 		 else if (Pattern.matches("(?i).*citycode.*" + "|"
				+ "(?i).*zipcode.*" + "|"
				+ "(?i).*pincode.*", propertyName)) {
			return CODE;
		} 
		
		
		else {
			return RANDOM_STRING;
		}
	}
	
	
	
	/**
	 * Builds without navigation expansion; a null format throws NullPointerException from the
	 * string switch, and any other format returns null.
	 */
	@Override
	public String getRecord(CustomEntityType cType, String objectFormat) {
		switch (objectFormat) {
		case JSON_FORMAT:
			return buildFakeDataJson1(cType, null, MAPPER.createObjectNode()).toPrettyString();

		default:
			break;
		}
		return null;
	}


	/**
	 * Builds the same record as getRecord(cType, format) but returns the ObjectNode itself instead
	 * of pretty-printed text.
	 */
	@Override
	public ObjectNode getRecordObject(CustomEntityType cType, String objectFormat) {
		switch (objectFormat) {
		case JSON_FORMAT:
			return buildFakeDataJson1(cType, null, MAPPER.createObjectNode());

		default:
			break;
		}
		return null;
	}
}
