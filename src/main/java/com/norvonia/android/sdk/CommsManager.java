/*
 * Networking helpers for the SDK: a shared HTTP client, a launcher for the event upload task,
 * device-id tagging of event JSON, a connectivity check, and reading a response body into a
 * string. The client is built once into a static field with a single connection, 10-second connect
 * and read timeouts, and a redirect handler that refuses every redirect. runInitTask hands this
 * manager to an EventQueueUploader and executes it with the given context.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

final class CommsManager {

    /**
     * Built by b() when the class loads, so requests sent through this field all share one client
     * and its connection settings.
     */
    static final HttpClient httpClient = b();

    public void runInitTask(Context ctx) {
            EventQueueUploader uploader = new EventQueueUploader(this);
            uploader.execute(ctx);
    }

    private static HttpClient b() {
        HttpParams params = new BasicHttpParams();
        // Limits the pool to one connection in total and one per route.
        params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
        params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(1));
        // Turns off Expect: 100-continue, so request bodies go out without waiting for an interim
        // server reply.
        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        // Connect and socket read timeouts are both 10,000 ms, so a stalled server makes a call
        // fail after 10 s instead of hanging.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        DefaultHttpClient httpclient = new DefaultHttpClient(params);
        httpclient.setRedirectHandler(new RedirectHandler() {

            @Override
            public URI getLocationURI(HttpResponse resp, HttpContext ctx) throws ProtocolException {
                // Never asked for a location, because isRedirectRequested always returns false.
                return null;
            }

            @Override
            public boolean isRedirectRequested(HttpResponse resp, HttpContext ctx) {
                // A redirect is only logged, at log level 1 or higher, with its status and first
                // Location header. The 3xx response itself goes back to the caller.
                String location = null;
                int statusCode = -1;
                String statusLine = "";
                if (resp.containsHeader("Location")) {
                    Header h[] = resp.getHeaders("Location");
                    if (h.length > 0) {
                        location = h[0].getValue();
                    }
                    statusCode = resp.getStatusLine().getStatusCode();
                    statusLine = resp.getStatusLine().getReasonPhrase();
                    if (NorvoNiaApi.getLogLevel() >= 1) {
                        Log.d("NorvoNia", "Redirect detected: status code=" + statusCode + "; status line=" + statusLine + "; location=" + location);
                        Log.d("NorvoNia", "Will not respect redirect due to security reasons");
                    }
                }
                return false;
            }

        });
        return httpclient;
    }

    /**
     * Puts the id under key "g" in each event object, in place. A null or empty id leaves the
     * events unchanged. A failure partway through leaves the earlier events tagged and is only
     * logged.
     */
    final void insertDeviceId(String deviceId, JSONArray events) {
        if (deviceId == null || deviceId.equals(""))
            return;
        try {
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                event.put("g", deviceId);
            }

        } catch (Throwable t) {
            SdkLog.logInfo("Couldn't insert device ID into the events!");
        }
    }

    /**
     * Reports true only when an active network exists and is connected. If the lookup itself
     * throws, the answer is true rather than false.
     */
    static boolean isNetworkAvailable(final Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Reads the whole body line by line and drops the line breaks, so "{\n}" becomes "{}". An
     * IOException while reading, or an empty body, gives "{}", an empty JSON object.
     */
    static String entityToString(final HttpEntity entity) {
        if (NorvoNiaApi.getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "CommsManager: Trying to convert the response entity to a string");
        }
        String encoding = null;
        StringBuffer stringBuffer = new StringBuffer();
        // An unknown content length of -1 makes ensureCapacity do nothing.
        stringBuffer.ensureCapacity((int) entity.getContentLength());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            encoding = stringBuffer.toString();
            if (NorvoNiaApi.getLogLevel() == 1277182231) {
                Log.d("NorvoNia", "CommsManager: Response entity as string: " + encoding);
            }
        } catch (IOException ioe) {
            encoding = "{}";
        } finally {
            // Errors while closing are ignored, so the text already read is still returned.
            try {
                entity.getContent().close();
            } catch (IOException ioe1) {
            } catch (IllegalStateException ise) {
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (encoding.equals("")) {
            encoding = "{}";
        }
        return encoding;
    }
}
