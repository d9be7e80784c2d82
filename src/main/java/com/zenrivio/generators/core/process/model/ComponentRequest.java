/*
 * Empty class with no fields or methods of its own.
 */
package com.zenrivio.generators.core.process.model;

public class ComponentRequest {
}
