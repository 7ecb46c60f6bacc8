// Stand-in for Google Play Services' fused location provider
// (com.google.android.gms.location.FusedLocationProviderApi), which no registry serves. It hands on to
// Android's LocationManager: updates come from the providers that are enabled when requested (GPS and
// network for PRIORITY_HIGH_ACCURACY, network alone otherwise) on the caller's looper, and each fix is
// forwarded to the listener while the client stays connected; once it is not, the request is dropped.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> requests =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		removeLocationUpdates(client, listener);
		final LocationManager manager = (LocationManager) client.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (client.isConnected()) {
					listener.onLocationChanged(location);
				} else {
					removeLocationUpdates(client, listener);
				}
			}
		};
		requests.put(listener, forwarder);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, request.interval,
							request.smallestDisplacement, forwarder, looper);
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or the device lacks it: the others still report
			}
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = requests.remove(listener);
		if (forwarder != null) {
			((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(forwarder);
		}
	}
}
