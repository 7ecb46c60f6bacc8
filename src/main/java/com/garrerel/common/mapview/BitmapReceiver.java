/*
 * Callback that receives a decoded Bitmap once it is ready.
 */
package com.garrerel.common.mapview;

import android.graphics.Bitmap;

public interface BitmapReceiver {
	public void onBitmapReady(Bitmap bitmap);
}
