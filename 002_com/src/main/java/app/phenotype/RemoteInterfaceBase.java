/*
 * Keeps a binder and its interface descriptor, so subclasses meet IInterface by returning that
 * binder from asBinder.
 */
package app.phenotype;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteInterfaceBase implements IInterface {

    private final IBinder binder;
    private final String interfaceDescriptor;

    protected RemoteInterfaceBase(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.interfaceDescriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
