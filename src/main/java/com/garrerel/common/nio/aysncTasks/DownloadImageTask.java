/*
 * Downloads and decodes an image from a URL, shows it in an optional ImageView and caches it as
 * base64 text in app preferences. The result also goes to a receiver kept in a static field that
 * every task shares. Without an ImageView, the image is stored under city_image_cached. A city
 * image that needs caching is stored once per city id.
 */
package com.garrerel.common.nio.aysncTasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.mapview.BitmapReceiver;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView bmImage;
	boolean _isTrafficOverlay;
	boolean _isRequiredCaching;
	Context _context;
	String _imageUrl = "";
	String _cityId = "-1";
	int imageRetryCount = 100;
	int imageRetryStartCounter = 0;
	static BitmapReceiver _iStaticMapReceiver;
 
	public DownloadImageTask(Context context,
			ImageView bmImage, boolean isTrafficOverlay, int cityId, boolean isRequiredCaching) {
		
		this(context, bmImage, isTrafficOverlay, cityId, null, isRequiredCaching);
	}
 
	public DownloadImageTask(Context context,
			ImageView bmImage, boolean isTrafficOverlay, int cityId, BitmapReceiver _iStaticMapReceiver, boolean isRequiredCaching) {
		this.bmImage = bmImage;
		this._context = context;
		this._isTrafficOverlay = isTrafficOverlay;
		// Writing the static field here means each new task replaces the receiver, and the shorter
		// constructor sets it to null.
		this._iStaticMapReceiver = _iStaticMapReceiver;
		this._isRequiredCaching = isRequiredCaching;
		this._cityId = String.valueOf(cityId);
	}
	
	public static void registerStaticMapReceiver(BitmapReceiver _iStaticMapReceiver){
		DownloadImageTask._iStaticMapReceiver = _iStaticMapReceiver;
	}
 
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Bitmap doInBackground(String... urls) {
		_imageUrl = urls[0];
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = new URL(_imageUrl).openStream();
			// A failed download or decode leaves the bitmap null, and onPostExecute then does
			// nothing.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtils.closeQuietly(in);
		}
		return bitmap;
	}
 
	@Override
	protected void onPostExecute(Bitmap result) {
		if(result != null){
			if(!isCancelled() && bmImage != null) bmImage.setImageBitmap(result);
			if(bmImage == null) AppPreferences.setString(_context, "city_image_cached", AppUtils.bitmapToBase64(result, 50));
			if (_iStaticMapReceiver != null)
				_iStaticMapReceiver.onBitmapReady(result);
			if (!_isTrafficOverlay && !_cityId.equals("-1") && _isRequiredCaching){
				// The stored value is the encoded image itself. For city 12, an existing
				// CITY_IMAGE_CACHE_PREFIX_12 entry is never overwritten, and a city id of -1 skips
				// this caching.
				String timestamp = AppPreferences.getString(_context, "CITY_IMAGE_CACHE_PREFIX_"+_cityId, null);
				if(timestamp == null)
					AppPreferences.setString(_context, "CITY_IMAGE_CACHE_PREFIX_"+_cityId, AppUtils.bitmapToBase64(result, 70));
			}
		}
	}
}
