/*
 * Enumerates two operation kinds, COPY and MOVE, carrying no fields or behaviour.
 */
package com.telteria.odatav4spring.codegen;

public enum Operation {
    COPY, MOVE
}
