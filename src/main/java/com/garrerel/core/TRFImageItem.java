package com.garrerel.core;

import android.graphics.Bitmap;

/**
 * An image picked for a report, with its title, as ComposeImageAdapter shows it.
 */
public class TRFImageItem {

	private Bitmap image;
	private String title;

	public TRFImageItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
