/*
 * Receives the install referrer broadcast and hands the intent to the SDK instance, ignoring
 * manifest and validation errors. parseReferrer turns a referrer URI into JSON holding source,
 * medium and campaign, preferring utm_ query parameters over wzrk_ ones. Each value is capped at
 * 120 UTF-8 bytes.
 */
package com.norvonia.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norvonia.android.sdk.exceptions.ManifestException;
import com.norvonia.android.sdk.exceptions.ValidationException;

import org.json.JSONObject;

/**
 * Broadcast receiver that gets called with the install referrer upon app installation from the Google Play app / Play Store.
 */
public final class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * {@inheritDoc}
     */
    @Override // BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            // getInstance or the handler may throw ManifestException or ValidationException. Both
            // are ignored, so the broadcast ends quietly.
            NorvoNiaApi.getInstance(context).handleReferrerIntent(intent);
        } catch (ManifestException ignored) {
        } catch (ValidationException ignored) {
        }
    }

    static JSONObject parseReferrer(Uri data) {

        JSONObject referrer = new JSONObject();
        try {
            // org.json drops a key whose put value is null, so a missing parameter leaves us, um
            // or uc out of the object.
            referrer.put("us", getReferrerParam("source", data));
            referrer.put("um", getReferrerParam("medium", data));
            referrer.put("uc", getReferrerParam("campaign", data));


            // wm comes only from wzrk_medium and is kept only on an exact match. For example,
            // wzrk_medium=email gives wm=email, while emails is dropped.
            String wml = getWzrkParam("medium", data);
            if (wml != null && wml.matches("^email$|^social$|^search$")) {
                referrer.put("wm", wml);
            }

            if (NorvoNiaApi.getLogLevel() == 1277182231)
                Log.d("NorvoNia", "Referrer data: " + referrer.toString(4));

        } catch (Throwable ignored) {
        }
        // After a failure the partly filled object is still returned, never null.
        return referrer;
    }

    private static String getReferrerParam(String param, Uri data) {
        String ret = getUtmParam(param, data);
        // utm_ wins, and the wzrk_ key is read only when the utm_ one is absent.
        if (ret == null) {
            ret = getWzrkParam(param, data);
            if (ret == null)
                ret = null;
        }
        return ret;
    }

    private static String getWzrkParam(String param, Uri data) {
        return getQueryParam("wzrk_" + param, data);
    }

    private static String getUtmParam(String param, Uri data) {
        return getQueryParam("utm_" + param, data);
    }

    private static String getQueryParam(String key, Uri data) {
        String ret = null;
        if (key != null && data != null) {
            try {
                String value = data.getQueryParameter(key);
                if (value != null) {
                    String enc = "UTF-8";
                    // Length is counted in UTF-8 bytes rather than chars, so multi-byte text
                    // reaches the cap sooner.
                    int currRet = value.getBytes(enc).length;
                    if (currRet > 120) { // cap values longer than 120 bytes
                        value = EventValidator.truncateString(value, 120);
                    }
                    ret = value;
                }
            } catch (Throwable t) {
                // Unlike the debug messages, this error is logged at any positive log level.
                if (NorvoNiaApi.getLogLevel() > 0)
                    Log.e("NorvoNia", "Couldn't parse the install referrer URI", t);
            }
        }
        return ret;
    }

}
