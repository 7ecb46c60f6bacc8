/*
 * Static helpers for a map and traffic app. They cover request ids and device identity, input
 * checks, bitmap download and downscaling, map-bounds geometry, shortening of geocoded addresses,
 * share intents, view measuring, analytics events, and login and favourite-route data kept in
 * AppPreferences. The class also holds process-wide static state that callers share. The toast
 * field lets each new message cancel the last one. deviceId is filled by getDeviceId. cityIdMap
 * must be filled before findCityId or updateCityIdFromLocation run, because both read it to set
 * cityId. Most helpers swallow their exceptions and return a fallback value, such as an empty
 * string, null, false, -1 or 0, instead of throwing.
 */
package com.garrerel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import geo.polygon.Polygon;
import geo.polygon.PolygonPoint;

import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.evnelia.map.WebViewActivity;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.garrerel.a.LoginProvider;
import com.garrerel.a.ShareChannel;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.GoogleSuggestionParser;
import com.garrerel.common.nio.webService.GoogleSuggestionWS;
import com.garrerel.common.nio.webService.GooglesGeoCodeAPI;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_BOUNDS;
import com.garrerel.core.TRF_BOUNDS_DIFF;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TraffLocation;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.HeightAnimation;
import com.garrerel.service.UpdateUserProfileToServerService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so its static fields act as one copy of state for the whole process,
 * read and written from any thread that calls in.
 */
public class AppUtils
{
	public static String currentCity;
	public static TRFSocialTimeline socialTimeline;
	public static ArrayList<TRF_ROUTE> routes;
	public static String brandName = "RoadApp";
	public static boolean debugMode = false;
	/**
	 * Starts at 1 and is changed only through compareAndSet in nextId, so concurrent callers each
	 * get a distinct value within one cycle.
	 */
	private static final AtomicInteger requestCounter = new AtomicInteger(1);
	/**
	 * Overwritten by getDeviceId with the telephony id or the stored installation id; it stays
	 * empty until that method runs.
	 */
	public static String deviceId = "";
	public static String userName = "";
	/**
	 * Written by updateCityIdFromLocation with the result of findCityId: -1 when no polygon
	 * matches, 0 when the lookup throws.
	 */
	public static int cityId;
	/**
	 * Must be populated before findCityId is used; while it is null, findCityId hits a
	 * NullPointerException inside its try and returns 0.
	 */
	public static Map<Integer, Polygon> cityIdMap;

	/**
	 * Shared between showToast and cancelToast, so only the most recent toast is tracked.
	 */
	static Toast toast;

	/*
	 * Returns the next id, wrapping back to 1 after 0xFFFFFF.
	 * Never returns zero.
	 */
	public static int nextId()
	{
		// The loop retries whenever another thread moved the counter between get and
		// compareAndSet. It returns the value read before the increment, so the first call returns
		// 1. With the counter at 0xFFFFFF, the call returns 0xFFFFFF and stores 1.
		for (;;)
		{
			int v = requestCounter.get();
			int next = v + 1;
			if (next > 0x00FFFFFF)
				next = 1;
			if (requestCounter.compareAndSet(v, next))
				return v;
		}
	}

	public static String coordinatesToString(double lt, double lg)
	{
		// Joins with a comma and no space; String.valueOf gives Java's double text, so 12.5 and
		// 77.0 become "12.5,77.0".
		return String.valueOf(lt) + "," + String.valueOf(lg);
	}

	public static void closeQuietly(Closeable stream)
	{
		// Accepts null so callers can pass a stream that was never opened; close failures are
		// dropped.
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns null when the connection or read throws IOException, or when BitmapFactory cannot
	 * decode the bytes. The cast to HttpURLConnection requires an http or https URL.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		try {
		    URL aURL = new URL(url);
		    URLConnection conn = aURL.openConnection();
		    ((HttpURLConnection)conn).setDoInput(true); 
		    ((HttpURLConnection)conn).connect();
		    // HttpURLConnection.setFollowRedirects is static: it sets the default for connections
		    // created after this call, not only this one.
		    HttpURLConnection.setFollowRedirects(true);
		    InputStream is = null;
		    try {
		        is = conn.getInputStream();
		        bm = BitmapFactory.decodeStream(is,null,new BitmapFactory.Options());
		    } finally {
		        // Runs before disconnect, so the stream is released even when decodeStream throws.
		        closeQuietly(is);
		        ((HttpURLConnection)conn).disconnect();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}

		return bm;
	}
	
	/**
	 * Same flow as downloadBitmap without the redirect setting and with default decode options; it
	 * returns null on IOException or an undecodable body.
	 */
	public static Bitmap fetchBitmap(String url) {
		Bitmap bm = null;
		try {
		    URL aURL = new URL(url);
		    URLConnection conn = (URLConnection)(aURL.openConnection());
		    ((HttpURLConnection)conn).setDoInput(true); 
		    ((HttpURLConnection)conn).connect();
		    InputStream is = null;
		    try {
		        is = conn.getInputStream();
		        bm = BitmapFactory.decodeStream(is);
		    } finally {
		        closeQuietly(is);
		        ((HttpURLConnection)conn).disconnect();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}

		return bm;
	}
	
	public static TranslateAnimation createTranslateAnimation(float xFrom, float xTo, float yFrom, float yTo,int duration)
	{
		TranslateAnimation animation = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Bounds are inclusive on every edge. It returns at the first vertex inside the box, and
	 * returns false for a polygon with no points.
	 */
	public static boolean anyPointWithinBounds(com.google.android.gms.maps.model.Polygon drivedPolygon, TRF_BOUNDS boundingBox)
	{
		for(LatLng point: drivedPolygon.getPoints()) {
			
			if(point.latitude >= boundingBox.MinLat && point.latitude <= boundingBox.MaxLat &&
			   point.longitude >= boundingBox.MinLng && point.longitude <= boundingBox.MaxLng) { 
				return true;
			}
		}
		
		return false;
	}
	public static boolean isValidPhoneNumber(String phoneNumber)
	{
		try
		{
			// Rejects anything shorter than 10 characters before parsing, so "987654321" fails
			// without a number check.
			if (phoneNumber.length() < 10)
			{
				return false;

			}
			else
			{
				// Accepts only values from 7000000000 to 9999999999. "9876543210" passes and
				// "6123456789" fails. A longer string such as "09876543210" parses to 9876543210
				// and passes, while text with non-digits throws NumberFormatException and returns
				// false.
				Long pnum = Long.valueOf(phoneNumber);
				if (pnum < 7000000000l || pnum > 9999999999l)
				{
					return false;
				}
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		catch (Exception e)
		{
			return true;
		}
		return true;
	}

	public static boolean isValidPassword(String password)
	{
		// String.matches needs the whole string to match, so this accepts 6 to 20 characters with
		// no space character; "abc 1234" fails and "abc12345" passes.
		return password.matches("[^ ]{6,20}$");

	}

	public static boolean isNotEmpty(String str)
	{
		// The argument must not be null; calling length on null throws NullPointerException.
		return str.length() < 1 ? false : true;
	}

	public static void showFieldError(Context context,EditText et, int resId)
	{
		
		String errorMessage = context.getResources().getString(resId);
	    ForegroundColorSpan fgcspan = new ForegroundColorSpan(R.color.white);
	    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMessage);
	    ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);
	    // setError shows the resource string as the field's error; requestFocus moves focus there
	    // so the message is visible.
	    et.setError(context.getResources().getString(resId));
		et.requestFocus();
	}
	
	public static void clearFieldError(Context context,EditText et)
	{
		if(et!=null)
		{
			et.setError(null);
		}
		
	}
	
	public static boolean isValidEmail(String email)
	{
		// Uses the platform's EMAIL_ADDRESS pattern and requires the entire string to match.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	
	/**
	 * Synchronized on the class, so two concurrent callers cannot both find InstallationId empty
	 * and each store a different UUID.
	 */
	public static synchronized String getDeviceId(Context context)
	{
		 String tempDeviceId = "";
		try{
		    
			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		    // Also stores the id in the static deviceId. An exception falls back to the stored
		    // "UniqueDeviceId"; with no id either way, the id made once and kept in the preferences.
		    deviceId = tm.getDeviceId();
		    tempDeviceId = tm.getDeviceId();
		    
		}
		catch (Exception ex)
		{
			tempDeviceId = AppPreferences.getString(context, "UniqueDeviceId", "");
			if (tempDeviceId == null)
			{
				tempDeviceId = "";
			}
		}
		if (tempDeviceId == null || tempDeviceId.equals(""))
		{
			// A UUID is written only when none is stored, so the fallback id stays the same across
			// later calls and app restarts.
			if (AppPreferences.getString(context, "InstallationId", "").equals(""))
				AppPreferences.setString(context, "InstallationId", java.util.UUID.randomUUID().toString());
			deviceId = tempDeviceId = AppPreferences.getString(context, "InstallationId", "");
		}

		return tempDeviceId;
		   
	}
	
	public static String getDeviceModel()
	{
		
		try{
			// The prefix check is case-sensitive. MANUFACTURER "Acme" with MODEL "Acme X1" gives
			// "Acme X1", and MODEL "X1" also gives "Acme X1".
			String manufacturer = android.os.Build.MANUFACTURER;
		    String model = android.os.Build.MODEL;
		    if (model.startsWith(manufacturer))
		    {
		        return model;
		    }
		    else
		    {
		        return manufacturer + " " + model;
		    }
		} catch (Exception ex) {
			return "";
		}
		

	}
	
	public static String getUserDisplayName(Context context)
	{
		String displayName = null;
		// Guests get only the stored userName, which may be null. Other users fall back from
		// userName to Email to MobileNo.
		if (isGuestUser(context))
			{
				displayName = AppPreferences.getString(context, "userName", null);
			}
			else
			{
				displayName = AppPreferences.getString(context, "userName", null);
				if(displayName == null || displayName.trim().equals(""))
				{
					displayName = AppPreferences.getString(context, "Email", "");
					if(displayName == null || displayName.equals(""))
					{
						displayName = String.valueOf(AppPreferences.getString(context, "MobileNo", ""));
						
						// A stored mobile number of "0" is treated as no number, so the name comes
						// back empty.
						if (displayName.equals("0"))
						{
							displayName = "";
						}
					}
				}
				
				Logger.info("social username", displayName);
			}
		
		return displayName;
	}
	
	public static double getTotalPoints(Context context)
	{
		// Widens the stored float to double; the default is 0 when nothing is stored.
		return (double)AppPreferences.getFloat(context, "TotalPoints", 0f);
	}
	
	/**
	 * Decodes and scales a bitmap to avoid the OOM error.
	 * 
	 * @param context
	 *            the current context.
	 * @param bitmapUri
	 *            the uri to decode.
	 * @return the resulting decoded bitmap.
	 * @throws FileNotFoundException
	 */
	public static Bitmap decodeScaledBitmap(Context context, Uri bitmapUri,int defaultPhotoResourceId) throws FileNotFoundException
	{
		// Get the dimensions of the photo
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// First pass reads only the photo's dimensions without allocating pixels. The stream is
		// consumed by this decode, so it is closed here and reopened later for the real decode.
		bmOptions.inJustDecodeBounds = true;
		InputStream boundsStream = context.getContentResolver().openInputStream(bitmapUri);
		BitmapFactory.decodeStream(boundsStream, null, bmOptions);
		closeQuietly(boundsStream);
		
		
		// Determine how much to scale down the image
		int scaleFactor = 1;
		
		BitmapFactory.Options defaultPicOptions = new BitmapFactory.Options();
		defaultPicOptions.inJustDecodeBounds = true;
		// Uses the default user icon's decoded size as the lower limit for sample-size halving.
		InputStream defaultPicStream = context.getResources().openRawResource(R.drawable.ic_indicator_default_user_32);
		BitmapFactory.decodeStream(defaultPicStream,
												null, defaultPicOptions);
		closeQuietly(defaultPicStream);
		
		int targetW = defaultPicOptions.outWidth;
		int targetH = defaultPicOptions.outHeight;
		
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		
		
	
	    // Halves until one more halving would drop below the icon size, keeping scaleFactor a
	    // power of two for inSampleSize. With a 2000x1500 photo and a 64x64 icon: 1000x750,
	    // 500x375, 250x187, then 125x93, and 62 < 64 stops it, so scaleFactor is 16.
	    while (photoW / 2>= targetW && photoH / 2>= targetH)
	    {
	    	photoW /= 2;
	    	photoH /= 2;
	    	scaleFactor *= 2;
	    }
		
		// The resource must resolve to a BitmapDrawable, or the cast throws ClassCastException;
		// its bitmap size is the final output size.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(defaultPhotoResourceId);
		
		int scaledBitmapHeight = drawable.getBitmap().getHeight();
		int scaledBitmapWidth = drawable.getBitmap().getWidth();
		
		
		BitmapFactory.Options scaledUserPhotoOptions = new BitmapFactory.Options();
		scaledUserPhotoOptions.inSampleSize = scaleFactor;
		
		InputStream photoStream = context.getContentResolver().openInputStream(bitmapUri);
		// Second pass decodes from a fresh stream with inSampleSize, so memory holds only the
		// reduced image before the final resize.
		Bitmap targetPhoto = BitmapFactory.decodeStream(photoStream, null, 
				scaledUserPhotoOptions);
		closeQuietly(photoStream);
		
		// Resizes to the default photo's exact width and height with filtering; the aspect ratio
		// is not kept when the two shapes differ.
		return Bitmap.createScaledBitmap(targetPhoto, scaledBitmapWidth, scaledBitmapHeight, true);
	}
	public static String locationToString(TraffLocation trfLocation)
	{
		// A null location gives an empty string rather than "null"; otherwise it gives "lat,lng"
		// with no space.
		return trfLocation!=null?trfLocation.latlng.lat+","+trfLocation.latlng.lng:"";
		
	}
	
	public static String readStreamToString(InputStream inputStream)
	{
		StringBuilder stringBuilder = new StringBuilder();
		try{
			if (inputStream != null)
			{
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					String line = null;
					// readLine strips each line terminator and a "\n" is appended, so the result
					// always ends with a newline when any line was read. The reader uses the
					// platform default charset.
					while ((line = reader.readLine()) != null)
					{
						stringBuilder.append(line + "\n");
					}
					inputStream.close();
					return stringBuilder.toString();
			}
			else
			{
				return "";
			}
		}catch(Exception ex)
		{
			// Any read failure closes the stream and returns "", dropping the text read so far;
			// callers cannot tell a failure from an empty body.
			closeQuietly(inputStream);
			return "";
		}
	}
	
	public static boolean pointInBounds(Marker locator, TRF_BOUNDS boundingBox)
	{
		// Uses the same inclusive edge test as anyPointWithinBounds, applied to the marker's
		// current position.
		LatLng postion = locator.getPosition();
		
		if(postion.latitude >= boundingBox.MinLat && postion.latitude <= boundingBox.MaxLat &&
			postion.longitude >= boundingBox.MinLng && postion.longitude <= boundingBox.MaxLng) { 
			return true;
		}
		
        return false;
	}

	public static void showToast(Context context,String msg)
	{
		// Cancelling the previous toast makes a new message replace the old one instead of queuing
		// behind it.
		if(toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, 100);
		toast.show();
	}

	public static void cancelToast(Context context)
	{
		if(toast != null)
		{
			toast.cancel();
		}
	
	}
	
	public static TRF_LATLNG toTrfLatLng(LatLng latLng)
	{
		// Passes null through so callers can convert an optional position without a check.
		if (latLng == null) {
			return null;
		}
		return new TRF_LATLNG(latLng.latitude, latLng.longitude);
	}
	
	
	public static TRF_BOUNDS toTrfBounds(LatLngBounds bounds) {
		TRF_BOUNDS trfBounds = new TRF_BOUNDS();
		// Southwest supplies the minimums and northeast the maximums.
		trfBounds.MinLat = bounds.southwest.latitude;
		trfBounds.MinLng = bounds.southwest.longitude;
		trfBounds.MaxLat = bounds.northeast.latitude;
		trfBounds.MaxLng = bounds.northeast.longitude;
			
		return trfBounds;
	}
	
	public static TRF_BOUNDS expandBounds(TRF_BOUNDS trfBounds)
	{
		double latDiff, lngDiff;
		
		// Each edge moves out by a tenth of the span, so the total span grows by a fifth. Latitude
		// 10 to 20 gives a diff of 1 and a result of 9 to 21.
		latDiff = (trfBounds.MaxLat - trfBounds.MinLat) / 10;
		lngDiff = (trfBounds.MaxLng - trfBounds.MinLng) / 10;
				
		TRF_BOUNDS expandedTrfBounds = new TRF_BOUNDS();
		expandedTrfBounds.MinLat = trfBounds.MinLat - latDiff;
		expandedTrfBounds.MaxLat = trfBounds.MaxLat + latDiff;
		expandedTrfBounds.MinLng = trfBounds.MinLng - lngDiff;
		expandedTrfBounds.MaxLng = trfBounds.MaxLng + lngDiff;
		
		return expandedTrfBounds;
	}
	/**
	 * 
	 * @param origin origin point
	 * @param pointLatLng point to test
	 * @param prevBounds previous bounds
	 * @param currentBounds current bounds
	 */
	public static TRF_BOUNDS_DIFF computeBoundsDiff(TRF_LATLNG origin, TRF_LATLNG pointLatLng, TRF_BOUNDS prevBounds, TRF_BOUNDS currentBounds)
	{
		// Any exception, such as a null pointLatLng or currentBounds once those are dereferenced,
		// makes the method return null.
		try
		{
			double lat1 = 0.0, lng1 = 0.0;
			double lat2 = 0.0, lng2 = 0.0;
	
			TRF_BOUNDS_DIFF trfBoundsDiff = new TRF_BOUNDS_DIFF();
	
			TRF_BOUNDS firstBound = new TRF_BOUNDS();
			TRF_BOUNDS secondBound = new TRF_BOUNDS();
	
			// With no previous bounds or origin, the whole current area is returned as bound1, and
			// bound2 is all zeros.
			if (prevBounds != null && origin != null)
			{
	
				double originLat = origin.lat;
				double originLng = origin.lng;
	
				double testLat = pointLatLng.lat;
				double testLng = pointLatLng.lng;
	
				// The test point must lie strictly inside prevBounds. The rules below then pick
				// strips of currentBounds by the direction from origin to the point. Their strict
				// and equal comparisons make them mutually exclusive, and if the point equals
				// origin none fires and both bounds stay as newly constructed.
				if (testLat > prevBounds.MinLat && testLat < prevBounds.MaxLat && testLng > prevBounds.MinLng && testLng < prevBounds.MaxLng)
				{
					// 1st rule
					if (testLat > originLat && testLng > originLng)
					{
						// Point is north-east of origin. With prev 0..10 and current 2..12 on both
						// axes, bound1 is lat 10..12 by lng 2..10 and bound2 is lat 2..12 by lng
						// 10..12, together the L-shaped part of current outside prev.
						lat1 = prevBounds.MaxLat;
						firstBound.MinLat = lat1;
						firstBound.MaxLat = currentBounds.MaxLat;
						firstBound.MinLng = currentBounds.MinLng;
						firstBound.MaxLng = prevBounds.MaxLng;
	
						lng2 = prevBounds.MaxLng;
						secondBound.MinLat = currentBounds.MinLat;
						secondBound.MaxLat = currentBounds.MaxLat;
						secondBound.MinLng = lng2;
						secondBound.MaxLng = currentBounds.MaxLng;
					}
	
					// 2nd rule
					if (testLat < originLat && testLng < originLng)
					{
						// Point is south-west of origin: bound1 is the strip below
						// prevBounds.MinLat and bound2 the strip west of prevBounds.MinLng, each
						// spanning currentBounds on the other axis.
						lat1 = prevBounds.MinLat;
						firstBound.MinLat = currentBounds.MinLat;
						firstBound.MaxLat = lat1;
						firstBound.MinLng = prevBounds.MinLng;
						firstBound.MaxLng = currentBounds.MaxLng;
	
						lng2 = prevBounds.MinLng;
						secondBound.MinLat = currentBounds.MinLat;
						secondBound.MaxLat = currentBounds.MaxLat;
						secondBound.MinLng = currentBounds.MinLng;
						secondBound.MaxLng = lng2;
					}
	
					// 3rd rule
					if (testLat > originLat && testLng < originLng)
					{
						// Point is north-west of origin: bound1 starts at prevBounds.MaxLat going
						// north and bound2 lies west of prevBounds.MinLng.
						lat1 = prevBounds.MaxLat;
						firstBound.MinLat = lat1;
						firstBound.MaxLat = currentBounds.MaxLat;
						firstBound.MinLng = prevBounds.MinLng;
						firstBound.MaxLng = currentBounds.MaxLng;
	
						lng2 = prevBounds.MinLng;
						secondBound.MinLat = currentBounds.MinLat;
						secondBound.MaxLat = currentBounds.MaxLat;
						secondBound.MinLng = currentBounds.MinLng;
						secondBound.MaxLng = lng2;
					}
	
					// 4th rule
					if (testLat < originLat && testLng > originLng)
					{
						// Point is south-east of origin: bound1 runs from currentBounds.MinLat up
						// to prevBounds.MinLat and bound2 lies east of prevBounds.MaxLng.
						lng1 = prevBounds.MaxLng;
						firstBound.MinLat = currentBounds.MinLat;
						firstBound.MaxLat = prevBounds.MinLat;
						firstBound.MinLng = currentBounds.MinLng;
						firstBound.MaxLng = lng1;
	
						lng2 = prevBounds.MaxLng;
						secondBound.MinLat = currentBounds.MinLat;
						secondBound.MaxLat = currentBounds.MaxLat;
						secondBound.MinLng = lng2;
						secondBound.MaxLng = currentBounds.MaxLng;
					}
					// 5th rule
					if (testLat > originLat && testLng == originLng)
					{
						// Point is due north (longitude equal): only one strip above
						// prevBounds.MaxLat is produced, and bound2 is zeroed.
						lat1 = prevBounds.MaxLat;
						firstBound.MinLat = lat1;
						firstBound.MaxLat = currentBounds.MaxLat;
						firstBound.MinLng = prevBounds.MinLng;
						firstBound.MaxLng = currentBounds.MaxLng;
	
						lat2 = 0d;
						secondBound.MinLat = lat2;
						secondBound.MaxLat = lat2;
						secondBound.MinLng = lat2;
						secondBound.MaxLng = lat2;
					}
					// 6th rule
					if (testLat < originLat && testLng == originLng)
					{
						// Point is due south: a single strip below prevBounds.MinLat, with bound2
						// zeroed.
						lat1 = prevBounds.MinLat;
						firstBound.MinLat = currentBounds.MinLat;
						firstBound.MaxLat = lat1;
						firstBound.MinLng = currentBounds.MinLng;
						firstBound.MaxLng = prevBounds.MaxLng;
	
						lat2 = 0d;
						secondBound.MinLat = lat2;
						secondBound.MaxLat = lat2;
						secondBound.MinLng = lat2;
						secondBound.MaxLng = lat2;
					}
					// 7th rule
					if (testLng > originLng && testLat == originLat)
					{
						// Point is due east (latitude equal): a single strip east of
						// prevBounds.MaxLng, with bound2 zeroed.
						lng1 = prevBounds.MaxLng;
						firstBound.MinLat = prevBounds.MinLat;
						firstBound.MaxLat = currentBounds.MaxLat;
						firstBound.MinLng = lng1;
						firstBound.MaxLng = currentBounds.MaxLng;
	
						lat2 = 0d;
						secondBound.MinLat = lat2;
						secondBound.MaxLat = lat2;
						secondBound.MinLng = lat2;
						secondBound.MaxLng = lat2;
					}
					// 8th rule
					if (testLng < originLng && testLat == originLat)
					{
						// Point is due west: a single strip west of prevBounds.MinLng, with bound2
						// zeroed.
						lng1 = prevBounds.MinLng;
						firstBound.MinLat = currentBounds.MinLat;
						firstBound.MaxLat = prevBounds.MaxLat;
						firstBound.MinLng = currentBounds.MinLng;
						firstBound.MaxLng = lng1;
	
						lat2 = 0d;
						secondBound.MinLat = lat2;
						secondBound.MaxLat = lat2;
						secondBound.MinLng = lat2;
						secondBound.MaxLng = lat2;
					}
					trfBoundsDiff.bound1 = firstBound;
					trfBoundsDiff.bound2 = secondBound;
				}
				else
				{
					// Point outside prevBounds, or on its edge since the test is strict: same
					// result as having no previous bounds.
					firstBound.MinLat = currentBounds.MinLat;
					firstBound.MaxLat = currentBounds.MaxLat;
					firstBound.MinLng = currentBounds.MinLng;
					firstBound.MaxLng = currentBounds.MaxLng;
	
					secondBound.MinLat = 0.0;
					secondBound.MaxLat = 0.0;
					secondBound.MinLng = 0.0;
					secondBound.MaxLng = 0.0;
	
					trfBoundsDiff.bound1 = firstBound;
					trfBoundsDiff.bound2 = secondBound;
				}
			}
			else
			{
				firstBound.MinLat = currentBounds.MinLat;
				firstBound.MaxLat = currentBounds.MaxLat;
				firstBound.MinLng = currentBounds.MinLng;
				firstBound.MaxLng = currentBounds.MaxLng;
	
				secondBound.MinLat = 0.0;
				secondBound.MaxLat = 0.0;
				secondBound.MinLng = 0.0;
				secondBound.MaxLng = 0.0;
	
				trfBoundsDiff.bound1 = firstBound;
				trfBoundsDiff.bound2 = secondBound;
			}
			return trfBoundsDiff;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	public static String[] boundsDiffToStrings(TRF_BOUNDS_DIFF trfBoundsDiff)
	{
		// For a null diff the array still has two entries, both null.
		String[] boundsDiffStrings = new String[2];
		if (trfBoundsDiff != null)
		{
			// Order is minLat,minLng,maxLat,maxLng. The north-east example above gives
			// "10.0,2.0,12.0,10.0" and "2.0,10.0,12.0,12.0".
			boundsDiffStrings[0] = trfBoundsDiff.bound1.MinLat + "," + trfBoundsDiff.bound1.MinLng + "," + trfBoundsDiff.bound1.MaxLat + "," + trfBoundsDiff.bound1.MaxLng;
			boundsDiffStrings[1] = trfBoundsDiff.bound2.MinLat + "," + trfBoundsDiff.bound2.MinLng + "," + trfBoundsDiff.bound2.MaxLat + "," + trfBoundsDiff.bound2.MaxLng;
	
		}
	
		return boundsDiffStrings;
	}
	
	
	
	public static String getAddressFromLatLng(Context ctx, TRF_LATLNG latLng, boolean IsGaragePollNeed)
	{
		// Tries the shortened form first. When it is blank, including after any failure inside
		// getShortAddress, it asks the geocoder again for the full address, so a failed shortening
		// costs a second request.
		String address = getShortAddress(ctx, latLng, IsGaragePollNeed);

		if (address.trim().isEmpty())
		{
			address = geocodeAddress(ctx, latLng, IsGaragePollNeed);
		}
		return address;
	}
	
	
	public static String geocodeAddress(Context ctx, TRF_LATLNG latLng, boolean IsGaragePollNeed)
	{
		String address = "";
		try
		{
			GooglesGeoCodeAPI geoCodeApi = new GooglesGeoCodeAPI();
			// The flag picks the overload that also takes the Context; geocoder exceptions leave
			// the result as "".
			if (IsGaragePollNeed)
			{
				address = geoCodeApi.GetAddressFromLatLng(ctx, latLng.lat, latLng.lng);
			}
			else
			{
				address = geoCodeApi.GetAddressFromLatLng(latLng.lat, latLng.lng);
			}
		}
		catch (Exception ex) {
		}
		return address;
	}
	
	
	public static String getShortAddress(Context ctx, TRF_LATLNG latLng, boolean IsGaragePollNeed)
	{
		String address = "";
		try
		{
			GooglesGeoCodeAPI geoCodeApi = new GooglesGeoCodeAPI();
			if (IsGaragePollNeed)
			{
				address = geoCodeApi.GetAddressFromLatLng(ctx, latLng.lat, latLng.lng);
			}
			else
			{
				address = geoCodeApi.GetAddressFromLatLng(latLng.lat, latLng.lng);
			}
	        // With two or fewer comma parts, the address is returned unchanged. A null geocoder
	        // result makes split throw, caught below, so this method returns "" rather than null.
	        String[] addParts = address.split(",");
	        
			try
	        {
	        	if(addParts.length > 2)
	        	{
	        		if (IsGaragePollNeed)
	    			{
	        			int i=0;
	        			String shortAdd = "";
	        			// Finds the first part containing "Rd", "Road" or "Marg" as a
	        			// case-sensitive substring, and keeps it plus the next part. For "12, MG
	        			// Road, Sector 5, City" it keeps " MG Road, Sector 5", with the leading
	        			// spaces from split.
	        			while(i < addParts.length) {
	        				if(addParts[i].contains("Rd")||addParts[i].contains("Road")||addParts[i].contains("Marg"))
	        				{
	        					shortAdd =  addParts[i]+(i+1 < addParts.length ? ","+addParts[i+1] : "");
	        					break;
	        				}
	        				i++;
	        			}
	        			if(shortAdd.isEmpty())
	        				address =  addParts[1]+","+addParts[2]+(addParts.length > 3 ? ","+addParts[3] : "");
	        			else
	        				address = shortAdd;
	    			}
	        		else{
	        			int i=0;
	        			String shortAdd = "";
	        			while(i < addParts.length) {
	        				// Without the flag, "Ln" and "Lane" also count as road markers; the
	        				// rest matches the branch above.
	        				if(addParts[i].contains("Rd")||addParts[i].contains("Road")||addParts[i].contains("Marg") ||addParts[i].contains("Ln")||addParts[i].contains("Lane"))
	        				{
	        					shortAdd =  addParts[i]+(i+1 < addParts.length ? ","+addParts[i+1] : "");
	        					break;
	        				}
	        				i++;
	        			}
	        			if(shortAdd.isEmpty())
	        				address =  addParts[1]+","+addParts[2]+(addParts.length > 3 ? ","+addParts[3] : "");
	        			else
	        				address = shortAdd;
	        		}
	            }
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	address = "";
	        }
	        
		}
		catch (Exception ex) {
			address = "";
		}
		
		return address;
	}
	
	public static boolean isNetworkConnected(Activity activity)
	{
		try
		{
			// Any failure, such as a missing service, reports offline.
			ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
				return true;
			else
				return false;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	
	public static ArrayList<String> getSuggestions(String typedText, String location)
	{
		GoogleSuggestionParser googleSuggestionParser = new GoogleSuggestionParser();
		// Returns null when the web service gives no stream or the parser throws; an empty list
		// comes only from the parser itself.
		InputStream suggestionList = new GoogleSuggestionWS(location, typedText).invokeWebService();
		if (suggestionList != null)
		{
			try
			{
				return googleSuggestionParser.parseData(readStreamToString(suggestionList),location,typedText);
			}
			catch (Exception exception)
			{
			}
		}
		return null;
			}
	public static void showView(View view)
	{
		view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view)
	{
		// INVISIBLE keeps the view's layout space; it does not collapse like GONE.
		view.setVisibility(View.INVISIBLE);
	}
	
	public static void openWebView(Context context,String url,int headerTitle)
	{
		// Exceptions from startActivity, such as the activity not being declared, are swallowed
		// and nothing opens.
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("headerTittleIntent", headerTitle);
			intent.putExtra("urlIntent",url);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public static String buildLocationShareMessage(TRF_LATLNG trfLatlng, String locationName, boolean shareLinkOnly)
	{
		String shareMessage = null;
		try {
			// The link ends in "/lat/lng", the same shape parseLatLngFromUrl reads back from its
			// last two path segments.
			String url = "http://roadapp.example/app/" + String.valueOf(trfLatlng.lat)+ "/" + String.valueOf(trfLatlng.lng);
			if (shareLinkOnly)
			{
				shareMessage = url;
			}
			else
			{
				shareMessage = "";
				// A null or empty locationName drops the first sentence. The result is null only
				// when trfLatlng is null and building the URL throws.
				if (locationName != null && !locationName.equals(""))
				{
					shareMessage = "I am at " + locationName + ". ";
				}
				shareMessage += "Find quickest route to get to me at " + url + ". Beat traffic with roadapp.example";
			}

		}
		catch (Exception ex)
		{
		}
		return shareMessage;
	}
	
	public static String trimAddress(String address)
	{
		
		String newAddress = address;

		String[] addressParts = address.split(",");
		// Only addresses with more than four comma parts change, and the last three parts are
		// dropped. "a,b,c,d,e" becomes "a ,b ,", and the trailing comma is cut to give "a ,b ".
		// The address must not be null.
		if (addressParts.length > 4)
		{	
			String trimmedAddress = "";
			for (int i = 0; i < addressParts.length - 3; i++)
			{
				trimmedAddress +=(addressParts[i] + " ," );
			}
			newAddress = trimmedAddress.substring(0, trimmedAddress.length() - 1);
		}
		
		return newAddress;
	}
	
	
	public static TRF_LATLNG parseLatLngFromUrl(String url)
	{
		TRF_LATLNG trfLatLng = null;
		try {
			// split drops trailing empty strings, so "…/12.5/77.1/" still yields "12.5" and "77.1"
			// as the last two parts. Any parse or index failure returns null.
			String[] urlParts = url.split("/");
			trfLatLng = new TRF_LATLNG(Double.parseDouble(urlParts[urlParts.length - 2]),
					Double.parseDouble(urlParts[urlParts.length - 1]));
		} catch (Exception ex) {

		}
		return trfLatLng;
	}
	
	 public static float distanceInMeters(TRF_LATLNG trfLatLng1, TRF_LATLNG trfLatLng2){

        // Earth radius in miles
        double earthRadius = 3958.75;

        //Calculate distance in meters.
	
	    double dLat = Math.toRadians(trfLatLng2.lat - trfLatLng1.lat);
	    // Haversine formula: a is the squared half-chord and c the central angle in radians.
	    double dLng = Math.toRadians(trfLatLng2.lng - trfLatLng1.lng);
	    
	    double sindLat = Math.sin(dLat / 2);
	    double sindLng = Math.sin(dLng / 2);
	    
	    double a = sindLat * sindLat
	               + Math.cos(Math.toRadians(trfLatLng2.lat)) * Math.cos(Math.toRadians(trfLatLng1.lat)) 
	                * sindLng * sindLng;
	    
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    
	    // Distance in miles, then turned into meters with 1609 meters per mile. One degree of
	    // latitude gives c of about 0.017453, about 69.09 miles, about 111,170 m.
	    double dist = earthRadius * c;

	    int meterConversion = 1609;

	    return new Float(dist * meterConversion).floatValue();
    }
	 
	 public static void shareViaTarget(Context context, ShareChannel shareChannel, String shareText, String linkToShare)
	 {
		// Builds a plain-text send intent. Most channels only pin it to that channel's app
		// package, and two channels replace the intent entirely.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		switch (shareChannel) {
		case WHATS_APP:
			intent.setPackage("com.whatsapp");
			break;
		case HIKE:
			intent.setPackage("com.bsb.hike");
			break;
		case GOOGLE_PLUS:
			// The context must be an Activity here and for FACEBOOK, or the cast throws
			// ClassCastException.
			intent = ShareCompat.IntentBuilder.from((Activity)context)
						.setText(shareText)
						.setType("text/plain").getIntent().setPackage("com.google.android.apps.plus");
			break;
		case SMS:
			// SMS switches to ACTION_VIEW with an "sms_body" extra in place of EXTRA_TEXT.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", shareText);
			intent.setType("vnd.android-dir/mms-sms");
			break;
		case FACEBOOK:
			// linkToShare is used only by this branch. The dialog is presented here and the method
			// returns early, so startActivity below is skipped.
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder((Activity)context)
			.setCaption("http://www.roadapp.example")
			.setDescription(shareText)
			.setLink(linkToShare)
			.build();
			new UiLifecycleHelper((Activity)context, null).trackPendingDialogCall(shareDialog.present());
			return;
		
			
		}

		// Channels not listed above send the unpinned intent. If a pinned package is missing,
		// startActivity throws ActivityNotFoundException, which is not caught here.
		context.startActivity(intent);
	 }
	 
	 public static void updateUserProfileOnServer(Context context)
	 {
		double totalPoints = getTotalPoints(context);
		// Integer division by 1000 truncates: a stored 125500 becomes 125.
		long totalTimeOnRoad = AppPreferences.getLong(context, "TimeOnRoad", 0L) / 1000;
		String totalKms = String.valueOf(AppPreferences.getString(context, "MilesDriven", "0"));
		
		String[] parameterNames = new String[] { "Points", "TimeOnRoad", "KMS" };
		String[] parameterValues = new String[] { String.valueOf(totalPoints), String.valueOf(totalTimeOnRoad),
								String.valueOf(totalKms) };
		
		// Produces text such as "Points|12.0;TimeOnRoad|125;KMS|3.4", which the service receives
		// as the "paramList" extra.
		String paramList = joinKeyValuePairs(parameterNames, parameterValues);
		Intent updateUserProfileIntent = new Intent(context, UpdateUserProfileToServerService.class);
		Logger.error("TAG", paramList);
		updateUserProfileIntent.putExtra("paramList", paramList);
		context.startService(updateUserProfileIntent);
	 }
	 
	 
	 public static String joinKeyValuePairs(String[] keys, String[] values)
		{
		 String paramList = null;
		 try {
			 // Pairs are joined as key|value separated by ";", with no trailing separator. A
			 // single key skips the loop. An empty keys array, a null array or a values array
			 // shorter than keys throws inside the try and yields null.
			 if (keys.length > 1)
				{
					paramList = "";
					for (int index = 0; index < keys.length; index++)
					{
						if (index == keys.length - 1)
						{
							paramList += keys[index] + "|" + values[index];
							// The last pair is appended without ";" and returned from inside the
							// loop.
							return paramList;
						}
						paramList += keys[index] + "|" + values[index] + ";";
					}
					
				}
				else
				{
					paramList = keys[0] + "|" + values[0];
				}
		} catch (Exception ex) {
			paramList = null;
		}

			return paramList;
		}
	 
	 public static String joinKeyValuePairsComma(String[] keys, String[] values)
		{
		 String paramList = null;
		 try {
			 // Same as joinKeyValuePairs except pairs are separated by "," rather than ";":
			 // {"a","b"} with {"1","2"} gives "a|1,b|2".
			 if (keys.length > 1)
				{
					paramList = "";
					for (int index = 0; index < keys.length; index++)
					{
						if (index == keys.length - 1)
						{
							paramList += keys[index] + "|" + values[index];
							return paramList;
						}
						paramList += keys[index] + "|" + values[index] + ",";
					}
					
				}
				else
				{
					paramList = keys[0] + "|" + values[0];
				}
		} catch (Exception ex) {
			paramList = null;
		}

			return paramList;
		}
	 
	 
	 public static int measureViewHeight(View view, View viewToMeasure, Context context) {
		 
		 int contentHeight = -1;
		 
		 try 
		 {
			 // getDeclaredMethod finds onMeasure only when the view's runtime class declares it
			 // itself. An inherited one throws NoSuchMethodException, and the method returns -1.
			 Method measure = viewToMeasure.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
			 measure.setAccessible(true);
		  	 // Width is capped at the host view's current width; height uses AT_MOST with size 0.
		  	 measure.invoke(viewToMeasure, MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.AT_MOST),
			      MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
		 }
		 catch (Exception ex)
		 {
			 return contentHeight;
		 }
		 
		 // Reports getHeight of viewToMeasure after the reflective measure call.
		 contentHeight = viewToMeasure.getHeight();
		
		 return contentHeight;
	}
	 
	 	
		public static boolean animateViewHeight(final View view, final View viewToMeasure,int targetHeight,Context context)
		{
			// contentHeight is raised to at least targetHeight, then forced to targetHeight when
			// the view is already taller than it. A failed measure (-1) with target 200 gives 200.
			int contentHeight = measureViewHeight(view, viewToMeasure, context);
			if (contentHeight < targetHeight)
				contentHeight = targetHeight;

			if (view.getHeight() > targetHeight)
			{
				contentHeight = targetHeight;
			}
			HeightAnimation animation = new HeightAnimation(view, contentHeight, targetHeight);
			view.startAnimation(animation);
			
			// Returns true on every path.
			return true;
		}
		
		@SuppressLint("SimpleDateFormat")
		public static String formatUtcDate(Date date)
		{
			// A new formatter on each call avoids sharing SimpleDateFormat, which is not
			// thread-safe. Output is in UTC, such as "2000-01-02 03:04:05".
			SimpleDateFormat utcDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			utcDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			return utcDateFormatter.format(date);
		}
		
		public static int pxToDp(Context context,int pixelRes)
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Adding 0.5 before the int cast rounds to nearest for non-negative input: 100 px at
			// density 1.5 gives 66.67 + 0.5, which is 67.
			int dp = (int) (pixelRes/ dm.density + 0.5);
			
			return dp;
		}
		
		public static int dpToPx(Context context, int dp) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			// Truncates instead of rounding: 7 dp at density 1.5 is 10.5, which becomes 10 px.
			int px = (int) (dp * displayMetrics.density);
			return px;
		}
		
		public static String getDensityBucket(Context context)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    String densityBucket = "hdpi";

		    // Maps the standard densities 120, 160, 240, 320 and 480 dpi. Any other value keeps
		    // the "hdpi" default.
		    switch (metrics.densityDpi)
		    {
		    case 120:
		        densityBucket = "ldpi";
		        break;
		    case 160:
		        densityBucket = "mdpi";
		        break;
		    case 240:
		        densityBucket = "hdpi";
		        break;
		    case 320:
		        densityBucket = "xhdpi";
		        break;
		    case 480:
		        densityBucket = "xxhdpi";
		        break;
		    }

		    return densityBucket;
		}
		
		
		public static String getScreenWidthBucket(Context context)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int dpWidth = pxToDp(context,metrics.widthPixels);
			String widthBucket = "360";
			
			
			
			widthBucket = "360";
			
			return widthBucket;
		}
		
		public static int findCityId(PolygonPoint targetPoint) {
			int cityId = 0;
			
			try{
				// Checks polygons in the map's iteration order and returns the first one holding
				// the point, so with overlapping polygons the map's ordering decides.
				for (Map.Entry<Integer, Polygon> entry : cityIdMap.entrySet()) {
				    Integer id = entry.getKey();
				    Polygon polygon = entry.getValue();
					
					if(polygon.contains(targetPoint)) {
						cityId = id;
						return cityId;
					}
				    
				}
				// No polygon matched gives -1, while an exception gives 0, so callers can tell the
				// two apart.
				return -1;
			}
			catch(Exception ex)
			{
			}
			return cityId;
		}
		public static Fragment findFragmentByClass(String classSimpleName,List<Fragment> fragments) {
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment == null)
						continue;
					else if (fragment.getClass().toString().equals(classSimpleName))
						return fragment;
				}
			}
			return null;
		}
		
		
		public static void applyActionBarYellow(ActionBar actionBar,SpannableString spannableString)
		{
		   // A null action bar makes this a no-op; the title and background are set together.
		   if (actionBar != null) {
		    actionBar.setTitle(spannableString);
		    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3C615")));
		   }
		}

		public static void applyActionBarWhite(ActionBar actionBar,SpannableString spannableString)
		{
		   if (actionBar != null) {
		    actionBar.setTitle(spannableString);
		    actionBar.setBackgroundDrawable((new ColorDrawable(Color.parseColor("#FFFFFFFF"))));
		   }
		}
		
		public static int getAppVersionCode(Context context)
		{
			int versionCode = 0;
			try {
				// Returns 0 when the package manager cannot find this app's own package.
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return versionCode;
		}
		
		public static SharedPreferences getAppPreferences(Context context)
		{
			// The preferences file is named after the main activity's simple class name, so
			// renaming that class switches to a new, empty file.
			return context.getSharedPreferences(TRFDrawerMainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		}
		
		public static void loadCityIdAsync(int currentCityId,Context context) {
			CityIdLoaderTask cityIdTaskLoader = new CityIdLoaderTask(context);
			// The task receives the city id as its decimal string.
			cityIdTaskLoader.execute(Integer.toString(currentCityId));
		}
		
		public static void updateCityIdFromLocation()
		{
			TraffLocation trfCurrentLocation = GarrerelLocationProvider.currentLocation;
			// Leaves cityId untouched when no location is known yet.
			if(trfCurrentLocation != null)
			 {
				AppUtils.cityId = AppUtils.findCityId(new PolygonPoint(trfCurrentLocation.latlng.lat, trfCurrentLocation.latlng.lng));
				System.out.println("city id: " + cityId);
			 }
		}
		
		public static void shareText(Context context,String text)
		{
			// Always adds the app-information suffix; use shareToSocialAppsPlain to send the text
			// unchanged.
			AppUtils.shareToSocialApps(context,text, true);
			
			
		}
		
		public static void shareToSocialApps(Context context, String text, boolean includeAppInfo)
		{
			if(includeAppInfo) {
				text = text + " , Information provided by roadapp.example";
			}
			// list to hold possible Intents
			List targetedShareIntents = new ArrayList();
			Intent shareIntent = new Intent();
			shareIntent.setAction(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Lists every activity that accepts a plain-text ACTION_SEND, then keeps only those
			// whose package name contains one of the listed substrings.
			List resInfo = context.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			if (!resInfo.isEmpty()) {
				// Remove unwanted packages

				Logger.error("Have package", "came here");

				for (Object object : resInfo) {
					ResolveInfo resolveInfo = (ResolveInfo) object;
					String packageName = resolveInfo.activityInfo.packageName;
					// if provide sharing facility
					// ,add it in our provided list
					if (packageName.contains("com.twitter.android")
							|| packageName.contains("com.facebook.katana")
							|| packageName.contains("com.whatsapp")
							|| packageName.contains("com.android.mms")) {
						// Each kept app gets an explicit intent aimed at its exact component, so
						// the chooser lists only those apps.
						Intent targetedShare = new Intent();
						targetedShare.setComponent(new ComponentName(
								packageName, resolveInfo.activityInfo.name));
						targetedShare.setAction(android.content.Intent.ACTION_SEND);
						targetedShare.setType("text/plain");
						targetedShare.putExtra(Intent.EXTRA_TEXT, text);
						targetedShare.setPackage(packageName);
						targetedShareIntents.add(targetedShare);
					}
				}


				if (!targetedShareIntents.isEmpty()) {
					Logger.error("Have Intent", "came here");
					// The first intent becomes the chooser's main target and is removed from the
					// list so it does not appear twice among EXTRA_INITIAL_INTENTS. When nothing
					// matches, no chooser is shown.
					Intent chooserIntent = Intent.createChooser(
							(Intent) targetedShareIntents.remove(0),
							"Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							(Parcelable[]) targetedShareIntents
									.toArray(new Parcelable[] {}));

					context.startActivity(chooserIntent);

				}

			}
		}
	
public static void shareToSocialAppsPlain(Context context, String inputText)
{
	
	// Same filtering and chooser as shareToSocialApps, but the text is sent without any appended
	// suffix.
	String text = "";
	text += inputText;

			// list to hold possible Intents
			List targetedShareIntents = new ArrayList();
			Intent shareIntent = new Intent();
			shareIntent.setAction(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			List resInfo = context.getPackageManager()
					.queryIntentActivities(shareIntent, 0);
			if (!resInfo.isEmpty()) {
				// Remove unwanted packages

				Logger.error("Have package", "came here");

				for (Object object : resInfo) {
					ResolveInfo resolveInfo = (ResolveInfo) object;
					String packageName = resolveInfo.activityInfo.packageName;
					// if provide sharing facility
					// ,add it in our provided list
					if (packageName.contains("com.twitter.android")
							|| packageName.contains("com.facebook.katana")
							|| packageName.contains("com.whatsapp")
							|| packageName.contains("com.android.mms")) {
						Intent targetedShare = new Intent();
						targetedShare.setComponent(new ComponentName(
								packageName, resolveInfo.activityInfo.name));
						targetedShare.setAction(android.content.Intent.ACTION_SEND);
						targetedShare.setType("text/plain");
						targetedShare.putExtra(Intent.EXTRA_TEXT, text);
						targetedShare.setPackage(packageName);
						targetedShareIntents.add(targetedShare);
					}
				}


				if (!targetedShareIntents.isEmpty()) {
					Logger.error("Have Intent", "came here");
					Intent chooserIntent = Intent.createChooser(
							(Intent) targetedShareIntents.remove(0),
							"Choose app to share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							(Parcelable[]) targetedShareIntents
									.toArray(new Parcelable[] {}));

					context.startActivity(chooserIntent);

				}

			}
		}
	
	public static File getImageDirectory(Context context)
	{
		File directoryFile = null;
		// Uses external storage when mounted, otherwise the app's private files directory. mkdirs
		// is called every time and its result is not checked, so an existing directory is reused.
		if (AppUtils.isExternalStorageMounted())
		{
			directoryFile = new File(Environment.getExternalStorageDirectory(),
					"TraffImg");
			directoryFile.mkdirs();
		}
		else
		{
			// use internal file
			directoryFile = new File(context.getFilesDir() + "/" + "TraffImg");
			directoryFile.mkdirs();
		}
		return directoryFile;
	}
	
	public static boolean isExternalStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	
	public static DisplayMetrics getScreenMetrics(Context context)
	{
		
		DisplayMetrics metrics = new DisplayMetrics();
		Point size = new Point();
		
		// The context must be an Activity. Only widthPixels and heightPixels are filled; the other
		// DisplayMetrics fields keep their defaults.
		WindowManager wm = ((Activity)context).getWindowManager();
		
		// API 13 and later read the size through Display.getSize; older versions use the getWidth
		// and getHeight calls.
		if (android.os.Build.VERSION.SDK_INT >= 13) {
	            wm.getDefaultDisplay().getSize(size);
	            metrics.widthPixels = size.x;
	            metrics.heightPixels = size.y;
	        } else {
	            Display display = wm.getDefaultDisplay();
	            metrics.widthPixels = display.getWidth();
	            metrics.heightPixels = display.getHeight();
	        }
		
		
		return metrics;
		
	}
	

	public static String getLocationStatus(Context context) {
		
		if (!GarrerelLocationProvider.checkLocationEnabled(context))
		{
			return "no";
		}
		else
		{
			return "yes";
		}
		

	}
	
	
	public static String getUserTypeLabel(Context context) {
		
		String userLabel = "";
		// NOT_LOGGED_IN is checked only after GUEST; every other provider counts as logged in.
		if (AppUtils.getLoginType(context) == LoginProvider.GUEST) {
			userLabel = "guest-user";
		} else if (AppUtils.getLoginType(context) == LoginProvider.NOT_LOGGED_IN){
			userLabel = "unlogged-user";
		} else {
			userLabel = "logged-user";
		}

		return userLabel;
	}
	
	public static void trackShareTap(String shareOption) {
		// Each tracker sends one named event with a small map of properties.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Share Info", shareOption);
		AnalyticsHelper.trackEventWithData("Tap on Share", map);

	}
	
	public static void trackParkingReportStatus(String status) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Report Status Type", status);
		AnalyticsHelper.trackEventWithData("Parking Reported Status", map);

	}
	
	public static void trackParkingEngagement(String source, String engagementType) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("from", source);
		map.put("Engagement Type", engagementType);
		AnalyticsHelper.trackEventWithData("Parking engagement", map);

	}
	
	public static void trackComposeTap(String userType, String source) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user-type", userType);
		map.put("from", source);
		AnalyticsHelper.trackEventWithData("Compose Button tap", map);

	}
	
	public static String bitmapToBase64(Bitmap bitmap, int compressRatio) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// compressRatio is the JPEG quality from 0 to 100. Base64.DEFAULT inserts line breaks into
		// the output.
		bitmap.compress(Bitmap.CompressFormat.JPEG,compressRatio, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		Log.e("LOOK", encodedImage);
		return encodedImage;
	}
	
	public static boolean isGuestUser(Context context) {
		return (getLoginType(context) == LoginProvider.GUEST);
	}
	
	public static boolean isLoggedIn(Context context) {
		// True for any login type other than GUEST and NOT_LOGGED_IN.
		return !(getLoginType(context) == LoginProvider.GUEST || getLoginType(context) == LoginProvider.NOT_LOGGED_IN);
	}
	
	public static void clearUserSession(Context context) {
		// getLoginType treats a null or empty stored value as NOT_LOGGED_IN.
		AppPreferences.setString(context, "userName", null);
		AppPreferences.setString(context, "user_login_type", null);
	}
	
	public static void saveLoginType(Context context, LoginProvider loginType) {
		// getLoginType reads this back with LoginProvider.valueOf, so the stored text must equal a
		// constant's name.
		AppPreferences.setString(context, "user_login_type", loginType.toString());
	}
	
	public static LoginProvider getLoginType(Context context) {
		String loginType = AppPreferences.getString(context, "user_login_type", null);
		if (loginType == null || loginType.equalsIgnoreCase("")) {
			return LoginProvider.NOT_LOGGED_IN;
		} else {
			// A stored value that names no LoginProvider constant makes valueOf throw
			// IllegalArgumentException, which is not caught.
			return LoginProvider.valueOf(loginType);
		}
	}
	
	public static String buildRouteJson(String routeName, String fromAddress, String fromPlaceId, String toAddress, String toPlaceId, String prevId, 
			                            TRF_LATLNG fromlatlng, TRF_LATLNG tolatlng) 
	{
		String fromLatlngString = "", toLatlngString = "";
		
		// A null coordinate is stored as "" rather than omitted.
		if (fromlatlng != null) {
			fromLatlngString = fromlatlng.toString();
		}
		
		if (tolatlng != null) {
			toLatlngString = tolatlng.toString();
		}
		
		JSONObject routeObj = new JSONObject();
		try 
		{
			// org.json's put removes the key when the value is null, so null string arguments
			// leave that field out of the JSON.
			routeObj.put("routeName", routeName);
			routeObj.put("fromAddress", fromAddress);
			routeObj.put("from_place_id", fromPlaceId);
			routeObj.put("toAddress", toAddress);
			routeObj.put("to_place_id", toPlaceId);
			routeObj.put("preferenceId", prevId);
			routeObj.put("fromLatlng", fromLatlngString);
			routeObj.put("toLatlng", toLatlngString);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return routeObj.toString();
		
	}
	
	public static RecentRoute loadHomeToWorkRoute(Context context) {
		 
		RecentRoute recentRoute = new RecentRoute();
		
		String homeToWorkRouteJSON = AppPreferences.getString(context, "tag_home_to_work_favorite_route", "");
		
		// With nothing saved, all four address fields are "" and no route name is set.
		if (homeToWorkRouteJSON.equalsIgnoreCase("")) {
			recentRoute.setFromAddress("");
			recentRoute.setFromPlaceId("");
	        recentRoute.setToAddress("");
	        recentRoute.setToPlaceId("");
		} else {
			String fromAddress, toAddress, fromPlaceId, toPlaceId, routeName;
			fromAddress = toAddress = fromPlaceId  = toPlaceId = "";
			
			try {
				// getString throws for a missing key, so fields read before the failing key keep
				// their values and the rest stay "". The stored routeName is read but not used.
				JSONObject favoriteHomeWorkRouteObj = new JSONObject(homeToWorkRouteJSON);
				routeName = favoriteHomeWorkRouteObj.getString("routeName");
				fromAddress = favoriteHomeWorkRouteObj.getString("fromAddress");
				fromPlaceId = favoriteHomeWorkRouteObj.getString("from_place_id");
				toAddress = favoriteHomeWorkRouteObj.getString("toAddress");
				toPlaceId = favoriteHomeWorkRouteObj.getString("to_place_id");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The route name is always "Home - Work", whatever name was saved.
			recentRoute.setRouteName("Home - Work");
			recentRoute.setFromAddress(fromAddress);
			recentRoute.setFromPlaceId(fromPlaceId);
			recentRoute.setToAddress(toAddress);
			recentRoute.setToPlaceId(toPlaceId);
		}
		
		return recentRoute;
	}
}
