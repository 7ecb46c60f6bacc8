/*
 * Reads and writes string values in the same private preferences file the event queue uses, with
 * one shared way to save edits.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Shared preferences helper methods
 */
final class PrefsHelper {

    // -- put/ get
    static void putPref(Context context, String key, String val) {
        final SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor e = prefs.edit().putString(key, val);
        commitEditor(e);
    }

    static String getPref(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
    // -- private methods

    private static SharedPreferences getPrefs(Context context) {
        // Same private "NorvoNia" file that EventQueue uses for the event queue.
        return context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
    }

    /**
     * Below API 9 apply does not exist, so the synchronous commit is used; otherwise apply updates
     * memory at once and writes to disk later.
     */
    static void commitEditor(SharedPreferences.Editor editor) {
            if (Build.VERSION.SDK_INT < 9) {
                editor.commit();
            } else {
                editor.apply();
            }
    }

}
