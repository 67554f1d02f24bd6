/*
 * Reads a long flag by running a LongFlagTask through CallableRunner, and turns any failure into a
 * warning log plus the caller's default.
 */
package app.flags2;

import android.content.SharedPreferences;
import android.util.Log;

import callables.CallableRunner;

public final class LongFlags extends FlagValue<Long> {
    public static Long readLongFlag(SharedPreferences sharedPreferences, String str, Long defaultValue) {
        try {
            return (Long) CallableRunner.run(new LongFlagTask(sharedPreferences, str, defaultValue));
        } catch (Exception e) {
            // A null message becomes "null" through String.valueOf before it is appended to the
            // warning.
            String valueOf = String.valueOf(e.getMessage());
            Log.w("FlagDataUtils", valueOf.length() != 0 ? "Flag value not available, returning default: ".concat(valueOf) : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
