package com.norvonia.android.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event tracking class
 */
public final class EventTracker {

    private final Context context;

    EventTracker(Context context) {
        this.context = context;
    }

    private JSONObject errorToJson(EventError error) {
        JSONObject json = new JSONObject();
        try {
            json.put("c", error.getCode());
            json.put("d", error.getMessage());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Records an event with the specified {@code eventName} and adds it to the event queue.
     *
     * @param eventName The name of the event to be recorded.
     */
    public void recordEvent(String eventName) {

        if (eventName == null || eventName.equals("")) {
            return;
        }

        JSONObject eventObject = new JSONObject();
        try {
            if (EventValidator.isInvalidEventName(eventName))
                return;
            EventError error = EventValidator.validateEventName(eventName);
            eventObject.put("evtName", error.getValue());
            if (error.getCode() != 0) {
                eventObject.put("wzrk_error", errorToJson(error));
            }
        } catch (JSONException ignored) {
        }

        EventQueue.queueEvent(context, eventObject, 4);
    }

    /**
     * Records an event with the specified {@code eventName} and with the specified {@code eventData} additional data and adds the event to the event queue.
     * <p/>
     * The event name, the key names and the values within event data are validated; validation errors are attached to the event.
     * If a value can't be validated, the event is aborted.
     * </p>
     *
     * @param eventName The name of the event to be recorded.
     * @param eventData A map containing additional info for the event.
     */
    public void recordEventWithData(String eventName, HashMap<String, Object> eventData) {

        if (eventName == null || eventName.equals("")) {
            return;
        }
        if (eventData == null || eventData.isEmpty()) {
            return;
        }

        JSONObject eventObject = new JSONObject();
        try {
            if (EventValidator.isInvalidEventName(eventName))
                return;

            // Validate event name
            EventError error = EventValidator.validateEventName(eventName);
            if (error.getCode() != 0)
                eventObject.put("wzrk_error", errorToJson(error));
            eventName = error.getValue().toString();

            JSONObject eventDataObject = new JSONObject();

            // Set event data
            for (String key : eventData.keySet()) {

                // Get event value
                Object value = eventData.get(key);

                // Validate event key
                error = EventValidator.validateEventKey(key);
                String keyName = error.getValue().toString();
                if (error.getCode() != 0)
                    eventObject.put("wzrk_error", errorToJson(error));

                // Validate event value
                try {
                    error = EventValidator.validateValue(value);
                } catch (IllegalArgumentException e) {
                    error = new EventError();
                    error.setCode(512);
                    error.setMessage("Object value wasn't a primitive. Last event aborted.");
                    NorvoNiaApi.sessionStore = error;
                    return;
                }
                value = error.getValue();
                if (error.getCode() != 0)
                    eventObject.put("wzrk_error", errorToJson(error));

                eventDataObject.put(keyName, value);
            }
            eventObject.put("evtName", eventName);
            eventObject.put("evtData", eventDataObject);

        } catch (JSONException e) {
            return;
        }

        EventQueue.queueEvent(context, eventObject, 4);
    }

    void sendDeviceInfo(JSONObject props) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        double screenWidthInches = metrics.widthPixels / metrics.xdpi;
        double screenHeightInches = metrics.heightPixels / metrics.ydpi;

        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("OS", "Android");
            deviceInfo.put("wdt", roundTwoDecimals(screenWidthInches));
            deviceInfo.put("hgt", roundTwoDecimals(screenHeightInches));

            String country = getSimCountry();
            if (country != null && !country.equals(""))
                deviceInfo.put("cc", country);

            if (props != null && props.length() > 0) {
                Iterator keysIter = props.keys();
                while (keysIter.hasNext()) {
                    try {
                        String key = (String) keysIter.next();
                        Object value = props.getString(key);
                        deviceInfo.put(key, value);
                    } catch (ClassCastException ignored) {
                    }
                }
            }

            EventQueue.queueEvent(context, deviceInfo, 1);
        } catch (JSONException ignored) {
        }
    }

    private double roundTwoDecimals(double value) {
        return Math.round(value * 100d) / 100d;
    }

    private String getSimCountry() {
        String toReturn = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            toReturn = tm.getSimCountryIso();
        } catch (Throwable ignored) {
        }
        return toReturn;
    }

}
