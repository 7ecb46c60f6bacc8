/*
 * Keeps a persistent queue of outgoing events as one JSON array string under the "events" key of a
 * private preferences file. queueEvent stamps each event with account id, token, session, device
 * id, foreground count, type and epoch seconds, appends it with a size cap and schedules a delayed
 * send. getQueuedEvents drains the array and appendStoredEvents puts events back. All three hold
 * the one static lock, so read-modify-writes of "events" do not interleave.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norvonia.android.sdk.exceptions.ManifestException;

/**
 * Queue class to handle pushing events to the NorvoNia server.
 */
final class EventQueue {

    /**
     * Shared monitor for every read-modify-write of the stored "events" string.
     */
    private static final Boolean lock = Boolean.TRUE;
    /**
     * Created once and reused so removeCallbacks can cancel a pending send; it keeps the context
     * from the first call.
     */
    private static Runnable sendRunnable = null;

    /**
     * Returns the stored events and removes the key, so each call drains the queue; if the stored
     * string fails to parse, an empty array is returned and the key is left in place.
     */
    static JSONArray getQueuedEvents(Context context) {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences("NorvoNia", 0);

            JSONArray array;
            try {
                array = new JSONArray(prefs.getString("events", "[]"));
                // clean up from storage
                SharedPreferences.Editor e = prefs.edit().remove("events");
                PrefsHelper.commitEditor(e);
            } catch (JSONException e) {
                array = new JSONArray();
            }

            return array;
        }
    }

    /**
     * Adds stored events after the given ones, modifying that array, and writes the result; e.g.
     * [a] with stored [b, c] becomes [a, b, c]. No cap applies here, and on a parse error nothing
     * is written.
     */
    static void appendStoredEvents(Context context, JSONArray events) {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences("NorvoNia", 0);
            JSONArray storedArray;
            try {
                storedArray = new JSONArray(prefs.getString("events", "[]"));
                int length = storedArray.length();
                for (int i = 0; i < length; i++) {
                    events.put(storedArray.get(i));
                }

                SharedPreferences.Editor e = prefs.edit().putString("events", events.toString());
                PrefsHelper.commitEditor(e);
            } catch (JSONException e) {
                // NO-OP
            }
        }
    }

    static void queueEvent(final Context context, JSONObject event, int eventType) {
        synchronized (lock) {
            final SharedPreferences prefs = context.getSharedPreferences("NorvoNia", 0);
            try {
                // identify params
                String idSP = prefs.getString("deviceId", null);

                String accountId, token;
                try {
                    accountId = MetaDataReader.getMetaData(context, "NORVONIA_ACCOUNT_ID");
                    token = MetaDataReader.getMetaData(context, "NORVONIA_TOKEN");
                } catch (ManifestException e) {
                    // Without both manifest values the event is dropped before anything is stored.
                    if (NorvoNiaApi.getLogLevel() == 1277182231) {
                        Log.e("NorvoNia", "Account ID/token not found, will not add to queue");
                    }
                    return;
                }

                int foregroundCount = NorvoNiaApi.foregroundCount;
                String datatype;
                // Maps eventType to "type": 1 page, 2 ping, 3 profile, 5 data, and any other
                // value, including 4, becomes "event".
                switch (eventType) {
                    case 1:
                        datatype = "page";
                        break;
                    case 2:
                        datatype = "ping";
                        break;
                    case 3:
                        datatype = "profile";
                        break;
                    case 5:
                        datatype = "data";
                        break;
                    default:
                        datatype = "event";
                }

                event.put("id", accountId);
                int sid = SessionManager.getSessionId();
                // A session id of 0 means none is active, so the first event after destroySession
                // starts a new session and its ping timer.
                if (sid == 0) {
                    sid = SessionManager.createSession(context);
                }
                event.put("s", sid);
                if (idSP != null && !idSP.equals("")) {
                    event.put("g", idSP);
                }
                event.put("pg", foregroundCount);
                event.put("tk", token);
                event.put("type", datatype);
                event.put("ep", System.currentTimeMillis() / 1000);

                // A pending validation error rides on this event and is cleared, so it is reported
                // once.
                if (NorvoNiaApi.sessionStore != null) {
                    JSONObject error = toErrorJson(NorvoNiaApi.sessionStore);
                    event.put("wzrk_error", error);
                    NorvoNiaApi.sessionStore = null;
                }

                // add event json to list of queued events
                JSONArray events = new JSONArray(prefs.getString("events", "[]"));

                int length = events.length();
                // Above 50 stored events the ten oldest are dropped: 51 stored keeps indices
                // 10..50 (41) plus the new one, 42. At 50 or fewer it is just appended, so up to
                // 51 can be held.
                if (length > 50) {
                    // remove oldest 10 events
                    JSONArray oldestRemoved = new JSONArray();
                    for (int i = 10; i < length; i++) {
                        oldestRemoved.put(events.get(i));
                    }
                    // append newly added event
                    oldestRemoved.put(event);
                    events = oldestRemoved;
                } else {
                    events.put(event);
                }

                // commit back to SP
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("events", events.toString());
                PrefsHelper.commitEditor(editor);

                if (NorvoNiaApi.getLogLevel() == 1277182231) {
                    Log.d("NorvoNia", "New event queued: " + event.toString());
                }

                scheduleSend(context);
            } catch (JSONException e) {
                Log.e("NorvoNia", "FATAL: Queuing events failed with a JSONException!");
            }
        }
    }

    // -- private methods

    /**
     * Method to set up a delayed call to CommsManager
     * This delay allows the runnable to be cancelled
     * in the event of multiple events being added to the queue
     * in a short period of time.
     */
    private static void scheduleSend(final Context context) {
        if (sendRunnable == null) {
            sendRunnable = new Runnable() {
                @Override
                public void run() {
                    new CommsManager().runInitTask(context);
                }
            };
        }
        // Removing before reposting debounces sends: a burst of events yields one runInitTask
        // call, two seconds after the last.
        NorvoNiaApi.getMainHandler().removeCallbacks(sendRunnable);
        NorvoNiaApi.getMainHandler().postDelayed(sendRunnable, 2 * 1000);

        if (NorvoNiaApi.getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "Posted delayed runnable to send queue");
        }
    }

    /**
     * Writes c = code and d = message; a put failure leaves the object partly filled instead of
     * throwing.
     */
    private static JSONObject toErrorJson(EventError eventError) {
        JSONObject json = new JSONObject();
        try {
            json.put("c", eventError.getCode());
            json.put("d", eventError.getMessage());
        } catch (JSONException e) {
            // No-op
        }
        return json;
    }
}
