/*
 * Returns the response text unchanged, with no parsing.
 */
package com.garrerel.common.nio.parser;

public class GetUGCTimeParser
{
	public String parseData(String response)
	{
		return response;
	}
}
