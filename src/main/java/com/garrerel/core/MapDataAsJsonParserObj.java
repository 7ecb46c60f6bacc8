/*
 * Pairs a color string with a list of MapDataAsJsonSubParserObj entries. getObj returns the stored
 * list itself, so changes a caller makes to it show up in this object.
 */
package com.garrerel.core;

import java.util.ArrayList;

public class MapDataAsJsonParserObj {
	
	private String color;
	private ArrayList<MapDataAsJsonSubParserObj> obj;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public ArrayList<MapDataAsJsonSubParserObj> getObj() {
		return obj;
	}

	public void setObj(ArrayList<MapDataAsJsonSubParserObj> obj) {
		this.obj = obj;
	}
	
}
