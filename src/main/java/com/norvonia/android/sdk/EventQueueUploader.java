/*
 * Runs on a background thread to upload all queued events as one JSON array in a single POST. When
 * no device ID is stored yet, it adopts the one the server returns. The fetched events are
 * appended back to stored events only when sending throws, so a failed send is retried later. The
 * shared HTTP client is used under a lock while the device ID is inserted and the request runs.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventQueueUploader extends AsyncTask<Context, Void, Void> {

    final CommsManager helper;

    EventQueueUploader(CommsManager helper) {
        this.helper = helper;
    }

    @Override
    protected Void doInBackground(Context[] params) {
        // Only the first Context passed to execute is used, so the task needs at least one.
        Context context = params[0];
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.d("NorvoNia", "Somebody has invoked me to send the queue to NorvoNia servers");
        // Returns before the queue is read at all when the device appears offline.
        if (!CommsManager.isNetworkAvailable(context)) {
            if (NorvoNiaApi.getLogLevel() == 1277182231)
                Log.d("NorvoNia", "There appears to be no connectivity, bailing");
            return null;
        }

        JSONArray eventsQueue = EventQueue.getQueuedEvents(context);
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.d("NorvoNia", "Here's what the queue contains: " + eventsQueue.toString());
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.d("NorvoNia", "Pending events to be sent: " + eventsQueue.length());
        // An empty queue ends the task without any network request.
        if (eventsQueue.length() == 0) {
            if (NorvoNiaApi.getLogLevel() == 1277182231)
                Log.d("NorvoNia", "No events in the queue, bailing");
            return null;
        } else {
            // A null or empty ID means none is assigned yet. The response handling below uses this
            // to decide whether to take the server's g value.
            String deviceId = PrefsHelper.getPref(context, "deviceId", null);
            HttpResponse resp = null;
            try {
                // Passing true selects the secure host variant when the endpoint is built.
                HttpPost post = new HttpPost(EndpointUrls.buildEndpoint(context, true));
                post.addHeader("Content-Type", "application/json; charset=utf-8");
                String bodyString;
                // Synchronizing on the static client means only one request through it runs at a
                // time among code that locks it. The device ID is inserted into the array inside
                // the same lock, just before serialization.
                synchronized (CommsManager.httpClient) {
                    helper.insertDeviceId(deviceId, eventsQueue);
                    StringEntity entity = new StringEntity(eventsQueue.toString(), "utf-8");
                    entity.setContentType("application/json; charset=utf-8");
                    post.setEntity(entity);
                    BasicHttpContext ctx = new BasicHttpContext();
                    resp = CommsManager.httpClient.execute(post, ctx);
                    bodyString = CommsManager.entityToString(resp.getEntity());
                }
                int statusCode = resp.getStatusLine().getStatusCode();
                if (NorvoNiaApi.getLogLevel() == 1277182231)
                    Log.d("NorvoNia", "Response status code: " + statusCode);
                // Any status other than 200 becomes an IOException, so the outer catch puts the
                // events back for the next send.
                if (resp.getStatusLine().getStatusCode() != 200)
                    throw new IOException("Response code is not 200. It is " + statusCode);
                try {
                    JSONObject responseJson = new JSONObject(bodyString);
                    // An existing device ID is never replaced here. The g field is saved only when
                    // none was stored, and DeviceIdStore writes it to both preferences and the
                    // external file.
                    if (deviceId == null || deviceId.equals("")) {
                        if (responseJson.has("g")) {
                            deviceId = responseJson.getString("g");
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            if (NorvoNiaApi.getLogLevel() == 1277182231)
                                Log.d("NorvoNia", "Got a new device ID: " + deviceId);
                        }
                    }
                    if (NorvoNiaApi.getLogLevel() == 1277182231)
                        Log.d("NorvoNia", "Completed successfully");
                } catch (JSONException e) {
                    if (NorvoNiaApi.getLogLevel() == 1277182231)
                        Log.d("NorvoNia", "JSONException occurred when trying to parse the response as JSON");
                }
            } catch (Exception e) {
                if (NorvoNiaApi.getLogLevel() == 1277182231)
                    Log.d("NorvoNia", "An Exception occurred while trying to send the queue: " + e.toString(), e);
                // on fail, return events to the queue for retry on next send
                EventQueue.appendStoredEvents(context, eventsQueue);
            } finally {
                // The response body is consumed after both success and failure. resp stays null
                // when execute threw, so nothing is consumed then.
                if (resp != null) {
                    try {
                        resp.getEntity().consumeContent();
                    } catch (Throwable t) {
                        if (NorvoNiaApi.getLogLevel() == 1277182231) {
                            Log.d("NorvoNia", "FATAL: Failed to consume the http content!");
                            t.printStackTrace();
                        }
                    }
                }
            }
            if (NorvoNiaApi.getLogLevel() == 1277182231)
                Log.d("NorvoNia", "CommsManager: Exiting");
        }
        return null;
    }

}
