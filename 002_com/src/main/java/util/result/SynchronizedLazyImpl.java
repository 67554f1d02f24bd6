/*
 * Computes a lazy value once by double-checked locking. A volatile read returns an initialized
 * value without locking, and the first caller to find the sentinel runs the initializer inside the
 * lock. After a successful run the initializer is dropped. If the initializer throws, the sentinel
 * stays, so a later call tries again.
 */
package util.result;

import java.io.Serializable;

import functions.Function0;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private volatile Object _value;
    private final Object lock;

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = (Object)(lock == null ? this : lock);
    }

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this._value != UninitializedValue.INSTANCE;
    }

    @Override
    public T getValue() {
        Object currentValue = this._value;
        Object uninitialized = UninitializedValue.INSTANCE;
        if (currentValue != uninitialized) {
            return (T) currentValue;
        } else {
            synchronized(this.lock) {
                Object value = this._value;
                if (value == uninitialized) {
                    Function0<? extends T> initializerFunction = this.initializer;
                    Intrinsics.checkNotNull(initializerFunction);
                    value = initializerFunction.invoke();
                    this._value = value;
                    // Clearing the initializer releases whatever it captured once the value is
                    // stored.
                    this.initializer = (Function0)null;
                }

                return (T) value;
            }
        }
    }

    @Override
    public String toString() {
        // Calls getValue only when the value is already initialized, so printing never triggers
        // the initializer.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
