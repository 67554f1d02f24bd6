/*
 * Callable that reads the long stored under key and answers defaultValue when the key is absent.
 */
package app.flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class LongFlagTask implements Callable<Object> {
    private final Long defaultValue;
    private final SharedPreferences preferences;
    private final String key;

    LongFlagTask(SharedPreferences sharedPreferences, String str, Long l) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = l;
    }

    @Override
    public final Object call() throws Exception {
        // defaultValue is unboxed here, so a null default throws NullPointerException; a stored
        // non-long value throws ClassCastException.
        return Long.valueOf(this.preferences.getLong(this.key, this.defaultValue.longValue()));
    }
}
