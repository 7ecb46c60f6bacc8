/*
 * Supplies place autocomplete suggestions and resolves a TRF_POI to coordinates. The Filter
 * fetches suggestions for the typed text on its worker thread, and publishResults swaps them into
 * the suggestions list on the UI thread. resolveLocation first tries a place-details lookup by
 * placeId through fetchPlaceLatLng, then falls back to geocoding the name; both parse the JSON
 * body that httpGet returns. The connection callbacks have empty bodies.
 */
package com.garrerel.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.TRFUrlCreatorBase;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Autocomplete adapter whose list is the suggestions field. getCount and getSuggestion read only
 * that field, which only publishResults assigns.
 */
public class PlaceSearchAdapter extends ArrayAdapter implements Filterable,
		ConnectionCallbacks, OnConnectionFailedListener {

	ArrayList<String> suggestions;

	protected PlaceSearchAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	public String getSuggestion(int position) {
		return suggestions.get(position);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint returns results with null values and a count of 0, so
				// publishResults keeps the old suggestions and invalidates the list.
				if (constraint != null) {

					String currentLocation = "";
					// A missing or failing current location falls back to an empty location
					// string, so suggestions are still requested.
					try {
						if (GarrerelLocationProvider.currentLocation != null) {
							currentLocation = AppUtils
									.locationToString(GarrerelLocationProvider.currentLocation);
						}
					} catch (Exception e) {

					}


					ArrayList<String> found = AppUtils.getSuggestions(
							constraint.toString(), currentLocation);

					// A null reply becomes an empty list, so in this branch values is non-null and
					// count matches its size.
					if (found == null) {
						found = new ArrayList<String>();
					}
					
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Only a non-null values replaces suggestions, so an empty found-nothing list
				// clears them while a null-constraint result keeps them.
				if (results != null && results.values != null) {
					suggestions = (ArrayList<String>) results.values;
				}
				// A count above zero refreshes the list; zero tells the view its data is invalid.
				if (results != null && results.count > 0) {
					
					notifyDataSetChanged();
				} else {
					
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;

	}

	/**
	 * Runs its network requests inline, so call it off the main thread. A non-empty placeId is
	 * tried first; if that yields null, the name is URL-encoded into a geocoding request and the
	 * first result's geometry.location becomes the POI's latlng. A JSON or number error returns
	 * null instead of p, which includes an empty httpGet response or an empty results array.
	 */
	public static TRF_POI resolveLocation(TRF_POI p) {
		String url = "";
		List<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("address=", p.getName()));
		try {
			TRF_LATLNG latLng = null;

			if (p.placeId != null && !p.placeId.equals("")) {

				latLng = fetchPlaceLatLng(p.placeId);

				p.setLatlng(latLng);
			}

			if (latLng == null) {
				String addressGetName = URLEncoder.encode(p.getName());
				Log.e("Address Get Name", p.getName());

				url = TRFUrlCreatorBase.getGoogleApiUrl() + "maps/api/geocode/json?sensor=false&address="
						+ addressGetName;
				JSONObject mainJsonObject = null;
				String response = httpGet(url);
				mainJsonObject = new JSONObject(response);

				JSONArray resultsJsonArray = mainJsonObject
						.getJSONArray("results");
				JSONObject geometetricJsonObject = resultsJsonArray
						.getJSONObject(0).getJSONObject("geometry");
				JSONObject locationJSONObject = geometetricJsonObject
						.getJSONObject("location");

				String latString = locationJSONObject.getString("lat");
				String lngString = locationJSONObject.getString("lng");

				// lat and lng are read as strings and parsed, so a non-numeric value throws
				// NumberFormatException and the method returns null.
				double latitude = Double.valueOf(latString);
				double longitude = Double.valueOf(lngString);

				p.setLatlng(new TRF_LATLNG(latitude, longitude));
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
			p = null;
		} catch (JSONException e) {

			e.printStackTrace();
			p = null;
		}

		return p;

	}

	/**
	 * Returns the place's geometry.location as a TRF_LATLNG, or null on any failure, which sends
	 * resolveLocation on to its geocoding fallback.
	 */
	static TRF_LATLNG fetchPlaceLatLng(String placeid) {
		TRF_LATLNG latlng = null;
		String url;
		url = TRFUrlCreatorBase.getGoogleApiUrl() + "maps/api/place/details/json?key=YOUR_API_KEY&placeid="
				+ placeid;

		JSONObject mainJsonObject = null;
		JSONObject geometetricJsonObject;
		try {
			String response = httpGet(url);
			mainJsonObject = new JSONObject(response);

			JSONObject resultJsonObject = mainJsonObject
					.getJSONObject("result");
			geometetricJsonObject = resultJsonObject.getJSONObject("geometry");
			JSONObject locationJSONObject = geometetricJsonObject
					.getJSONObject("location");

			String latString = locationJSONObject.getString("lat");
			String lngString = locationJSONObject.getString("lng");

			double latitude = Double.valueOf(latString);
			double longitude = Double.valueOf(lngString);

			latlng = new TRF_LATLNG(latitude, longitude);

		} catch (Exception e) {
		}

		return latlng;
	}

	/**
	 * Sends the request and reads the whole body as ISO-8859-1 lines, each followed by a newline.
	 * It returns an empty string when the request itself fails. It creates a new client per call
	 * and shuts that client's connection manager down in the finally block.
	 */
	static String httpGet(String url) {

		String result = "";

		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			try {
			result = inputStream.toString();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "iso-8859-1"), 8);

			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			result = sb.toString();
			} finally {
				// Closes the stream even when reading throws, before the outer catches log the
				// error.
				inputStream.close();
			}
		}

		catch (ClientProtocolException e) {
			Logger.logStackTrace("", e);
		}

		catch (IOException e) {
			Logger.logStackTrace("", e);
		} catch (Exception e) {
			Logger.logStackTrace("", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;

	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

}
