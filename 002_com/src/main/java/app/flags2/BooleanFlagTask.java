/*
 * Callable that reads the boolean stored under key and answers defaultValue when the key is
 * absent.
 */
package app.flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class BooleanFlagTask implements Callable<Object> {
    private final Boolean defaultValue;
    private final SharedPreferences preferences;
    private final String key;

    BooleanFlagTask(SharedPreferences sharedPreferences, String str, Boolean bool) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = bool;
    }

    @Override
    public final Object call() throws Exception {
        // defaultValue is unboxed here, so a null default throws NullPointerException; a stored
        // non-boolean value throws ClassCastException.
        return Boolean.valueOf(this.preferences.getBoolean(this.key, this.defaultValue.booleanValue()));
    }
}
