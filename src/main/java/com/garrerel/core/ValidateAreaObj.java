/*
 * Holds an integer query status and an array of suggested area names, with plain getters and
 * setters.
 */
package com.garrerel.core;

public class ValidateAreaObj {

	private int queryStatus;
	private String[] areaSuggestionList;
	
	public int getQueryStatus() {
		return queryStatus;
	}
	public void setQueryStatus(int queryStatus) {
		this.queryStatus = queryStatus;
	}
	public String[] getAreaSuggestionList() {
		return areaSuggestionList;
	}
	public void setAreaSuggestionList(String[] areaSuggestionList) {
		this.areaSuggestionList = areaSuggestionList;
	}
	
	
	
	
}
