/*
 * Holds one search query string in a public field.
 */
package com.garrerel.core;

public class Search {
    public String query;
}
