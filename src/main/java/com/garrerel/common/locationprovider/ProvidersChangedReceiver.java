/*
 * Reacts to location-provider changes for GarrerelLocationProvider. When GPS or network is off, it
 * clears promptShown and calls requireLocationEnabled with the provider's static appContext, which
 * shows the dialog only when both are off and needs that context to be a BaseActivity.
 */
package com.garrerel.common.locationprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

class ProvidersChangedReceiver extends BroadcastReceiver {
	final GarrerelLocationProvider outerProvider;

	ProvidersChangedReceiver(GarrerelLocationProvider provider) {
		outerProvider = provider;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!isGPSEnabled || !isNetworkEnabled) {
			GarrerelLocationProvider.promptShown = false;
			GarrerelLocationProvider
					.requireLocationEnabled(GarrerelLocationProvider.appContext);
		}
	}
}
