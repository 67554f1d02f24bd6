/*
 * Callable that reads the int stored under key and answers defaultValue when the key is absent.
 */
package app.flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class IntegerFlagTask implements Callable<Object> {
    private final Integer defaultValue;
    private final SharedPreferences preferences;
    private final String key;

    IntegerFlagTask(SharedPreferences sharedPreferences, String str, Integer num) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = num;
    }

    @Override
    public final Object call() throws Exception {
        // defaultValue is unboxed here, so a null default throws NullPointerException; a stored
        // non-int value throws ClassCastException.
        return Integer.valueOf(this.preferences.getInt(this.key, this.defaultValue.intValue()));
    }
}
