package com.norvonia.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class GcmPreferences {

    /**
     * Sets whether or not GCM (Google Cloud Messaging) notification is enabled.
     *
     * @param context the context used to access preferences
     * @param enabled whether GCM is enabled
     */
    public static void setGcmEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
        PrefsHelper.commitEditor(prefs.edit().putBoolean("gcm_enable", enabled));
    }

    public static boolean isGcmEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
        return prefs.getBoolean("gcm_enable", false);
    }

}
