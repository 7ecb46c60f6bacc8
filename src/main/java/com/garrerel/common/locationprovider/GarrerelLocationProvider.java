/*
 * Android service that tracks the device position and keeps it in static fields shared with the
 * rest of the app. onStartCommand builds one Google API client, loads a starting position,
 * registers a receiver for provider changes and builds the location request, and onConnected then
 * subscribes to fused updates. Each fix in onLocationChanged moves currentLocation into
 * previousLocation, notifies the registered listener, saves the position to preferences, adds the
 * distance moved to a running total and starts an upload thread. Static helpers check whether
 * location providers are on and can show a dialog, and onDestroy undoes the registration and the
 * connection.
 */
package com.garrerel.common.locationprovider;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.Time;

import com.evnelia.fragments.custom.GpsUnavailableDialog;
import com.evnelia.map.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TraffLocation;
import com.garrerel.util.AppUtils;

public class GarrerelLocationProvider extends Service implements
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {
	/**
	 * Static and built only when null, so repeated starts reuse one client. onDestroy sets it back
	 * to null, and so does disconnectApiClient when the client is connected.
	 */
	private static GoogleApiClient apiClient;
	BroadcastReceiver providerReceiver;
	static Context appContext;
	private static GpsUnavailableDialog locationDialog;
	/**
	 * Age limit, in seconds, used by isLocationFresh.
	 */
	public static int maxLocationAgeSeconds = 300;
	public static int reconnectCount = 0;
	/**
	 * Counts uploads started. uploadLocation resets it to 0 when it reaches 20.
	 */
	public static int uploadCount = 0;

	/**
	 * The context is ignored. The system creates the service through the no-argument constructor.
	 */
	public GarrerelLocationProvider(Context context) {

	}

	/**
	 * Written by onLocationChanged, loadLastKnownLocation and refreshLastKnownLocation. Its
	 * timestamp is in epoch seconds.
	 */
	public static TraffLocation currentLocation = null;
	public static TraffLocation previousLocation = null;
	/**
	 * Previous point for the distance total. It is kept apart from previousLocation so that only
	 * updateMilesDriven moves it.
	 */
	private static TraffLocation lastRecordedLocation = null;
	private static LocationRequest locationRequest = null;

	static boolean promptShown = false;
	public static boolean uploadEnabled = true;

	public GarrerelLocationProvider() {

	}

	public static int speedThreshold = 22;
	public static int accuracyThreshold = 7;
	/**
	 * Single slot: a new listener replaces the old one, and null stops notifications.
	 */
	private static LocationUpdateListener locationListener = null;
	
	public static void setLocationListener(LocationUpdateListener a_locationListener){
		locationListener = a_locationListener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (apiClient == null) {
			reconnectCount = 0;
			// Runs before the client connects because it also builds locationRequest, which
			// onConnected passes to the fused API.
			registerProvidersReceiver(this);
			apiClient = new GoogleApiClient.Builder(
					getApplicationContext()).addApi(LocationServices.API)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
			connectApiClient();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static void connectApiClient() {
		try {
			// Connects only when the client exists and is neither connected nor connecting.
			if (apiClient != null && !apiClient.isConnected()
					&& !apiClient.isConnecting())
				apiClient.connect();
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	public static void disconnectApiClient() {
		try {
			// The client is dropped only when it is connected. Otherwise it is kept, and
			// onStartCommand will not build a new one.
			if (apiClient != null && apiClient.isConnected()) {
				apiClient.disconnect();
				apiClient = null;
			}
		} catch (Exception excp) {
			excp.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The old value must move to previousLocation before currentLocation is overwritten.
		previousLocation = currentLocation;
		currentLocation = toTrfLocation(location);
		try {
			if(locationListener != null){
				locationListener.onLocationUpdated();
			}
			// Saved as "lat,lng", the form loadLastKnownLocation splits when no provider has a
			// last fix.
			AppPreferences.setString(this, "lastKnownLocation",
					location.getLatitude() + "," + location.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally, so the distance total and the upload still run if the listener or
			// the preference write throws.
			updateMilesDriven(currentLocation);
			uploadLocation(currentLocation);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			if (providerReceiver != null) {
				getApplicationContext().unregisterReceiver(providerReceiver);
				providerReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (apiClient != null) {
				// Updates are removed only while connected. The disconnect and the reset to null
				// happen either way, so a later start builds a new client.
				if (apiClient.isConnected())
					LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
				apiClient.disconnect();
				apiClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// connection failure callback of the API client; nothing is done
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	// connection callback of the API client; starts the fused location updates
	@Override
	public void onConnected(Bundle bundle) {
		// locationRequest was built in registerProvidersReceiver, and the fixes arrive in this
		// service's onLocationChanged.
		if (apiClient != null && apiClient.isConnected())
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
					locationRequest, this);

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Sets currentLocation from the newer of the GPS and network last fixes. Failing that, it uses
	 * the saved "lat,lng" preference, and failing that, fixed default coordinates with timestamp
	 * 0, which isLocationFresh reports as stale. With a null context, it only sets the default,
	 * and only when there is no location or the location already is the default.
	 */
	public static void loadLastKnownLocation(Context context) {

		if (context != null) {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location gps = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Location lastKnown = null;
			if (network != null && gps != null) {
				// Ties go to network: if both fixes have a time of 5,000 ms, the network fix is
				// used.
				if (gps.getTime() > network.getTime())
					lastKnown = gps;
				else
					lastKnown = network;
			} else if (network == null) {
				if (gps != null)
					lastKnown = gps;
			} else {
				lastKnown = network;
			}

			if (lastKnown == null) {
				String locationString = AppPreferences.getString(context,
						"lastKnownLocation", null);
				if (locationString == null) {
					currentLocation = new TraffLocation(19.080126,
							72.877609, 0, "");
				} else {
					// Expects the "lat,lng" text written by onLocationChanged. Any other form
					// throws to the caller.
					String arr[] = locationString.split(",");
					currentLocation = new TraffLocation(
							Double.valueOf(arr[0]), Double.valueOf(arr[1]), 0,
							"");
				}
			} else {
				currentLocation = new TraffLocation(
						lastKnown.getLatitude(), lastKnown.getLongitude(),
						lastKnown.getTime() / 1000, lastKnown.getProvider());
			}
		} else

		if (currentLocation == null
				|| (currentLocation.latlng.lat == 19.080126 && currentLocation.latlng.lng == 72.877609)) {
			currentLocation = new TraffLocation(19.080126,
					72.877609, 0, "");
		}
	}

	private void registerProvidersReceiver(Context context) {
		try {
			loadLastKnownLocation(context);

			providerReceiver = new ProvidersChangedReceiver(this);
			// Registered on the application context, which is the same context onDestroy
			// unregisters it from.
			getApplicationContext().registerReceiver(providerReceiver,
					new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Requests a 60,000 ms interval and a smallest displacement of 100 metres. The priority
		// value 100 is passed as it stands.
		locationRequest = LocationRequest.create()
				.setSmallestDisplacement(100.0F)
				.setInterval(60000L)
				.setPriority(100);
	}

	/**
	 * Needs both GPS and network to be on. If either is off, it calls showLocationDialog, which
	 * shows the dialog only when both are off. An exception before the check leaves the result
	 * true.
	 */
	public static boolean isLocationEnabled(Context context) {
		boolean isEnabled = true;
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			isEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isEnabled) {
				showLocationDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnabled;
	}

	/**
	 * Returns true when GPS or network is on, or when the allowed-providers setting is non-empty.
	 * It never shows a dialog, and an exception before the provider check gives false.
	 */
	public static boolean checkLocationEnabled(Context context) {

		boolean isEnabled = false;
		boolean isLocationServiceEnabled = false;
		boolean isGpsEnabled = false;
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			isLocationServiceEnabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			isEnabled = isLocationServiceEnabled;

			String providers = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// A null setting throws here, and isEnabled then keeps the provider result set just
			// above.
			isGpsEnabled = !providers.equals("");

			isEnabled = isLocationServiceEnabled ? true : isGpsEnabled ? true
					: false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnabled;
	}

	/**
	 * Either provider being on counts as enabled, and the dialog is shown only when asked for. An
	 * exception leaves the result true.
	 */
	public static boolean ensureLocationEnabled(Context context, boolean should_prompt_dialog) {
		boolean isEnabled = true;
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			isEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isEnabled && should_prompt_dialog) {
				showLocationDialog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEnabled;
	}

	public static boolean requireLocationEnabled(Context context) {
		return ensureLocationEnabled(context, true);
	}

	/**
	 * The context must be a BaseActivity, since the dialog is shown through its fragment manager.
	 * The dialog is kept in a static field, replacing any earlier one.
	 */
	public static void showLocationDialog(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGPSEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isNetworkEnabled && !isGPSEnabled) {
			locationDialog = GpsUnavailableDialog
					.newInstance((BaseActivity) context);
			locationDialog.show(
					((BaseActivity) context).getSupportFragmentManager(), "");
		}
	}

	/**
	 * Location time is in milliseconds but the stored timestamp is in seconds, so 1,700,500 ms
	 * becomes 1700.
	 */
	private TraffLocation toTrfLocation(Location location) {
		TraffLocation trfLocation = new TraffLocation(location.getLatitude(),
				location.getLongitude(), location.getTime() / 1000,
				location.getProvider());
		return trfLocation;
	}

	private void uploadLocation(TraffLocation location) {
		if (uploadEnabled) {
			if (location != null) {
				// Each fix, while uploads are enabled, starts its own thread. Nothing waits for
				// these threads or limits how many run at once.
				new Thread(new UgcUploadTask(this, location)).start();
				uploadCount++;
				if (uploadCount == 20) {
					Time currentTime = new Time();
					currentTime.setToNow();
					uploadCount = 0;
				}
			}
		}
	}

	/**
	 * The first fix only seeds lastRecordedLocation. After that, the distance from
	 * AppUtils.distanceInMeters is added to the whole number held in the "MilesDriven" preference,
	 * so a stored "1500" plus 250.7 saves "1750". If the distance call throws, nothing is added,
	 * but the recorded point still advances.
	 */
	private void updateMilesDriven(TraffLocation updatedLocation) {
		float ug_distanceBetweenMetres = 0.0f;

		if (lastRecordedLocation == null) {
			lastRecordedLocation = updatedLocation;
		} else {
			try {
				ug_distanceBetweenMetres = AppUtils.distanceInMeters(
						updatedLocation.latlng,
						lastRecordedLocation.latlng);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Setting current updated location as last recorded location
				lastRecordedLocation = updatedLocation;
				if (ug_distanceBetweenMetres > 0) // looks like the same
													// location therefore
													// ignored
				{
					// updating setting :
					AppPreferences.setString(
							this,
							"MilesDriven",
							(long) (Long.parseLong(AppPreferences
									.getString(
											this,
											"MilesDriven",
											"0")) + ug_distanceBetweenMetres)
									+ "");
				}
			}
		}
	}

	/**
	 * Chooses between the GPS and network fixes in the same way as loadLastKnownLocation. Without
	 * a fix, it leaves currentLocation as it was, and any error is printed and ignored.
	 */
	public static void refreshLastKnownLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location gps = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Location lastKnown = null;
			if (network != null && gps != null) {
				if (gps.getTime() > network.getTime())
					lastKnown = gps;
				else
					lastKnown = network;
			} else if (network == null) {
				if (gps != null)
					lastKnown = gps;
			} else {
				lastKnown = network;
			}

			if (lastKnown != null) {
				currentLocation = new TraffLocation(
						lastKnown.getLatitude(), lastKnown.getLongitude(),
						lastKnown.getTime() / 1000, lastKnown.getProvider());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares now, in epoch seconds, with the location timestamp: 10,000 against 9,800 gives 200
	 * s, which is under the 300 s limit, so the location is fresh. Under that limit, the default
	 * location with timestamp 0 is stale.
	 */
	public static boolean isLocationFresh() {
		if (currentLocation != null) {
			Long timestamp = System.currentTimeMillis() / 1000;
			return (timestamp - currentLocation.timestamp) < maxLocationAgeSeconds;
		}
		return false;
	}

}
