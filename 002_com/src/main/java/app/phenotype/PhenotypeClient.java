/*
 * Binds to a remote phenotype service. It supplies GmsClient with a descriptor, a start action and
 * a minimum version, and turns the connected binder into a PhenotypeService, either in-process or
 * proxied.
 */
package app.phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import g1.ConnectionManager;

import k1.ClientSettings;

import k1.GmsClient;

public final class PhenotypeClient extends GmsClient
{
    public PhenotypeClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionManager.ConnectedListener connectedListener, ConnectionManager.FailedListener failedListener)
    {
        // 51 and both listeners go straight to GmsClient, which handles them.
        super(context, looper, 51, clientSettings, connectedListener, failedListener);
    }

    @Override
    protected final String getServiceDescriptor()
    {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    protected final String getStartServiceAction()
    {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final int getMinApkVersion()
    {
        return 11925000;
    }

    /**
     * A null binder gives null. A local object that implements PhenotypeService is returned
     * directly, and anything else is wrapped in a PhenotypeServiceProxy.
     */
    @Override
    protected final IInterface createServiceInterface(IBinder iBinder)
    {
        if (iBinder == null)
        {
            return null;
        }

        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        if (iInterface instanceof PhenotypeService)
        {
            return (PhenotypeService) iInterface;
        }

        return new PhenotypeServiceProxy(iBinder);
    }
}
