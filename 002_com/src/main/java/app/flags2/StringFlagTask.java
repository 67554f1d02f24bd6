/*
 * Callable that returns the string stored under key, or defaultValue when the key is absent.
 */
package app.flags2;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class StringFlagTask implements Callable<Object> {
    private final String defaultValue;
    private final SharedPreferences preferences;
    private final String key;

    StringFlagTask(SharedPreferences sharedPreferences, String str, String str2) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = str2;
    }

    @Override
    public final Object call() throws Exception {
        // Nothing is unboxed here, so a null default passes straight through and is returned.
        return this.preferences.getString(this.key, this.defaultValue);
    }
}
