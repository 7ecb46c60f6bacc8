package com.garrerel.common.mapview;

/**
 * value is package-private, so only classes in this package can set it.
 */
public class ObjectHolder {

	/**
	 * ObjectHolder is a wrapper class used for holding any object.
	 * 
	 * 
	 */
	Object value;

	public Object getValue() {
		return this.value;
	}
}
