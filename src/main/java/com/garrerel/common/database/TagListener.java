/*
 * Callback whose onTagSelected does nothing; a subclass can override it to handle a chosen
 * TRF_TAG.
 */
package com.garrerel.common.database;

import com.garrerel.core.TRF_TAG;

public class TagListener {

	public void onTagSelected(TRF_TAG tag)
	{
		
	}
	
}
