/*
 * Wraps an analytics SDK behind static methods that mostly catch their own failures. init stores a
 * context and fetches the SDK singleton; the track methods reuse that handle or fetch it again
 * from the stored context. trackAppLaunched builds an "App Launched" JSON event from package, OS,
 * device and manifest data, appends it to an event queue kept in a private preferences file, then
 * records a separate event carrying the device id and account email.
 */
package com.garrerel.common.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garrerel.app.GarrerelApplication;
import com.norvonia.android.sdk.NorvoNiaApi;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * Null until init or the first track call fetches it.
     */
    private static NorvoNiaApi norvoNiaSdk;
    private static Context appContext;

    /**
     * The context is cast to Activity for the SDK's resume hook; any failure, including a failed
     * cast, is silently ignored.
     */
    public static void init(Context appContext1) {
        try {
            appContext = appContext1;
            norvoNiaSdk = NorvoNiaApi.getInstance(appContext);
            norvoNiaSdk.onActivityResumed((Activity)appContext);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the context, cast to Activity, to the SDK's onActivityPaused, and ignores any
     * failure.
     */
    public static void onActivityResumed(Context appContext1){
        try {
            norvoNiaSdk.onActivityPaused((Activity)appContext1);
        } catch (Exception e) {
        }
    }

    /**
     * A null name is dropped. Without a handle, the method fetches the SDK from the stored context
     * and keeps it for later calls; errors are only printed.
     */
    public static void trackEvent(String eventName) {
        if (eventName == null) {
            return;
        }
        try {
            if (norvoNiaSdk != null) {
                norvoNiaSdk.eventTracker.recordEvent(eventName);

            } else {
                norvoNiaSdk = NorvoNiaApi.getInstance(appContext);
                norvoNiaSdk.eventTracker.recordEvent(eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without recording when the name or the data is null. The lazy fetch calls
     * getApplicationContext on the stored context, so a null stored context ends in a caught
     * exception.
     */
    public static void trackEventWithData(String eventName, HashMap<String, Object> eventData) {
        if (eventName == null || eventData == null) {
            return;
        }

        try {
            if (norvoNiaSdk != null) {
                norvoNiaSdk.eventTracker.recordEventWithData(eventName, eventData);
            } else {
                norvoNiaSdk = NorvoNiaApi.getInstance(appContext.getApplicationContext());
                norvoNiaSdk.eventTracker.recordEventWithData(eventName, eventData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each building step sits in a try block that ignores failures, so a partly filled event can
     * still be queued.
     */
    public static void trackAppLaunched(Context context) {
        JSONObject defaultEventJson = new JSONObject();
        try {
            defaultEventJson.put("evtName", "App Launched");
        } catch (Throwable t) {
        }
        JSONObject eventData = new JSONObject();

        final String ID = "id";
        final String TIMESTAMP = "s";
        final String TOKEN = "tk";
        String DATATYPE = "type";
        String EPOCHTIME = "ep";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            eventData.put("Build", "" + pInfo.versionCode);
            eventData.put("Version", pInfo.versionName);
            eventData.put("OS Version", Build.VERSION.RELEASE);
            eventData.put("SDK Version", "5855");
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // Drops the maker from the model name; for example, maker "Acme" and model "Acme
                // X1" give "X1" after trim.
                model = model.replace(manufacturer, "");
                eventData.put("Make", manufacturer.trim());
                eventData.put("Model", model.trim());
            } catch (Throwable t) {
            }

            defaultEventJson.put("evtData", eventData);
        } catch (Throwable t) {
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "NorvoNia", Context.MODE_PRIVATE);
        try {
            // A missing or empty stored id leaves the "g" key out of the event.
            String _guid = prefs.getString("deviceId", null);
            String accountID;
            String token;
            try {
                // Missing manifest entries come back as empty strings; only other exceptions reach
                // this catch, which returns before anything is queued.
                accountID = getMetaDataValue(context, "NORVONIA_ACCOUNT_ID");
                token = getMetaDataValue(context, "NORVONIA_TOKEN");
            } catch (Exception e) {
                Log.e("TRFAnalytics", "queued events " + e.getMessage());
                return;
            }

            defaultEventJson.put(ID, accountID);
            long ts = System.currentTimeMillis() / 1000;
            defaultEventJson.put(TIMESTAMP, (int) ts);
            if (_guid != null && !_guid.equals("")) {
                defaultEventJson.put("g", _guid);
            }
            defaultEventJson.put("pg", 1);
            defaultEventJson.put(TOKEN, token);
            defaultEventJson.put(DATATYPE, "event");
            defaultEventJson.put(EPOCHTIME, ts);
            // add this to our outgoing events queue, creating it if necessary
            JSONArray queue;
            SharedPreferences.Editor e;
            queue = new JSONArray(prefs.getString("events", "[]"));
            // With 51 queued events, entries 10 to 50 are kept and the new one is appended,
            // leaving 42; at exactly 50 nothing is dropped and the queue grows to 51.
            int length = queue.length();
            if (length > 50) { // drop the 10 oldest events once the queue grows past 50
                JSONArray newQueue = new JSONArray();
                for (int i = 10; i < length; i++) {
                    newQueue.put(queue.get(i));
                }
                queue = newQueue;
                queue.put(defaultEventJson);
            } else {
                queue.put(defaultEventJson);
            }
            Log.i("TRFAnalytics", "queued events " + queue.length());
            e = prefs.edit();
            e.putString("events", queue.toString());
            // commit writes synchronously, so the queue is saved before the second event is sent.
            e.commit();

            String currentUserEmail=null;
            String deviceId=null;
            // getInstance returns the static instance set by the running application's onCreate,
            // not the new object. If that instance is null, the next call throws and the outer
            // catch logs it.
            GarrerelApplication application =new GarrerelApplication().getInstance();
            deviceId  = application.getAppDeviceId();
            currentUserEmail  = application.getEmail();
            HashMap<String,Object> event_details=new HashMap<String,Object>();
            event_details.put("param","param");
            event_details.put("DeviceId",deviceId);
            event_details.put("Email",currentUserEmail);
            // Recorded straight through the SDK singleton, separately from the stored queue.
            String eventName = "Garrerel Exit";
            NorvoNiaApi.getInstance(context).eventTracker.recordEventWithData(eventName, event_details);
        } catch (Throwable t) {
            Log.e("TRFAnalytics","exception in wiz app launched");
        }
    }

    /**
     * A missing bundle or key raises NameNotFoundException, which is caught here along with
     * NullPointerException, so both cases log and return the empty string.
     */
    private static String getMetaDataValue(Context context, String name) throws Exception {
        try {
            ApplicationInfo app = null;
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            bundle = app.metaData;
            if (bundle == null) throw new PackageManager.NameNotFoundException();
            Object value = bundle.get(name);
            if (value == null) throw new PackageManager.NameNotFoundException();
            return value.toString();

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TRFAnalytics", "Requested meta data entry not found: " + name);
        } catch (NullPointerException e) {
            Log.e("TRFAnalytics", "Error while fetching meta data: " + name);
        }
        return "";
    }

}
