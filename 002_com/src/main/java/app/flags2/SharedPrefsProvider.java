/*
 * Opens the flag preferences once and keeps them in a static field for all later calls.
 */
package app.flags2;

import android.content.Context;
import android.content.SharedPreferences;

import callables.CallableRunner;

public final class SharedPrefsProvider {
    private static SharedPreferences flagPreferences = null;

    public static SharedPreferences getFlagPreferences(Context context) throws Exception {
        SharedPreferences sharedPreferences;
        // Locking on SharedPreferences.class means concurrent first calls open the file only once;
        // if opening throws, the cache stays null and the next call retries with its own context.
        synchronized (SharedPreferences.class) {
            if (flagPreferences == null) {
                flagPreferences = (SharedPreferences) CallableRunner.run(new FlagPreferencesTask(context));
            }
            sharedPreferences = flagPreferences;
        }
        return sharedPreferences;
    }
}
