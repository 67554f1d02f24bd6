/*
 * Binder proxy for FlagProvider, built from an IBinder and tagged with the provider's interface
 * descriptor string.
 */
package app.flags;

import android.os.IBinder;

import x1.a_2;

public final class FlagProviderProxy extends a_2 implements FlagProvider {
    FlagProviderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.flags.IFlagProvider");
    }
}
