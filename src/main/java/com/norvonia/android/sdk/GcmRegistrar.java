package com.norvonia.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles the GCM registration logic.
 */
public final class GcmRegistrar {

    private final Context context;

    GcmRegistrar(Context context) {
        this.context = context;
    }

    /**
     * Use this method to control whether or not the device should be enabled for GCM messages.
     * This method queues an event that goes out to NorvoNia servers.
     *
     * @param gcmRegistrationId the GCM registration ID of the device
     * @param register          {@code true} to register, {@code false} to unregister
     */
    public void setGcmRegistration(String gcmRegistrationId, boolean register) {
        JSONObject event = new JSONObject();
        JSONObject userEntry = new JSONObject();
        try {
            userEntry.put("action", (register ? "register" : "unregister"));
            userEntry.put("id", gcmRegistrationId);
            userEntry.put("type", "gcm");
            event.put("data", userEntry);
            EventQueue.queueEvent(context, event, 5);
            // Remember the current registration state
            GcmPreferences.setGcmEnabled(context, register);
        } catch (JSONException ignored) {
        }
    }

}
