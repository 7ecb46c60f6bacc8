package com.garrerel.a;

/**
 * Declares an empty public class, holding no state or behaviour.
 */
public class ReservedModel {
}
