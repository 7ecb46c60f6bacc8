package com.garrerel.common.adapter;

/**
 * One suggestion row. tag is the saved tag name shown before the address (with a trailing "-"
 * when the address matched a tag), or null for a plain place.
 */
public class AutocompleteItem {

	private final String tag;
	private final String description;
	private final String placeId;

	public AutocompleteItem(String tag, String description, String placeId) {
		this.tag = tag;
		this.description = description;
		this.placeId = placeId;
	}

	public String getTag() {
		return tag;
	}

	public String getDescription() {
		return description;
	}

	public String getPlaceId() {
		return placeId;
	}

	/**
	 * The text of the row: the tag, then the address. "My Location" has a tag and an empty
	 * address.
	 */
	@Override
	public String toString() {
		if (tag == null || tag.equals(""))
			return description;
		if (description == null || description.equals(""))
			return tag;
		return tag + " " + description;
	}
}
