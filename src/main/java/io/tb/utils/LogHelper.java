package io.tb.utils;

import android.util.Log;

public class LogHelper {

    /**
     * SANDBOX: details for the developer (debug level); PRODUCTION: what a release reports (info
     * level).
     */
    public enum LOG_TYPE {
        SANDBOX, PRODUCTION
    }

    public static void showDebug(LOG_TYPE type, String tag, String msg) {
        // Any other type, null included, logs at debug level.
        if (type == LOG_TYPE.PRODUCTION) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
