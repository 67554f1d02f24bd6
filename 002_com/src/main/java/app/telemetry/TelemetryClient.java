/*
 * A telemetry API client built on g1.e_2 and registered under the name "ClientTelemetry.API". Its
 * factory creates TelemetryService connections. a wraps the data in a TelemetryRequestCallback,
 * finishes the h_2.a() builder, hands the result to the inherited i, and returns what i returns.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.internal.h_2;

import f2.g_2;

import k1.r_2;
import k1.t_2;
import k1.u_2;

import v1.f_2;

public final class TelemetryClient extends g1.e_2 implements t_2 {
    public static final int DEFAULT_FLAGS = 0;
    private static final g1.a_2.g_2 CLIENT_KEY = new g1.a_2.g_2<>();
    private static final g1.a_2.a_3 FACTORY = new TelemetryClientFactory();
    /**
     * The static API links the name, the factory and the client key, and every client instance
     * shares it.
     */
    private static final g1.a_2 API = new g1.a_2<>("ClientTelemetry.API", FACTORY, CLIENT_KEY);

    public TelemetryClient(Context context, u_2 options) {
        super(context, API, options, g1.e_2.a_2.c);
    }

    @Override
    public final g_2<Void> a(r_2 telemetryData) {
        h_2.a_2 builder = h_2.a();
        builder.d(f_2.a);
        builder.c(false);
        builder.b(new TelemetryRequestCallback(telemetryData));
        return i(builder.a());
    }
}
