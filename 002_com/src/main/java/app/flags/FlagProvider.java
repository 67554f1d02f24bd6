/*
 * Binder interface for reading typed flag values: init takes a wrapper, and each getter takes a
 * flag name, a fallback default and an int source, and may throw RemoteException.
 */
package app.flags;

import android.os.IInterface;
import android.os.RemoteException;

import app.dynamic.a_2;

public interface FlagProvider extends IInterface {
    void init(a_2 wrapper) throws RemoteException;

    boolean getBooleanFlagValue(String name, boolean defaultValue, int source) throws RemoteException;

    int getIntFlagValue(String name, int defaultValue, int source) throws RemoteException;

    long getLongFlagValue(String name, long defaultValue, int source) throws RemoteException;

    String getStringFlagValue(String name, String defaultValue, int source) throws RemoteException;
}
