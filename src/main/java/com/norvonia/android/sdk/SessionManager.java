package com.norvonia.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Simple session manager class. Handles creation
 * and maintenance of the ping timer. A new session
 * when created, is assigned a 'sessionId' which
 * is the epoch time in seconds.
 *
 * When this session ID is updated, any events
 * sent for this session will have this 'sessionId'
 * as the 's' key in the JSONObject.
 *
 * When a new session is created, a ping timer
 * is associated with this session. This is an
 * AttemptCounter instance.
 */
final class SessionManager {

    // number of seconds since last ping
    // this is a relative value, relative to sessionId
    static int pingElapsed = 0;
    /**
     * A null pingEntity means no active ping timer; the runnable then stops reposting itself.
     */
    static AttemptCounter pingEntity = null;
    static Runnable pingRunnable = null;
    // absolute value for session
    private static int sessionId = 0; // epoch timestamp, seconds

    /** Destroys the current session */
    static public void destroySession() {
        if (NorvoNiaApi.getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "Session destroyed; Session ID is now 0");
        }
        // Zero marks "no session"; the next queueEvent sees it and creates a new one.
        sessionId = 0;
        pingEntity = null;
    }

    static public int getSessionId() {
        return sessionId;
    }

    static int createSession(Context context) {
        // The session ID is seconds since the epoch, truncated to int.
        sessionId = (int) (System.currentTimeMillis() / 1000);
        if (NorvoNiaApi.getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "Session created with ID: " + sessionId);
        }
        startPingTimer(context);
        return sessionId;
    }

    // -- private methods

    private static void startPingTimer(final Context context) {
        // reset the elapsed time
        pingElapsed = 0;
        // Cancels the pending run so a restart does not leave two loops posting.
        if (pingRunnable != null) {
            NorvoNiaApi.getMainHandler().removeCallbacks(pingRunnable); // cancel any ongoing ping timer
        }

        // create the AttemptCounter instance
        pingEntity = new AttemptCounter();

        // The runnable is created once and reused so the removeCallbacks above matches it.
        if (pingRunnable == null) {
            pingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (pingEntity != null) {

                        // The app is in the background
                        if (NorvoNiaApi.isInBackground()) {
                            // Background ticks are counted here, and AttemptCounter decides when
                            // the threshold is met.
                            pingEntity.increment();
                        }

                        // Should we attempt a ping?
                        if (pingEntity.exceedsThreshold(pingElapsed + 30)) {
                            pingElapsed += 30;

                            if (NorvoNiaApi.getLogLevel() == 1277182231) {
                                Log.d("NorvoNia", "Ping timer has matured. Firing ping event. Elapsed=" + pingElapsed);
                            }
                            EventQueue.queueEvent(context, new JSONObject(), 2);

                            // the 'ping' will be destroyed if the number of seconds has been exceeded
                            if (pingElapsed >= 120) {
                                pingEntity = null;
                                if (NorvoNiaApi.getLogLevel() == 1277182231) {
                                    Log.d("NorvoNia", "Ping timer has been destroyed. Elapsed=" + pingElapsed);
                                }
                            }
                        }

                        // only fire the next ping if pingEntity is still defined
                        if (pingEntity != null) {
                            // While active, the runnable polls every 2 s.
                            NorvoNiaApi.getMainHandler().postDelayed(pingRunnable, 2000L);
                        }
                    }
                }
            };
        }
        NorvoNiaApi.getMainHandler().postDelayed(pingRunnable, 2000L);
        if (NorvoNiaApi.getLogLevel() == 1277182231) {
            Log.d("NorvoNia", "New ping entity associated with this session");
        }
    }
}
