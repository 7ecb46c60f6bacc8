/*
 * Pairs a column name with its SQL type string. The table classes pass arrays of these to
 * DatabaseHelper.createTableSql.
 */
package com.garrerel.common.database;

public class Column 
{
	public static String TYPE_INTEGER = "integer";
	public static String TYPE_TEXT = "text";
	public static String TYPE_REAL = "real";	
	public static String TYPE_BLOB = "blob";
	
	public String name;
	public String type;
	
	public Column(String name,String type)
	{
		this.name = name;
		this.type = type;
			
	}
}
