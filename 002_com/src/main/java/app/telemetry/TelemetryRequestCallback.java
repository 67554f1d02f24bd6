/*
 * Carries one data object into a service call. accept casts the client to TelemetryService, casts
 * its C() result to TelemetryServiceInterface, calls K with the data, and then calls c(null) on
 * the completion source.
 */
package app.telemetry;

import android.os.RemoteException;

import f2.h_2;

import h1.i_2;

import k1.r_2;

public final class TelemetryRequestCallback implements i_2 {
    public final r_2 data;

    public TelemetryRequestCallback(r_2 data) {
        this.data = data;
    }

    @Override
    public final void accept(Object client, Object completionSource) throws RemoteException {
        TelemetryService service = (TelemetryService) client;
        h_2 source = (h_2) completionSource;
        int flags = TelemetryClient.DEFAULT_FLAGS;
        ((TelemetryServiceInterface) service.C()).K(this.data);
        // Runs only after K returns; a RemoteException from K propagates, and this call is
        // skipped.
        source.c(null);
    }
}
