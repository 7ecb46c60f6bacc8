/*
 * Wraps a list of SaveFavRouteRequest entries in its data field.
 */
package com.garrerel.core;

import java.util.List;

public class TRF_TAG_ROUTE {
	
	public List<SaveFavRouteRequest> data;

}
