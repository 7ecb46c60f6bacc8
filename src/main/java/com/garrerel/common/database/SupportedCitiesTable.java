/*
 * Supplies the tblSupportedCities schema, with an Id, an integer city id and a city name, through
 * DatabaseHelper.createTableSql.
 */
package com.garrerel.common.database;

public class SupportedCitiesTable extends BaseTable {
	
	 
	public static String getSchema() 
	{		
		
		return DatabaseHelper.createTableSql("tblSupportedCities",new Column[] { 
			
				new Column("Id",Column.TYPE_INTEGER),
				new Column("cityId", Column.TYPE_INTEGER),
				new Column("cityName",Column.TYPE_TEXT)
				
		});
	}

	
}
