/*
 * Serializable value for a place text box: tag, name, location, place id and a flag.
 */
package com.garrerel.core;

import java.io.Serializable;

public class TRF_GOOGLE_TEXTBOX implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String tag;
	public String googleName;
	public TRF_LATLNG latlng = null;
	public String placeId;
	public boolean isValidateAreaUsed;
	
	public TRF_GOOGLE_TEXTBOX(String tag, String googleName, TRF_LATLNG latlng,
			String placeId) {
		super();
		this.tag = tag;
		this.googleName = googleName;
		this.latlng = latlng;
		this.placeId = placeId;
	}

	public TRF_GOOGLE_TEXTBOX() {
		super();
	}

	/**
	 * Delegates with an empty placeId, so this constructor never leaves placeId null.
	 * isValidateAreaUsed stays false in every constructor.
	 */
	public TRF_GOOGLE_TEXTBOX(String tag, String googleName, TRF_LATLNG latlng) {
		this(tag, googleName, latlng, "");
	}
	
	
}
