/*
 * Supplies the schema for tblPointsChart, with an Id, an activity text column and five integer
 * columns, through DatabaseHelper.createTableSql.
 */
package com.garrerel.common.database;

public class PointsChartTable {


	public static String getSchema() 
	{				
		return DatabaseHelper.createTableSql("tblPointsChart",new Column[] { 
			
				new Column("Id",Column.TYPE_INTEGER),
				new Column("activity",Column.TYPE_TEXT),
				new Column("Sedan",Column.TYPE_INTEGER),
				new Column("SUV",Column.TYPE_INTEGER),
				new Column("Limo",Column.TYPE_INTEGER),
				new Column("Yacht",Column.TYPE_INTEGER),
				new Column("Flying",Column.TYPE_INTEGER)
				
				
		});
	}
}
