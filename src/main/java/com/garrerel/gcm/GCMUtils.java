/*
 * Helpers for GCM: scheduling a persisted periodic task run by GCMReactivateService, and saving
 * and reading the registration token under the gcm_reg_id preference key.
 */
package com.garrerel.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.garrerel.common.database.AppPreferences;

public class GCMUtils {
    public static String TAG = "GCMUtils";

    /**
     * Public, static and mutable; schedulePeriodicTask reads both values at call time, so a change
     * only affects tasks scheduled later. 1800 seconds is thirty minutes.
     */
    public static long periodSeconds = 1800L;
    public static long flexSeconds = 15L;

    public static void schedulePeriodicTask(Context context) {

            try {
                // The tag embeds the timing, so period 1800 and flex 15 give a tag ending in
                // "1800s, f:15".
                String tag =  "periodic  | -124f-: " + periodSeconds + "s, f:" + flexSeconds;
                PeriodicTask task = new PeriodicTask.Builder()
                        .setService(GCMReactivateService.class)
                        .setPeriod(periodSeconds)
                        .setFlex(flexSeconds)
                        .setTag(tag)
                        .setPersisted(true)
                        .setRequiredNetwork(2)
                        .setRequiresCharging(false)
                        .build();
                GcmNetworkManager.getInstance(context).schedule(task);
            } catch (Exception e) {
                // Scheduling errors are printed and swallowed, so callers get no sign of failure.
                e.printStackTrace();
            }

    }

    public static void saveRegistrationId(Context context, String token) {
        AppPreferences.setString(context, "gcm_reg_id", token);
    }

    public static String getRegistrationId(Context context) {

        return AppPreferences.getString(context, "gcm_reg_id", "");

    }


}
