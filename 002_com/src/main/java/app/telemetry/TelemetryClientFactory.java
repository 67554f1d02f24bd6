/*
 * Creates the TelemetryService connection for the telemetry API, casting the untyped options
 * argument to u_2 and passing the remaining arguments through.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import h1.h_2;

import k1.u_2;

final class TelemetryClientFactory extends g1.a_2.a_3 {
    @Override
    public final g1.a_2.f_2 b(Context context, Looper looper, k1.e_2 clientSettings, Object obj, h1.c_2 callbacks, h_2 failedListener) {
        // Throws ClassCastException if the options are not a u_2.
        u_2 options = (u_2) obj;
        return new TelemetryService(context, looper, clientSettings, options, callbacks, failedListener);
    }
}
