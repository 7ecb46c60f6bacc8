/*
 * Entry point of the SDK for the whole process: getInstance builds one NorvoNiaApi on the
 * application context, which creates the event tracker, profile builder and push registrar after
 * checking permissions and account meta-data. The host feeds in activity lifecycle calls.
 * onActivityResumed spots a new activity or a first launch, queues an App Launched event and
 * starts the daily task. onActivityPaused arms a main-thread session timeout. The daily task runs
 * on a background thread and sends profile, advertising ID and GCM data when the stored day of
 * month or app version differs. Static fields share the current activity and launch state across
 * these paths.
 */
package com.norvonia.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.norvonia.android.sdk.exceptions.ManifestException;
import com.norvonia.android.sdk.exceptions.ValidationException;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class NorvoNiaApi {
    /**
     * Log lines print only when this equals the value each check compares against; it starts at 0.
     */
    private static int logLevel = 0;
    private static NorvoNiaApi instance = null;
    static Activity currentActivity;
    private static boolean inBackground = false;
    /**
     * Bound to the main looper, so the session timeout runnable always runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static int foregroundCount = 0;
    final Context context;
    private Runnable sessionTimeoutTask = null;
    /**
     * Written by onActivityPaused and read by the timeout runnable to measure idle time.
     */
    long lastActivityTime;
    public final GcmRegistrar pushManager;
    final Object pushLock = new Object();

    static EventError sessionStore = null;
    /**
     * Consumed and cleared by onActivityStarted, which passes it to sendDeviceInfo.
     */
    static JSONObject pendingEvent = null;

    boolean gcmIdSent = false;

    // Keys for storing in SharedPreferences
    private final String dailyPushDateKey = "lastDailyEventsPushedDate";
    private final String appVersionKey = "avc";

    // Public interfaces
    public final ProfileBuilder profileManager;
    public final EventTracker eventTracker;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    private static void setInBackground(boolean inBackground) {
        NorvoNiaApi.inBackground = inBackground;
    }

    /**
     * The singleton is only stored if the constructor finishes; if it throws, instance stays null
     * and the next call retries, running initDeviceId again. The application context is used, so
     * the instance never holds the caller's activity.
     */
    public static NorvoNiaApi getInstance(Context ctx) throws ManifestException, ValidationException {
        if (instance == null) {
            // This should only happen once per process.
            DeviceIdStore.initDeviceId(ctx.getApplicationContext());
            instance = new NorvoNiaApi(ctx.getApplicationContext());
        }
        return instance;
    }

    private void runDailyTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Date currentDate = new Date();
                SharedPreferences prefs = context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
                // Date.getDate returns the day of the month (1 to 31), so the work runs when that
                // number differs from the stored one or the version code changed.
                if (hasAppVersionChanged() || prefs.getInt(dailyPushDateKey, 0) != currentDate.getDate()) {
                    if (getLogLevel() == 1277182231) {
                        Log.d("NorvoNia", "Queuing daily events");
                    }

                    // Send the daily events
                    profileManager.sendBasicProfile();
                    updateAdvertisingId();
                    synchronized (pushLock) {
                        // gcmIdSent is read and set under pushLock, so only the first daily run in
                        // a process pushes the registration ID; a blank ID is skipped but still
                        // counts as sent.
                        if (!gcmIdSent) {
                            String registrationId = getRegistrationId();
                            if (registrationId != null && !registrationId.equals("")) {
                                pushManager.setGcmRegistration(registrationId, GcmPreferences.isGcmEnabled(context));
                            }
                        } else {
                            if (getLogLevel() == 1277182231) {
                                Log.d("NorvoNia", "Skipped push of the GCM ID. Somebody already sent it.");
                            }
                        }
                        gcmIdSent = true;
                    }
                }
                // The day and version are saved even when no work ran, so the next check compares
                // against today.
                PrefsHelper.commitEditor(prefs.edit().putInt(dailyPushDateKey, currentDate.getDate())); // set the current push date
                saveAppVersionCode();
                return null;
            }
        }.execute();
    }

    public static int getLogLevel() {
        return logLevel;
    }

    private void onActivityStarted(Activity activity) {
        currentActivity = activity;
        NorvoNiaApi.foregroundCount += 1;
        runDailyTask(); // Perform daily work here

        // && binds tighter than ||, so a pending event is always sent; otherwise device info goes
        // out only while pingElapsed is under 120 and this is one of the first six starts.
        if (pendingEvent != null || SessionManager.pingElapsed < 120 && foregroundCount <= 6) {
            eventTracker.sendDeviceInfo(pendingEvent);
            pendingEvent = null;
        }
    }

    /*
     * Intercept lifecycle events
     */
    public void onActivityPaused(Activity activity) {
        // The timeout runnable returns early whenever this flag is true, and onActivityResumed
        // sets it to true.
        setInBackground(false);
        currentActivity = activity;
        lastActivityTime = System.currentTimeMillis();
        if (sessionTimeoutTask == null) {
            sessionTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    // 1200000 ms is 20 minutes. The session ends only if no resume has set the
                    // flag since this pause and at least that long has passed since
                    // lastActivityTime.
                    if (isInBackground() || (now - lastActivityTime) <= 1200000L)
                        return;
                    if (getLogLevel() == 1277182231) {
                        Log.d("NorvoNia", "Session timeout reached");
                    }
                    SessionManager.destroySession();

                    if (getLogLevel() == 1277182231) {
                        Log.d("NorvoNia", "Current activity set to null");
                    }
                    // Clearing this makes the next onActivityResumed count as a first launch and
                    // send App Launched again.
                    currentActivity = null;
                }
            };
        }
        // Removing first keeps only one pending timeout, so repeated pauses restart the 20-minute
        // window instead of stacking runnables.
        getMainHandler().removeCallbacks(sessionTimeoutTask);
        getMainHandler().postDelayed(sessionTimeoutTask, 1200000L);

        if (getLogLevel() >= 1277182231) {
            Log.d("NorvoNia", "Foreground activity gone to background");
        }
    }

    public void onActivityResumed(Activity activity) {
        setInBackground(true);
        // Captured before onActivityStarted runs, because that call sets currentActivity and would
        // hide the first launch.
        boolean firstLaunch = currentActivity == null;
        // Activities are compared by their local class name, so resuming the same activity class
        // does not count as a new start or rerun the daily task.
        if (currentActivity == null || !currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            onActivityStarted(activity);
        }
        if (getLogLevel() >= 1277182231) {
            Log.d("NorvoNia", "Background activity in foreground");
        }
        if (firstLaunch) {
            sendAppLaunchedEvent();

            if (getLogLevel() == 1277182231) {
                Log.d("NorvoNia", "App Launched");
            }
        }
    }

    final void updateAdvertisingId() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String advertisingId = advertisingInfo.getId();
                    boolean isLatEnabled = advertisingInfo.isLimitAdTrackingEnabled();
                    HashMap<String, Object> profileUpdate = new HashMap<>();
                    // With limit-ad-tracking on, an empty string is sent to clear the stored ID;
                    // if the ID is null and tracking is allowed, an empty map is sent.
                    if (isLatEnabled) {
                        // opted out, we need to delete the key
                        profileUpdate.put("GoogleAdID", "");
                    } else if (advertisingId != null) {
                        profileUpdate.put("GoogleAdID", advertisingId);
                    }
                    profileManager.sendProfileMap(profileUpdate);
                } catch (Throwable e) {
                    SdkLog.logError("Failed to update advertising ID", e);
                    // On any failure the stored "adid" preference is reset to an empty string.
                    PrefsHelper.putPref(context, "adid", "");
                }
                return null;
            }
        }.execute();
    }

    private void sendAppLaunchedEvent() {
        JSONObject appLaunchedEvent = new JSONObject();
        try {
            appLaunchedEvent.put("evtName", "App Launched");
            JSONObject eventData = new JSONObject();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            eventData.put("Build", "" + pInfo.versionCode);
            eventData.put("Version", pInfo.versionName);
            eventData.put("OS Version", android.os.Build.VERSION.RELEASE);
            eventData.put("SDK Version", SdkConstants.sdkCode);

            boolean sendGeo = true;
            try {
                String privacyMode = MetaDataReader.getMetaData(context, "NORVONIA_PRIVACY_MODE");
                // Location is left out only when the meta-data value contains "DL"; if reading it
                // throws, sendGeo stays true.
                if (privacyMode.contains("DL")) {
                    sendGeo = false;
                }
            } catch (Throwable t) {
                /* no-op */
            }

            if (sendGeo) {
                Location location = getLastKnownLocation();
                if (location != null) {
                    eventData.put("Latitude", location.getLatitude());
                    eventData.put("Longitude", location.getLongitude());
                } else {
                    SdkLog.logInfo("Location object is null");
                }
            }

            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // The maker is stripped from the model, so manufacturer "Acme" with model "Acme
                // X1" gives " X1", which trims to "X1".
                model = model.replace(manufacturer, "");
                eventData.put("Make", manufacturer.trim());
                eventData.put("Model", model.trim());
            } catch (Throwable t) {
            }

            appLaunchedEvent.put("evtData", eventData);
        } catch (Throwable t) {
            /* no-op */
        }

        // Runs even if building the data threw partway, so a partly filled event is still queued.
        EventQueue.queueEvent(this.context, appLaunchedEvent, 4);
    }

    /**
     * Returns "" when no ID is stored or when the version saved with it under "appVersionCode"
     * differs from the current one, so an ID from an older build is never reused.
     */
    public String getRegistrationId() {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.equals("")) {
            if (getLogLevel() >= 1277182231) {
                Log.d("NorvoNia", "GCM registration ID not found");
            }
            return "";
        }
        int registeredVersion = prefs.getInt("appVersionCode", Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode();
        if (registeredVersion != currentVersion) {
            if (getLogLevel() >= 1277182231) {
                Log.d("NorvoNia", "App version changed");
            }
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 if the package info can't be read.
     */
    private int getAppVersionCode() {
        int version = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (Throwable t) {
            /* no-op */
        }
        return version;
    }

    final boolean hasAppVersionChanged() {
        // The default of -1 makes the first check in a fresh install report a change. This key
        // ("avc") is separate from the "appVersionCode" key checked in getRegistrationId.
        int registeredVersion = this.getPreferences(context).getInt(appVersionKey, -1);
        return this.getAppVersionCode() != registeredVersion;
    }

    final void saveAppVersionCode() {
        int currentVersion = this.getAppVersionCode();
        PrefsHelper.commitEditor(this.getPreferences(context).edit().putInt(appVersionKey, currentVersion));
    }

    private NorvoNiaApi(final Context context) throws ManifestException, ValidationException {
        this.context = context;
        this.eventTracker = new EventTracker(context);
        this.profileManager = new ProfileBuilder(context);
        this.pushManager = new GcmRegistrar(context);

        // Optional permissions check
        try {
            DeviceIdStore.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
        } catch (Throwable throwable) {
            SdkLog.logInfo("READ_PHONE_STATE is unavailable. Will fallback to GUID");
        }
        // Required permissions check
        DeviceIdStore.requirePermission(context, Manifest.permission.INTERNET);

        // Read the account meta-data up front so a missing entry fails here
        MetaDataReader.getMetaData(context, "NORVONIA_ACCOUNT_ID");
        MetaDataReader.getMetaData(context, "NORVONIA_TOKEN");

        if (getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "New instance of NorvoNiaAPI created");
        }
    }

    public void handleReferrerIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("referrer"))
                return;
            // Any exception, such as from a null or malformed referrer, is swallowed by the outer
            // catch and the method just returns.
            String referrer = URLDecoder.decode(extras.getString("referrer"), "UTF-8");
            if (getLogLevel() == 1277182231) {
                Log.d("NorvoNia", "Referrer received: " + referrer);
            }
            if (referrer != null) {
                // The "/?" prefix turns the referrer into a query string, so Uri parsing can split
                // it into parameters.
                Uri sampleUri = Uri.parse("/?" + referrer); // fake uri to use query params
                JSONObject referralParams = InstallReferrerReceiver.parseReferrer(sampleUri);
                if (referralParams.length() == 0)
                    return;

                try {
                    // Goes through getInstance, so it needs the singleton; if that fails, the
                    // referral data is dropped.
                    NorvoNiaApi.getInstance(context).eventTracker.sendDeviceInfo(referralParams);
                } catch (ManifestException | ValidationException e) { /* no-op */
                }
            }
        } catch (Throwable ignored) {
            /* no-op */
        }
    }

    private Location getLastKnownLocation() {
        Location bestLocation = null;
        try {
            LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are queried; a provider with no cached fix is skipped.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // getAccuracy is a radius in meters, so the smallest value is the most precise
                // fix; for example, 12 m beats 40 m.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        } catch (Throwable t) {
            if (getLogLevel() == 1277182231)
                Log.e("NorvoNia", "Couldn't get user's location", t);
            // Any failure, such as missing location permission, yields null rather than a partial
            // result.
            bestLocation = null;
        }
        return bestLocation;
    }
}
