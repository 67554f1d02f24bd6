/*
 * Binder interface for a wrapped object, with a stub base class that resolves an IBinder to either
 * the local implementation or a proxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
  public static abstract class ObjectWrapperStub extends w1.b_2 implements ObjectWrapper {
    public ObjectWrapperStub() {
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }
    
    /**
     * A null binder gives null. If the binder's local interface implements ObjectWrapper, it is
     * returned directly; otherwise calls go through an ObjectWrapperProxy. The descriptor must
     * match the one passed to the constructor for the local lookup to succeed.
     */
    public static ObjectWrapper asInterface(IBinder param1IBinder) {
      if (param1IBinder == null)
        return null; 
      IInterface iInterface = param1IBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      return (iInterface instanceof ObjectWrapper) ? (ObjectWrapper)iInterface : new ObjectWrapperProxy(param1IBinder);
    }
  }
}
