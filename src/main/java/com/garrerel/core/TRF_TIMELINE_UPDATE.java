/*
 * Package-private holder for a timestamp, update text and image URL.
 */
package com.garrerel.core;

public class TRF_TIMELINE_UPDATE {

	String timestamp;
	String textUpdate;
	String imageUrl;
}
