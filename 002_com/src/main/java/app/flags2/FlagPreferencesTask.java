/*
 * Callable that opens the "google_sdk_flags" preferences file in mode 0, which is
 * Context.MODE_PRIVATE.
 */
package app.flags2;

import android.content.Context;

import java.util.concurrent.Callable;

final class FlagPreferencesTask implements Callable<Object> {
    private final Context context;

    FlagPreferencesTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        return this.context.getSharedPreferences("google_sdk_flags", 0);
    }
}
