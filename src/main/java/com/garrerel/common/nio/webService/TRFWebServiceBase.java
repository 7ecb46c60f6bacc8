/*
 * Supplies the HTTP plumbing that the service wrappers here extend. It has a POST path over Apache
 * HttpClient that returns the body as a String, a GET path over HttpURLConnection that returns the
 * raw response stream, and a plain downloadUrl reader. The overloads funnel into the six-argument
 * postData and the three-argument invokeWebserviceCall, filling absent arguments with null. An
 * optional ResponseHolder is given a ConnectionState describing how the call ended. A non-null
 * Context, which is cast to Activity, lets failures open ErrorScreenActivity on the UI thread.
 */
package com.garrerel.common.nio.webService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evnelia.map.ErrorScreenActivity;
import com.garrerel.a.ConnectionState;
import com.garrerel.b.AppConstants;
import com.garrerel.core.ResponseHolder;
import com.garrerel.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TRFWebServiceBase {

	public TRFWebServiceBase() {
	}

 	/**
 	 * With no context and no holder, any failure only leaves the returned stream null.
 	 */
 	public InputStream invokeWebserviceCall(String Url) {
		InputStream is = invokeWebserviceCall(null, Url, null);
		return is;
	}

	public String postData(Context context, String url,
			List<NameValuePair> headerParams) {
		String result = postData(context, url, headerParams, null);
		return result;
	}

	/**
	 * The list goes into the nameValue slot of the six-argument form. It therefore becomes a
	 * URL-encoded form body, and no headers are added.
	 */
	public String postData(Context context, String url, List<NameValuePair> headerparams,
			ResponseHolder responseHolder) {
		String string = postData(context, url, null, null, headerparams,responseHolder );
		return string;
	}

	/**
	 * Sends custom headers plus a raw string body. There is no context, so failures never show the
	 * error screen.
	 */
	public String postDataWithHeader(String url, List<NameValuePair> headerParams,
			String body, ResponseHolder responseHolder) {
		String string = postData(null, url, headerParams, body, null, responseHolder);
		return string;
	}

	/**
	 * Returns the decoded response text, or an empty string when a ConnectException,
	 * ClientProtocolException or other IOException is caught. The status code is not inspected, so
	 * whatever body the server sends is returned.
	 */
	public String postData(Context context, String url,
			List<NameValuePair> headerParams, String body, List<NameValuePair> nameValue, ResponseHolder responseHolder) {

		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			// Accept and Accept-Encoding are added only when a header list is given. Form-only
			// posts send neither.
			if (headerParams != null) {
			for (NameValuePair nameValuePair : headerParams) {
				httppost.addHeader(nameValuePair.getName(), nameValuePair.getValue());
			} 
			httppost.addHeader("Accept", "application/json");
			httppost.addHeader("Accept-Encoding", "gzip"); 
			}

			if (nameValue != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
			}

			// setEntity replaces any earlier entity, so a non-empty body overrides the form
			// parameters. An empty string is skipped and leaves the form entity in place.
			if (body != null && !body.equals("")) {
				httppost.setEntity(new StringEntity(body));
			}

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String responseText;
			// The gzip check runs on every response, whether or not gzip was requested.
			Header encodingHeader = response
					.getFirstHeader("Content-Encoding");

			if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
				InputStream is = response.getEntity().getContent();
				StringBuilder sb = new StringBuilder();
				// readLine drops line terminators and the loop appends lines with no separator. A
				// decoded body of "a\nb" therefore becomes "ab".
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(is), Charset.forName("UTF-8")));

				String inputStr;
				while ((inputStr = br.readLine()) != null) {
					sb.append(inputStr);
				}
				br.close();
				responseText = sb.toString();
			} else {
				InputStream is = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				responseText = AppUtils.readStreamToString(bis);
			}
			// CONNECTED is recorded only after the whole body has been read, so a read failure
			// never marks the holder as connected.
			if (responseHolder != null) {
				responseHolder.setNetworkState(ConnectionState.CONNECTED);
			} 

			return responseText;

		} catch (ConnectException e) {
			e.printStackTrace();
			// ConnectException must stay ahead of the IOException catch, since it is a subclass.
			// Only this case opens the error screen and sets NOT_CONNECTED.
			if (context != null) {
				final Activity activity = (Activity) context;
				final Intent intent = new Intent(activity, ErrorScreenActivity.class);
				intent.putExtra("err_title", AppConstants.noInternetMessage);
				intent.putExtra("err_detail", AppConstants.noConnectionMessage);
				intent.putExtra("err_img", "");
				// The request may run off the main thread, so the activity start is posted to the
				// UI thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.startActivity(intent);
					}
				});
			}
			if (responseHolder != null) {
				responseHolder.setNetworkState(ConnectionState.NOT_CONNECTED);
			} 
		} catch (ClientProtocolException e) {
			// Protocol and other I/O failures only print the trace. The holder is left as it was
			// and the method falls through to return an empty string.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client, so shutting down its connection manager releases
			// that call's connections. This runs after the response text has been read.
			httpclient.getConnectionManager().shutdown();
		}
		return "";
	}

	protected InputStream invokeWebserviceCall(ResponseHolder responseHolder,
			String url) {
		InputStream is = invokeWebserviceCall(null, url, responseHolder);
		return is;
	}

	protected InputStream invokeWebserviceCall(Context context, String url) {
		InputStream is = invokeWebserviceCall(context, url, null);
		return is;
	}

	/**
	 * Returns the open response stream, which the caller must read and close. The connection is
	 * not disconnected here.
	 */
	protected InputStream invokeWebserviceCall(Context context, String url,
			ResponseHolder responseHolder) {
		InputStream is = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url1 = new URL(url);
			urlConnection = (HttpURLConnection) url1.openConnection();
			// Allows 40 seconds to connect and 30 seconds between reads before a
			// SocketTimeoutException is raised.
			urlConnection.setConnectTimeout(40000);
			urlConnection.setReadTimeout(30000);			
			is = urlConnection.getInputStream();
			is = urlConnection.getInputStream();
			if (responseHolder != null) {
				responseHolder.setNetworkState(ConnectionState.CONNECTED);
			}

		} catch (MalformedURLException e) {

		} catch (SocketTimeoutException e) {
			// The holder ends as WEBSERVICE_DOWN after a timeout, because the next statement
			// overwrites this value. No error screen is shown for timeouts.
			if (context != null && responseHolder != null) {
				responseHolder.setNetworkState(ConnectionState.CONNECTED);
			}

			if (responseHolder != null) {
				responseHolder.setNetworkState(ConnectionState.WEBSERVICE_DOWN);
			}
		} catch (Exception e) {
			// Other interrupted I/O returns null without touching the holder or showing anything.
			if (!(e instanceof InterruptedIOException)) {

				// A connection object exists only if URL parsing and openConnection both
				// succeeded. Its header fields then decide between the no-internet and
				// service-down outcomes.
				if (urlConnection != null) {
					Map<String, List<String>> headerFields = urlConnection
							.getHeaderFields();
					if (context != null) {
						final Activity activity = (Activity) context;
						final Intent intent = new Intent(activity,
								ErrorScreenActivity.class);
						// The clear-top flag is set only on this GET path, not on the POST path's
						// error screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (headerFields == null) {
							intent.putExtra("err_title",
									"No Internet");
							intent.putExtra("err_detail",
									AppConstants.noConnectionMessage);
							intent.putExtra("err_img", "");
						} else {
							intent.putExtra("err_title",
									"Be Right Back! ");
							intent.putExtra("err_detail",
									AppConstants.upgradeMessage);
							intent.putExtra("err_img", "");
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								activity.startActivity(intent);
							}
						});
					}

					// Keeps the holder consistent with the screen chosen above: no header fields
					// gives NOT_CONNECTED, and any header fields give WEBSERVICE_DOWN.
					if (responseHolder != null) {
						if (headerFields == null)
							responseHolder
									.setNetworkState(ConnectionState.NOT_CONNECTED);
						else
							responseHolder
									.setNetworkState(ConnectionState.WEBSERVICE_DOWN);
					}
				} else if (responseHolder != null) {
					// With no connection object at all, the holder is NOT_CONNECTED.
					responseHolder.setNetworkState(ConnectionState.NOT_CONNECTED);
				}

			}
		}

		return is;
	}

	/**
	 * Reads the whole body as one string using the platform default charset, with no timeouts set.
	 * Caught failures return an empty string. The declared IOException can come only from closing
	 * the stream in the finally block.
	 */
	public String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// Line breaks are dropped, so a body of "x\ny" becomes "xy".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}

}
