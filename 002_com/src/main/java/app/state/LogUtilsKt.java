/*
 * Writes debug messages to the Android log, rejects a null message or tag and returns Log.d's
 * result; the one-argument form uses the tag TestLog.
 */
package app.state;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtilsKt {

    public static int logDebug(String message, String tag) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(tag, "tag");
        return Log.d(tag, message);
    }

    // Default argument handling
    public static int logDebug(String message) {
        return logDebug(message, "TestLog");
    }
}
