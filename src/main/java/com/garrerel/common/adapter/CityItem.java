/*
 * Wraps one city name as a list entry whose isChecked always returns false.
 */
package com.garrerel.common.adapter;

public class CityItem implements Checkable {

	public final String cityName;

	public CityItem(String cityName){
		this.cityName = cityName;
	}

	@Override
	public boolean isChecked() {return false;}
}
