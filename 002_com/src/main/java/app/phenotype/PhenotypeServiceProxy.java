/*
 * Wraps a remote binder as a PhenotypeService under the descriptor that PhenotypeClient queries.
 */
package app.phenotype;

import android.os.IBinder;

public final class PhenotypeServiceProxy extends RemoteInterfaceBase implements PhenotypeService
{
    PhenotypeServiceProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
    }
}
