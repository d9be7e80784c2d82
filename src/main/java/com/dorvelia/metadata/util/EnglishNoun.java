package com.dorvelia.metadata.util;

/**
 * English plurals of entity type names, keeping their capitalisation.
 */
public class EnglishNoun {

	/**
	 * "Person" and names ending in it give "People"; consonant + y gives "ies"; s, x, z, ch and
	 * sh take "es"; anything else takes "s".
	 */
	public static String pluralOf(String noun) {
		if (noun.endsWith("Person") || noun.endsWith("person")) {
			int start = noun.length() - "person".length();
			return noun.substring(0, start) + (noun.charAt(start) == 'P' ? "People" : "people");
		}
		String lower = noun.toLowerCase();
		if (lower.length() > 1 && lower.endsWith("y") && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
			return noun.substring(0, noun.length() - 1) + "ies";
		}
		if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch")
				|| lower.endsWith("sh")) {
			return noun + "es";
		}
		return noun + "s";
	}
}
