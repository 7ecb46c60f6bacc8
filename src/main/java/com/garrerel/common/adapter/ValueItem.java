/*
 * Wraps one string fixed at construction; isChecked reports true whatever that value is.
 */
package com.garrerel.common.adapter;

public class ValueItem implements Checkable {

	private final String value;
	
	public ValueItem(String in_value)
	{
		super();
		value = in_value;
	}
	
	public String getValue() {
		return value;
	}

	@Override
	public boolean isChecked() {
		return true;
	}
}
