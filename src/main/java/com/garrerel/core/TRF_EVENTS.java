/*
 * Places event pins on a Google map and shows a popup when one is tapped. Camera moves at or above
 * a zoom threshold are debounced by a one-second timer, which then queues a newsfeed request for
 * the camera target and visible bounds on the shared Volley queue. The JSON reply is parsed, and
 * each new event gets one marker per geo point. Each marker icon is a tinted pin combined with a
 * circular avatar, replaced by a report-type image, or combined with a downloaded profile picture.
 * Markers and events are kept in step by marker id. The host must forward activity results to
 * onActivityResult so reply counts and post-login likes are applied.
 */
package com.garrerel.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.ComposeReport;
import com.evnelia.map.R;
import com.evnelia.map.SignInSignUpActivity;
import com.evnelia.map.TRFListDetailActivity;
import com.evnelia.map.TutorialScreenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.TimelinePopup;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.listeners.ErrorListener;
import com.garrerel.common.nio.listeners.IErrorHandler;
import com.garrerel.common.nio.listeners.INewsFeedResponse;
import com.garrerel.common.nio.listeners.ResponseListener;
import com.garrerel.common.nio.parser.NearByTextDataParser;
import com.garrerel.common.nio.urlCreator.NearByTextDataUrl;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.common.nio.webService.NewsFeedVolleyWSRequest;
import com.garrerel.common.nio.webService.VolleyWSInvokerSingleton;
import com.garrerel.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One instance is the map's camera and marker-click listener and the newsfeed response handler, so
 * markers, popup views and request state all live on the same object.
 */
public class TRF_EVENTS implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, INewsFeedResponse
{
	/**
	 * Request code for the reply compose screen; onActivityResult case 61 bumps the visible reply
	 * counter when it returns.
	 */
	public static final int REQUEST_CODE1 = 61;
	/**
	 * Replaced on every qualifying camera change, so only the last scheduled task of a burst runs.
	 */
	Timer timerOnScroll;
	TimerTask taskTrafficOnScroll;
	/**
	 * Set when the popup and overlay are added; cleared when the overlay is touched or
	 * hideEventDetails runs.
	 */
	boolean isEventDetailsVisible = false;
	/**
	 * Only the target is compared, so a camera change that keeps the same target but alters zoom
	 * or tilt is ignored.
	 */
	CameraPosition _previousCameraPosition;

	/**
	 * At zoom 9.99 or above events are fetched and shown; below it markers are cleared and late
	 * responses add nothing.
	 */
	static final float MIN_ZOOM_LEVEL_SUPPORTED = 9.99f;
	/**
	 * Tag on every newsfeed request, so a new request can cancel any still pending.
	 */
	static final String NEWSFEED = "Newsfeed";
	/**
	 * The three report lists are parallel: index i in each refers to the same report type, and the
	 * code list is matched against an event's update type.
	 */
	ArrayList<Integer> reportTypesImageList;
	ArrayList<String> reportTypesCodeList;
	ArrayList<String> reportTypesList;
	ArrayList<String> reportEmoticsList;
	ArrayList<Integer> reportEmoticsImageList;
	Activity _activity;
	GoogleMap _map;
	/**
	 * Keyed by marker id; holds the same markers as allEventMarkers, so both must be changed
	 * together.
	 */
	Hashtable<String, TRFSocialTimeline> eventObjects;
	ArrayList<Marker> allEventMarkers;
	Fragment _fragment;
	View _view;
	RelativeLayout _rlParent;
	/**
	 * Kept so the next request can cancel pending newsfeed requests on the same queue.
	 */
	VolleyWSInvokerSingleton req;

	public TRF_EVENTS(RelativeLayout rlParent, Activity activity, GoogleMap map)
	{
		// With no fragment, reply and login screens are started from the activity, so results come
		// back to the activity.
		this(rlParent, activity, map, null);
	}

	public TRF_EVENTS(RelativeLayout rlParent, Activity activity, GoogleMap map, Fragment fragment)
	{
		this._activity = activity;
		this._map = map;
		this._fragment = fragment;
		_rlParent = rlParent;
		eventObjects = new Hashtable<String, TRFSocialTimeline>();
		allEventMarkers = new ArrayList<Marker>();
		view = _activity.getLayoutInflater().inflate(R.layout.layout_event_poupu, null);

		// addMarker indexes these lists, so they must be filled before any response arrives.
		initializeReportsAndEmoticons(_activity);
	}

	/**
	 * With isBoundChanged false, every marker whose info window is closed is removed. With true,
	 * such markers are kept only when strictly inside the visible bounds. For bounds of latitude
	 * 10 to 11, a marker at 10.5 stays and one at exactly 11 goes. A marker with its info window
	 * open is always kept.
	 */
	public void removeAllEvents(boolean isBoundChanged)
	{
		if(this._map == null)
			return;

		// Any exception ends the pass, leaving the remaining markers in place.
		try
		{
			if(allEventMarkers != null)
			{
				for(Iterator<Marker> iterator = allEventMarkers.iterator(); iterator.hasNext(); )
				{
					Marker eventMarker = iterator.next();
					TRF_BOUNDS currentBounds = AppUtils.toTrfBounds(this._map.getProjection().getVisibleRegion().latLngBounds);
					LatLng latlong = eventMarker.getPosition();
					if(!eventMarker.isInfoWindowShown())
					{
						if(!isBoundChanged || !(latlong.latitude > currentBounds.MinLat) || !(latlong.latitude < currentBounds.MaxLat) || !(latlong.longitude > currentBounds.MinLng) || !(latlong.longitude < currentBounds.MaxLng))
						{
							// Removing from the map, the id table and, through the iterator, the
							// list together keeps the three in step without a
							// concurrent-modification error.
							eventObjects.remove(eventMarker.getId());
							eventMarker.remove();
							iterator.remove();
						}
					}
				}
			}
		}
		catch(Exception exp)
		{

		}
	}

	/**
	 * The query is centred on the camera target, not the device location; the last known location
	 * is only loaded when none is held yet.
	 */
	void requestForEvents()
	{
		if(GarrerelLocationProvider.currentLocation == null)
		{
			GarrerelLocationProvider.loadLastKnownLocation(_activity);
		}

		String profileCity = AppPreferences.getString(_activity, "profileCity", "");
		TRF_LATLNG location = new TRF_LATLNG(_map.getCameraPosition().target.latitude, _map.getCameraPosition().target.longitude);
		// The arguments are positional: latitude, longitude, an empty since-id, the profile city,
		// then empty location and posted-on bounds.
		NewsFeedRequest request = setNewsFeedRequest(Double.toString(location.lat), Double.toString(location.lng), "", profileCity, "", "", "");
		this.createNewsFeedRequest(_activity, null, request, this);
	}

	/**
	 * All three post filters are switched on and the query is empty; Gson turns the parameters
	 * into the JSON string carried as the request's search filters.
	 */
	private NewsFeedRequest setNewsFeedRequest(String lat, String lng, String strSinceId, String intNoOfRecords, String strLocation, String firstPostedOn, String lastPostedOn)
	{
		Filters filters = new Filters();
		filters.my_posts = true;
		filters.garrerel_posts = true;
		filters.user_posts = true;
		Search search = new Search();
		search.query = "";
		TimelineAddParams timeLineAddparams = new TimelineAddParams();
		timeLineAddparams.FirstPostedOn = firstPostedOn;
		timeLineAddparams.LastPostedOn = lastPostedOn;
		timeLineAddparams.Filters =  filters;
		timeLineAddparams.Search = search;
		Gson gson = new Gson();
		String strSearchFilters = gson.toJson(timeLineAddparams);
		NewsFeedRequest request1 = new NewsFeedRequest(lat, lng, strSinceId, intNoOfRecords, strLocation, strSearchFilters);
		return request1;
	}

	/**
	 * The context must be a BaseActivity, or the cast for the error listener throws. Cancelling
	 * the tag first drops any reply still pending for an older camera position.
	 */
	void createNewsFeedRequest(Context context, IErrorHandler errHandler, NewsFeedRequest request, INewsFeedResponse responseHandler)
	{
		if(req != null && req.getRequestQueue() != null)
			req.getRequestQueue().cancelAll(NEWSFEED);

		req = VolleyWSInvokerSingleton.getInstance(context);

		ResponseListener responseListener = new ResponseListener(ApiEndpoint.NEWSFEED, context, responseHandler);
		ErrorListener errorListener = new ErrorListener((BaseActivity) context);
		errorListener.setErrHandler(errHandler);

		// The visible bounds are wrapped as a JSON object with an Events bound array and sent
		// together with the URL parameters.
		String strBounds = "{\"Events\":{\"bound\":[" + AppUtils.toTrfBounds(this._map.getProjection().getVisibleRegion().latLngBounds).toMinMaxString() + "]}}";

		NearByTextDataUrl nearbyTextDataUrl = new NearByTextDataUrl(request.getDbLatitude(),request.getDbLongitude(),request.getStrSinceId(),
				request.getIntNoOfRecords(),request.getStrLocation(), request.getStrViewType(), strBounds);

		// 0 is the GET request method
		NewsFeedVolleyWSRequest myVolley = new NewsFeedVolleyWSRequest(0, nearbyTextDataUrl.getURL(), null, responseListener, errorListener);
		req.addToRequestQueue(myVolley);
		// The tag is only read by the next cancelAll call, so setting it after enqueueing still
		// lets that call find this request.
		myVolley.setTag(NEWSFEED);
	}

	@Override
	public void onCameraChange(CameraPosition position)
	{
		if(_previousCameraPosition != null)
		{
			if(_previousCameraPosition.target.latitude == position.target.latitude && _previousCameraPosition.target.longitude == position.target.longitude)
				return;
		}


		_previousCameraPosition = position;
		if(_map.getCameraPosition().zoom >= MIN_ZOOM_LEVEL_SUPPORTED)
			GetEventsOnScroll();
		else
			removeAllEvents(false);
	}

	/**
	 * Debounces scrolling: each call cancels the previous timer, so a burst of camera changes less
	 * than a second apart sends one request.
	 */
	private void GetEventsOnScroll()
	{
		try
		{
			if(timerOnScroll != null)
			{
				timerOnScroll.cancel();
				timerOnScroll.purge();
			}
		}
		catch(Exception exp)
		{

		}
		finally
		{
			taskTrafficOnScroll = new TimerTask()
			{
				@Override
				public void run()
				{
					// requestForEvents reads the map camera and projection, which the maps library
					// requires on the main thread, so the timer thread posts the work back.
					_activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							requestForEvents();
						}
					});
				}
			};
			// A cancelled Timer cannot take new tasks, so a fresh one is made each time.
			timerOnScroll = new Timer();
		}

		try
		{
			timerOnScroll.schedule(taskTrafficOnScroll, 1000);
		}
		catch(Exception exep)
		{

		}
	}

	@Override
	public void onError()
	{

	}

	@Override
	public void onResponse(JSONObject response)
	{
		if(response != null)
		{
			// Markers outside the new bounds are cleared before parsing. This runs even if the
			// zoom has since dropped below the threshold, in which case nothing is added back.
			removeAllEvents(true);
			NearByTextDataParser parser = new NearByTextDataParser();
			NewsFeedResponse mapResponse = parser.parseData(response);
			TRFSocialTimelineHolder tempTRFEventHolder = new TRFSocialTimelineHolder(mapResponse);
			if(mapResponse != null)
			{
				float zoomLevel = _map.getCameraPosition().zoom;
				if(zoomLevel < MIN_ZOOM_LEVEL_SUPPORTED)
					return;

				for(TRFSocialTimeline alerts : tempTRFEventHolder.eventList)
					addMarker(alerts);
			}
		}
	}

	/**
	 * Events with no geo points, or whose update id is already shown, are skipped. This way
	 * markers kept by removeAllEvents(true) are not duplicated. Each geo point gets its own
	 * marker, all mapped to the same event.
	 */
	public void addMarker(TRFSocialTimeline event)
	{
		Marker marker = null;
		if(event.getGeoLocation() == null)
			return;

		if(isEventExist(event))
			return;

		for(TRF_LATLNG point : event.getGeoLocation())
		{
			marker = setMarkerImageBack(event, point);
			Integer restype = event.getUpdateType();
			// The update type is compared as a string; a match means a report, whose image
			// replaces the whole icon.
			int iIndex = reportTypesCodeList.indexOf(restype.toString());
			if(iIndex != -1)
			{
				setEmoticons(marker, event, iIndex);
			}
			else
			{
				// Only an event from a source other than 9 or 10 with a blank picture URL gets the
				// default avatar here. Every other event starts a download, and for sources 9 and
				// 10 the icon from setMarkerImageBack stays unless that download yields a bitmap.
				if(event.getSource() != 9 && event.getSource() != 10 && (event.getProfilepicURL() == null || event.getProfilepicURL().trim().equals("")))
				{
					Bitmap profileBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_default_user_32);
					Bitmap pinBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_map_alert_shape);
					pinBitmap = changeBitmapColor(pinBitmap, event);
					int pinWidth = pinBitmap.getWidth();
					int pinHeight = pinBitmap.getHeight();

					profileBitmap = GetBitmapClippedCircle(profileBitmap, pinHeight, pinWidth);
					pinBitmap = combineImages(pinBitmap, profileBitmap);

					marker.setIcon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
				}
				else
				{
					TRF_EVENTS.DownloadImagesTask downloadImages = new TRF_EVENTS.DownloadImagesTask(marker, event);
					downloadImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getProfilepicURL());
				}
			}

			// Registered at once, even while a download is pending; the task later changes the
			// icon of this same marker.
			allEventMarkers.add(marker);
			eventObjects.put(marker.getId(), event);
		}
	}

	/**
	 * The report image is scaled to the pin's width and height and used alone, so report markers
	 * carry no tinted pin. If the image cannot be decoded, the marker keeps its current icon.
	 */
	public void setEmoticons(Marker m, TRFSocialTimeline event, int iIndex)
	{
		Activity activity = _activity;
		Bitmap bitmap = BitmapFactory.decodeResource(_activity.getResources(), reportTypesImageList.get(iIndex));
		if(bitmap != null)
		{
			Bitmap pinBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_map_alert_shape);
			int pinWidth = pinBitmap.getWidth();
			int pinHeight = pinBitmap.getHeight();

			//Resizing the emoticon to match the dimension of pin icon.
			bitmap = Bitmap.createScaledBitmap(bitmap, pinWidth, pinHeight, false);
			m.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		}
	}

	/**
	 * The report loops run for the length of the name array, so the code and image arrays must be
	 * at least as long. A missing image id is stored as -1.
	 */
	public void initializeReportsAndEmoticons(Context c)
	{
		//Report type names.
		reportTypesList = new ArrayList<String>();
		TypedArray reporttypenamearray = c.getResources().obtainTypedArray(R.array.report_type_name_ids);
		reportTypesCodeList = new ArrayList<String>();
		TypedArray reporttypecodearray = c.getResources().obtainTypedArray(R.array.report_type_codes);
		reportTypesImageList = new ArrayList<Integer>();
		TypedArray reporttypeimagearray = c.getResources().obtainTypedArray(R.array.report_type_image_ids_medium);

		//Emoticons.
		reportEmoticsList = new ArrayList<String>();
		TypedArray emoticsnamearray = c.getResources().obtainTypedArray(R.array.emotics_name_details);
		reportEmoticsImageList = new ArrayList<Integer>();
		TypedArray emoticsimagearray = c.getResources().obtainTypedArray(R.array.emotics_image_ids);

		for(int i = 0; i < reporttypenamearray.length(); i++)
		{
			reportTypesList.add(reporttypenamearray.getString(i));
			reportTypesCodeList.add(reporttypecodearray.getString(i));
			reportTypesImageList.add(reporttypeimagearray.getResourceId(i, -1));
		}
		// Each TypedArray is recycled once read, as the platform requires.
		reporttypenamearray.recycle();
		reporttypecodearray.recycle();
		reporttypeimagearray.recycle();

		for(int i = 0; i < emoticsnamearray.length(); i++)
		{
			reportEmoticsList.add(emoticsnamearray.getString(i));
			reportEmoticsImageList.add(emoticsimagearray.getResourceId(i, -1));
		}
		emoticsnamearray.recycle();
		emoticsimagearray.recycle();
	}

	/**
	 * Source 2 gets blue, 10 orange, 9 red, and any other source yellow. The filter multiplies
	 * each channel by the colour over 255 and adds 1 to blue. A white pixel becomes the colour
	 * itself, for example #00ABF4 turns into red 0, green 171, blue 245, and darker pixels are
	 * darkened proportionally.
	 */
	final Bitmap changeBitmapColor(Bitmap b, TRFSocialTimeline marker)
	{
		int sourceId = marker.getSource();
		String color = "#F3C811";
		switch(sourceId)
		{
			case 2:
				color = "#00ABF4";
				break;
			case 10:
				color = "#FF6600";
				break;
			case 9:
				color = "#F51010";
				break;
			default:
				color = "#F3C811";
		}

		// The tint is drawn into a new bitmap, so the decoded resource bitmap is not written.
		Bitmap resBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resBitmap);
		Paint paint = new Paint();
		LightingColorFilter filter = new LightingColorFilter(Color.parseColor(color), 1);
		paint.setColorFilter(filter);
		canvas.drawBitmap(b, 0, 0, paint);
		return resBitmap;
	}

	/**
	 * A linear scan over every stored event, comparing update ids with equals; cost grows with the
	 * number of markers.
	 */
	boolean isEventExist(TRFSocialTimeline currentEvent)
	{
		boolean isExist = false;
		for(String key : eventObjects.keySet())
		{
			TRFSocialTimeline event = eventObjects.get(key);
			if(event.getUpdateID().equals(currentEvent.getUpdateID()))
			{
				isExist = true;
				break;
			}
		}

		return isExist;
	}

	/**
	 * The output is larger by both paddings, and the source is drawn offset right and down, so the
	 * padding lies only on the left and top. A 20x20 bitmap with 4 and 3 becomes 24x23, with the
	 * image at (4,3) and the rest transparent.
	 */
	public Bitmap pad(Bitmap bitmap, int horizontalPadding, int verticalPadding)
	{
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + horizontalPadding, bitmap.getHeight() + verticalPadding, config);
		Canvas canvas = new Canvas(output);
		canvas.drawARGB(0, 0x8, 0x8, 0x8);
		canvas.drawBitmap(bitmap, horizontalPadding, verticalPadding, null);
		return output;
	}

	//Combine two bitmaps into one.
	public Bitmap combineImages(Bitmap c, Bitmap s)
	{
		s = pad(s, AppUtils.dpToPx(_activity, 4), AppUtils.dpToPx(_activity, 3));
		Bitmap cs = null;
		int width,
				height = 0;
		width = c.getWidth();
		height = c.getHeight();
		cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(cs);
		comboImage.drawBitmap(s, new Matrix(), null);
		comboImage.drawBitmap(c, new Matrix(), null);

		return cs;
	}

	/**
	 * Takes the top-left square of side min(width, height) and keeps only the part inside the
	 * inscribed circle through SRC_IN. That square is then scaled to the given size less 8dp on
	 * each axis. For a 40x50 pin at 2x density, 8dp is 16px, so the circle becomes 24x34. A pin no
	 * larger than 8dp on an axis gives a non-positive size, which createScaledBitmap rejects.
	 */
	public Bitmap GetBitmapClippedCircle(Bitmap bitmap, int height, int width)
	{
		final int widthLight = bitmap.getWidth();
		final int heightLight = bitmap.getHeight();

		int minWidth = (widthLight < heightLight) ? widthLight : heightLight;
		final Bitmap outputBitmap = Bitmap.createBitmap(minWidth,
																		minWidth, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(outputBitmap);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);// the color does not matter
		final Rect rectBitmap = new Rect(0, 0, minWidth, minWidth);
		final RectF rectFBitmap = new RectF(rectBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		float currentCenterXLight = rectFBitmap.left + rectFBitmap.width() / 2;
		float currentCenterYLight = rectFBitmap.top + rectFBitmap.height() / 2;
		float currentCenterAdjustedXLight = currentCenterXLight;
		float currentCenterAdjustedYLight = currentCenterYLight;
		canvas.drawCircle(currentCenterAdjustedXLight, currentCenterAdjustedYLight, minWidth / 2, paint);
		// The circle drawn just before is the destination, so SRC_IN keeps bitmap pixels only
		// where the circle is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rectBitmap, rectBitmap, paint);

		int toAdd = AppUtils.dpToPx(_activity, 8);
		bitmap = Bitmap.createScaledBitmap(outputBitmap, width - toAdd, height - toAdd, false);

		return bitmap;
	}

	/**
	 * Adds the marker with a pin tinted by source. Sources 9 and 10 get a fixed siren or blog
	 * badge combined with the pin. Other sources get the bare tinted pin, which addMarker or the
	 * download may replace later.
	 */
	Marker setMarkerImageBack(TRFSocialTimeline event, TRF_LATLNG latLng)
	{
		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng.toLatLng());

		Bitmap pinBitmap = drawableToBitmap(_activity.getResources().getDrawable(R.drawable.ic_indicator_map_alert_shape));
		pinBitmap = changeBitmapColor(pinBitmap, event);

		Bitmap profileBitmap = null;
		if(event.getSource() == 9)
		{
			profileBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_map_alert_siren);
		}
		else if(event.getSource() == 10)
		{
			profileBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_map_alert_blog);
		}

		if(profileBitmap != null)
		{
			int pinWidth = pinBitmap.getWidth();
			int pinHeight = pinBitmap.getHeight();
			profileBitmap = GetBitmapClippedCircle(profileBitmap, pinHeight, pinWidth);
			pinBitmap = combineImages(pinBitmap, profileBitmap);
			marker.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
		}
		else
		{
			marker.icon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
		}

		return _map.addMarker(marker);
	}

	void setMarkerImageFront(TRFSocialTimeline drawable)
	{

	}

	void setMarkerImageFront(int resId, int color, int drawableId)
	{

	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		lastTimeline = eventObjects.get(marker.getId());
		showEventDialog(lastTimeline, false);
		return false;
	}

	//create bitmap from drawable to set on marker.
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap = null;
		if(drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}


	/**
	 * Fetches a profile picture on the thread pool, then builds and applies the icon on the main
	 * thread in onPostExecute.
	 */
	class DownloadImagesTask extends AsyncTask<String, Void, Bitmap>
	{
		Marker _marker;
		TRFSocialTimeline _event;

		@Override
		protected Bitmap doInBackground(String... URL)
		{

			// Only the first URL passed to executeOnExecutor is used.
			String imageURL = URL[0];

			Bitmap bitmap = null;
			bitmap = download_Image(imageURL);

			return bitmap;
		}

		public DownloadImagesTask(Marker marker, TRFSocialTimeline event)
		{
			this._marker = marker;
			this._event = event;
		}

		//Set Bitmap
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			try
			{
				// A failed or undecodable download yields null, which leaves the marker's current
				// icon untouched.
				if(_marker != null && bitmap != null)
				{
					Bitmap pinBitmap = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.ic_indicator_map_alert_shape);
					pinBitmap = changeBitmapColor(pinBitmap, _event);
					int width = pinBitmap.getWidth();
					int height = pinBitmap.getHeight();
					bitmap = GetBitmapClippedCircle(bitmap, height, width);

					pinBitmap = combineImages(pinBitmap, bitmap);
					_marker.setIcon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
				}
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
		}

		/**
		 * Any IOException, including a malformed or null URL, is logged and gives null. Data that
		 * BitmapFactory cannot decode also gives null.
		 */
		private Bitmap download_Image(String url)
		{

			Bitmap bm = null;
			try
			{
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			}
			catch(IOException e)
			{
				Log.e("Hub", "Error getting the image from server : " + e.getMessage());
			}
			return bm;
		}
	}

	View view;
	/**
	 * These point at the counters of the most recent popup; likes and returning replies update
	 * them.
	 */
	TextView tvReplyCount, tvLikeCount;

	TimelinePopup adpater;
	View bottomDialog;
	/**
	 * The event of the last tapped marker.
	 */
	TRFSocialTimeline lastTimeline;

	/**
	 * Each action view is tagged with the event, so the click handlers read it back with getTag
	 * instead of capturing it. flag shows the bottom tutorial strip with its dismiss button.
	 */
	public void showEventDialog(final TRFSocialTimeline event, boolean flag)
	{
		if(event == null)
			return;

		adpater = new TimelinePopup(_activity, event);
		_view = adpater.createView();
		ImageView likeView = ((ImageView) _view.findViewById(R.id.like));

		likeView.setTag(event);
		likeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				likeButtonOnClick(v);
			}
		});

		tvLikeCount = (TextView) _view.findViewById(R.id.likeCount);
		tvReplyCount = (TextView) _view.findViewById(R.id.replyCount);

		likeView = ((ImageView) _view.findViewById(R.id.reply));
		likeView.setTag(event);
		likeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				replyButtonOnClick(v);
			}
		});

		likeView = ((ImageView) _view.findViewById(R.id.share));
		likeView.setTag(event);
		likeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareSocialButtonOnClick(v);
			}
		});

		((LinearLayout) _view.findViewById(R.id.outer_relative)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDetails(event);
			}
		});

		final LinearLayout bottomLayout = ((LinearLayout) _view.findViewById(R.id.bottom_layout));

		if(flag)
			bottomLayout.setVisibility(View.VISIBLE);
		else
			bottomLayout.setVisibility(View.GONE);

		Button gotIt = (Button) _view.findViewById(R.id.gotit_BT);
		gotIt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bottomLayout.setVisibility(View.GONE);
			}
		});

		// A full-screen overlay behind the popup; any touch on it removes both views.
		bottomDialog = _activity.getLayoutInflater().inflate(R.layout.view_map_info_hollow, null);

		bottomDialog.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if(_view != null && bottomDialog != null)
				{
					((RelativeLayout) bottomDialog.getParent()).removeView(bottomDialog);
					((RelativeLayout) _view.getParent()).removeView(_view);
					isEventDetailsVisible = false;
				}

				// Returning false lets the touch carry on to views beneath once the popup is gone.
				return false;
			}
		});

		isEventDetailsVisible = true;
		// The overlay is added before the popup, so the popup is drawn above it.
		_rlParent.addView(bottomDialog);
		_rlParent.addView(_view);

		adjustBackground(bottomDialog);
	}

	public boolean isEventDetailsVisible()
	{
		return isEventDetailsVisible;
	}

	/**
	 * The flag is cleared first, so even if removal throws, for example before any popup was
	 * shown, the state reads hidden.
	 */
	public void hideEventDetails()
	{
		try
		{
			isEventDetailsVisible = false;
			((RelativeLayout) bottomDialog.getParent()).removeView(bottomDialog);
			((RelativeLayout) _view.getParent()).removeView(_view);
		}
		catch(Exception exp)
		{

		}
	}

	void showDetails(TRFSocialTimeline event)
	{
		if(event != null)
		{
			try
			{
				Intent intent = new Intent(_activity, TRFListDetailActivity.class);
				intent.putExtra("TIMELINE_DETAILS", event);
				// The result for code 71 is not handled; it falls to the default case of
				// onActivityResult.
				_activity.startActivityForResult(intent, 71);
			}
			catch(Exception e)
			{
				Logger.logStackTrace("TimelineFragment", e);
			}
		}
	}

	@Override
	public void onServerError()
	{

	}

	/**
	 * Case 61 adds one to the shown reply count, and text that is not a number leaves it
	 * unchanged. Case 52 is the login started from a like. Any result other than 0
	 * (RESULT_CANCELED), such as RESULT_OK (-1), replays the like on the view saved in viewLike.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{

			case 61:
				try
				{
					if(tvReplyCount != null)
					{
						int currentCount = Integer.parseInt(tvReplyCount.getText().toString());
						tvReplyCount.setText(String.valueOf(currentCount + 1));
					}
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
				break;

			case 52:
				if(resultCode != 0)
				{
					likeButtonOnClick(viewLike);
					return;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Records the share tap for analytics and passes the tagged event on to be shared.
	 */
	public void shareSocialButtonOnClick(View view)
	{
		TRFSocialTimeline eventTimeline = (TRFSocialTimeline) view.getTag();
		long userId = AppPreferences.getLong(getActivity(), "UserId", 0);
		AppUtils.trackShareTap("Newsfeed Card");
		shareFeed(eventTimeline);
	}

	private void shareFeed(TRFSocialTimeline eventTimeline)
	{
		if(eventTimeline != null)
		{
			String reportType = "";
			ArrayList<String> reportTypesList = new ArrayList<String>();//Report type names.
			TypedArray reporttypenamearray = getActivity().getResources().obtainTypedArray(R.array.report_type_name_ids);

			ArrayList<String> reportTypesCodeList = new ArrayList<String>();// This is the List to store all of the report type codes.
			TypedArray reportTypeCodeArray = getActivity().getResources().obtainTypedArray(R.array.report_type_codes);

			for(int i = 0; i < reporttypenamearray.length(); i++)
			{
				reportTypesList.add(reporttypenamearray.getString(i));
				reportTypesCodeList.add(reportTypeCodeArray.getString(i));
			}
			reporttypenamearray.recycle();
			reportTypeCodeArray.recycle();

			String msg = "";
			// The text is split on "|". "Jam ahead|Main St" gives the message "Jam ahead" and the
			// place "Main St". Text that is only separators splits to an empty array, so the whole
			// text is used.
			String text = eventTimeline.getTextUpdate();
			String[] splitText = text.split("\\|");
			if(splitText.length > 0)
			{
				msg = splitText[0];
				reportType = splitText.length > 1 ? splitText[1] : "";
			}
			else
			{
				msg = text;
			}
			// A ".0" suffix left by a numeric id is stripped, so "1234.0" becomes "1234" in the
			// status page address.
			String strStatusURL = "http://www.roadfeed.example/timeline/status/" + eventTimeline.getSourceUpdateId().replace(".0", "") + "/replies/true";

			String updateType = Integer.valueOf(eventTimeline.getUpdateType()).toString();
			int indexOfReport = reportTypesCodeList.indexOf(updateType);

			String strReport = "";
			// The report name, with "@" and the place, is prefixed only when a place was given and
			// the update type matches a known report code.
			if(!reportType.trim().isEmpty() && indexOfReport != -1)
			{
				strReport = reportTypesList.get(indexOfReport);
				strReport += " @" + reportType;
				AppUtils.shareText(getActivity(), eventTimeline.getUsername() + ": " + strReport + ", " + msg + ", " + eventTimeline.getTime() + " , Information provided by " + strStatusURL);
			}
			else
			{
				AppUtils.shareText(getActivity(), eventTimeline.getUsername() + ": " + msg + ", " + eventTimeline.getTime() + " , Information provided by " + strStatusURL);
			}

			// The post id, address and message are also printed to standard output.
			System.out.println("Post ID is :" + eventTimeline.getSourceUpdateId().replace(".0", ""));
			System.out.println("URL is : " + strStatusURL);
			System.out.println("Message is : " + eventTimeline.getUsername() + ": " + msg + ", " + eventTimeline.getTime() + " , Information provided by www.roadfeed.example/timeline/status/" + eventTimeline.getSourceUpdateId().replace(".0", "") + "/replies/true");
		}
	}

	View viewLike;
	/**
	 * A source id of "-1" has no server post to reply to, so it is ignored. With a fragment, the
	 * result returns to the fragment's onActivityResult, which must forward it here.
	 */
	public void replyButtonOnClick(View view)
	{
		try
		{
			this.view = view;
			TRFSocialTimeline timeline = (TRFSocialTimeline) view.getTag();
			if(timeline.getSourceUpdateId().equals("-1"))
			{
				return;
			}

			Intent intentReport = new Intent(getActivity(), ComposeReport.class);
			intentReport.putExtra("StartTag", 0);
			intentReport.putExtra("ReportUpdateId", timeline.getSourceUpdateId());
			intentReport.putExtra("ReportUpdateObject", timeline);
			intentReport.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");
			if(_fragment != null)
				_fragment.startActivityForResult(intentReport, REQUEST_CODE1);
			else
				getActivity().startActivityForResult(intentReport, REQUEST_CODE1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ignored for a "-1" post. Without a display name, the login flow starts with code 52 and the
	 * view is saved so onActivityResult can replay the like. Otherwise the view's selected state
	 * chooses like or unlike.
	 */
	public void likeButtonOnClick(View view)
	{
		TRFSocialTimeline timeline = (TRFSocialTimeline) view.getTag();
		if(timeline.getSourceUpdateId().equals("-1"))
		{
			return;
		}

		try
		{
			viewLike = view;
			int likesCount = timeline.getLikesCount();

			String userId = "A RoadFeed User";
			long id = AppPreferences.getLong(getActivity(), "UserId", 0);
			String mobile = AppPreferences.getString(getActivity(), "userName", "");
			String userImageURI = AppPreferences.getString(getActivity(), "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
			// When the stored user name equals the stored mobile number, a generic label is sent
			// in place of it.
			if(mobile.equals(AppPreferences.getString(getActivity(), "MobileNo", "0")))
			{
				userId = "A RoadFeed User";
			}
			else
			{
				userId = mobile;
			}

			if(AppUtils.getUserDisplayName(getActivity()) == null || AppUtils.getUserDisplayName(getActivity()).equalsIgnoreCase(""))
			{
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				hashmap.put("from", "newsfeed");
				hashmap.put("user-type", "unlogged-user");
				AnalyticsHelper.trackEventWithData("Tap on Useful", hashmap);
				// login screen
				Intent intth = new Intent(getActivity(), TutorialScreenActivity.class);
				intth.putExtra("LoginFromLike", true);
				intth.putExtra(SignInSignUpActivity.requestCodeKey, 52);
				if(_fragment != null)
					_fragment.startActivityForResult(intth, 52);
				else
					getActivity().startActivityForResult(intth, 52);
				return;
			}
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put("from", "newsfeed");
			hashmap.put("user-type", "logged-user");
			AnalyticsHelper.trackEventWithData("Tap on Useful", hashmap);

			if(!viewLike.isSelected())
			{
				// The count, likes list, selected state and counter text are updated at once,
				// before the server sees anything. The operation is stored with state "NEW" for
				// later sending.
				timeline.setLikesCount(likesCount + 1);
				ArrayList<String> likesArr = timeline.getLikesArr();
				if(likesArr == null)
				{
					likesArr = new ArrayList<String>();
				}
				likesArr.add(Long.toString(id));
				timeline.setLikesArr(likesArr);
				timeline.setLiked(true);
				viewLike.setSelected(true);
				tvLikeCount.setText(String.valueOf(Integer.parseInt(tvLikeCount.getText().toString()) + 1));

				// queue the like for sending to the server
				UpdateTimelineActivitiesUrlCreator urlCreator = new UpdateTimelineActivitiesUrlCreator();
				String mUrl = urlCreator.getURL();
				String params = urlCreator.setParams("", "", "0", "0", "", "", "", userId, timeline.getSourceUpdateId(), userImageURI, "like", "").toString();
				FailedOperationStore store = new FailedOperationStore(getActivity());
				FailedOperation operation = new FailedOperation();
				operation.setServerUrl(mUrl);
				operation.setServerParams(params);
				operation.setCurrentState("NEW");
				store.insert(operation);
			}
			else
			{
				timeline.setLikesCount(likesCount - 1);
				ArrayList<String> likesArr = timeline.getLikesArr();
				if(likesArr != null)
				{
					// Removes the current user's id as a string, the same form added when liking.
					likesArr.remove(Long.toString(id));
					timeline.setLikesArr(likesArr);
				}
				timeline.setLiked(false);
				viewLike.setSelected(false);
				tvLikeCount.setText(String.valueOf(Integer.parseInt(tvLikeCount.getText().toString()) - 1));

				// queue the unlike for sending to the server
				UnlikeTimelineUpdateUrlCreator urlCreator = new UnlikeTimelineUpdateUrlCreator(timeline.getSourceUpdateId(), userId, Long.toString(id));
				String mUrl = urlCreator.getURL();
				FailedOperationStore store = new FailedOperationStore(getActivity());
				FailedOperation operation = new FailedOperation();
				operation.setServerUrl(mUrl);
				operation.setServerParams("");
				operation.setCurrentState("NEW");
				store.insert(operation);
			}
		}
		catch(Exception e)
		{
			Logger.logStackTrace("TimelineFragment", e);
		}
	}

	/**
	 * A fragment-style accessor, so the shared code reads the same whether an activity or a
	 * fragment is the host.
	 */
	Activity getActivity()
	{
		return _activity;
	}

	/**
	 * Sizes the overlay strips around a square hole of side one third of the screen width. On
	 * 1080x1920 each third is 640 tall and 360 wide. That leaves 640 - 360 = 280 beside the hole,
	 * split into halves of 140. At 3x density 24dp is 72px, so v5 gets 68 and v6 212. Together
	 * with the hole, that fills the middle 640.
	 */
	void adjustBackground(View viewHole)
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int yHeight = size.y / 3;
		int xWidth = size.x / 3;
		int horizontalWidth = size.x / 3;
		int horizontalHeight = yHeight;

		viewHole.findViewById(R.id.v1).setLayoutParams(new LinearLayout.LayoutParams(size.x, yHeight));

		viewHole.findViewById(R.id.v2).setLayoutParams(new LinearLayout.LayoutParams(xWidth, yHeight));
		viewHole.findViewById(R.id.v4).setLayoutParams(new LinearLayout.LayoutParams(xWidth, yHeight));

		int leftBottomHeight = (yHeight - horizontalWidth) / 2 - AppUtils.dpToPx(_activity, 24);
		int leftTopHeight = (yHeight - horizontalWidth) / 2 + AppUtils.dpToPx(_activity, 24);

		viewHole.findViewById(R.id.v5).setLayoutParams(new LinearLayout.LayoutParams(horizontalWidth, leftBottomHeight));
		viewHole.findViewById(R.id.v6).setLayoutParams(new LinearLayout.LayoutParams(horizontalWidth, leftTopHeight));

		((ImageView) viewHole.findViewById(R.id.ivHole)).setLayoutParams(new LinearLayout.LayoutParams(horizontalWidth, horizontalWidth));

		((LinearLayout) viewHole.findViewById(R.id.llCenterView)).setLayoutParams(new LinearLayout.LayoutParams(size.x, yHeight));
		((LinearLayout) viewHole.findViewById(R.id.llVerticalCenterView)).setLayoutParams(new LinearLayout.LayoutParams(horizontalWidth, horizontalHeight));

		viewHole.findViewById(R.id.v3).setLayoutParams(new LinearLayout.LayoutParams(size.x, yHeight));
	}
}
