package app.state;

import android.util.Log;

import v7.k_2;

public final class LogUtilsKt {

    /**
     * Tag goes first to Log.d, and its return value is passed straight back.
     */
    public static int logDebug(String message, String tag) {
        k_2.f(message, "message");
        k_2.f(tag, "tag");
        return Log.d(tag, message);
    }

    // Default argument handling
    public static int logDebug(String message) {
        // The tag defaults to "TestLog".
        return logDebug(message, "TestLog");
    }
}
