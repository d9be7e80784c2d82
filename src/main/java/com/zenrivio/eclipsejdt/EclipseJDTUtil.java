/*
 * Contains only an empty main method, so running it does nothing.
 */
package com.zenrivio.eclipsejdt;

public class EclipseJDTUtil {

	public static void main(String[] args) {
	}

}
