/*
 * Supplies the tblTags schema through DatabaseHelper.createTableSql. Its column order matches
 * TagStore's columns array, which readTag reads by position, so the two must change together.
 */
package com.garrerel.common.database;

import com.garrerel.core.TRF_MAP_TAG;

public class TagsTable extends TRF_MAP_TAG{
	
	 
	public static String getSchema() 
	{		
		return DatabaseHelper.createTableSql("tblTags",new Column[] { 
			
					new Column("Id",Column.TYPE_INTEGER),
					new Column("TagName", Column.TYPE_TEXT),
					new Column("Address",Column.TYPE_TEXT),
					new Column("Lat", Column.TYPE_REAL),
					new Column("Lng", Column.TYPE_REAL),
					new Column("Status", Column.TYPE_INTEGER),
					new Column("placeID", Column.TYPE_TEXT)
				
		});
	}



	
}
