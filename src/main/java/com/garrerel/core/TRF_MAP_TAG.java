package com.garrerel.core;

/**
 * A saved place tag (such as "Home"): its id, name, address and Google place id.
 */
public class TRF_MAP_TAG {

	private long tagId;
	private String tagName;
	private String address;
	private String placeID;

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPlaceID() {
		return placeID;
	}

	public void setPlaceID(String placeID) {
		this.placeID = placeID;
	}
}
