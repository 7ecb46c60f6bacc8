/*
 * Defines two public string constants that name a single pick action and a multiple pick action.
 */
package com.garrerel.core;

public class Action {
	public static final String ACTION_PICK = "garrerel.ACTION_PICK";
	public static final String ACTION_MULTIPLE_PICK ="garrerel.ACTION_MULTIPLE_PICK";	
}
