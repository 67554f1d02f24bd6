/*
 * The connection class for the client telemetry service. It supplies the interface descriptor and
 * the start action strings, turns a binder into a TelemetryServiceInterface, and returns the
 * options' bundle from z. The options come in through the constructor and are kept unchanged.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import k1.h_2;
import k1.u_2;

import v1.f_2;

public final class TelemetryService extends h_2 {
    private final u_2 telemetryData;

    public TelemetryService(Context context, Looper looper, k1.e_2 clientSettings, u_2 options, h1.c_2 callbacks, h1.h_2 failedListener) {
        super(context, looper, 270, clientSettings, callbacks, failedListener);
        // The field named telemetryData holds the options passed in, and z reads them.
        this.telemetryData = options;
    }

    @Override
    protected final String D() {
        // Must match the descriptor that r passes to queryLocalInterface, or the local lookup
        // never finds an object.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean H() {
        return true;
    }

    @Override
    public final int g() {
        return 203400000;
    }

    @Override
    protected final IInterface r(IBinder binder) {
        // A null binder yields null instead of a wrapper.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");

        // queryLocalInterface returns an object only when the service lives in the same process;
        // in that case it is reused, and otherwise the binder is wrapped.
        if (localInterface instanceof TelemetryServiceInterface) {
            return (TelemetryServiceInterface) localInterface;
        }
        return new TelemetryServiceInterface(binder);
    }

    @Override
    public final f1.c_2[] u() {
        return f_2.b;
    }

    @Override
    protected final Bundle z() {
        return this.telemetryData.d();
    }
}
