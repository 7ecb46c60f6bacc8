// Stand-in for Google Play Services' maps BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor),
// which no registry serves: the image of a marker, as a bitmap or a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
