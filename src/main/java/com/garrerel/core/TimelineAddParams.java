/*
 * Public holder for filters, first and last posted-on strings, and search settings.
 */
package com.garrerel.core;

public class TimelineAddParams 
{
public Filters Filters;

public String FirstPostedOn;

public String LastPostedOn;

public Search Search;	
}
