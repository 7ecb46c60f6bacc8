package com.norvonia.android.sdk;

import android.util.Log;

// SDK logger that only logs at the debug log level
class SdkLog {

    static void logInfo(String msg) {
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.i("NorvoNia", msg);
    }

    static void logError(String msg, Throwable t) {
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.e("NorvoNia", msg, t);
    }

}
