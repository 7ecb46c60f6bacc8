/*
 * Holds a new version number and its description as a plain bean, with one getter and one setter
 * for each. The number reads as 0 and the description as null until a setter runs.
 */
package com.garrerel.core;

public class CheckUpgradeObj {
	
	private int appNewversionNos;
	private String appNewVersionDescription;
	public int getAppNewversionNos() {
		return appNewversionNos;
	}
	public void setAppNewversionNos(int appNewversionNos) {
		this.appNewversionNos = appNewversionNos;
	}
	public String getAppNewVersionDescription() {
		return appNewVersionDescription;
	}
	public void setAppNewVersionDescription(String appNewVersionDescription) {
		this.appNewVersionDescription = appNewVersionDescription;
	}
}
