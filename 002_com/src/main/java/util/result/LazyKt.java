/*
 * Creates a Lazy whose first getValue runs the initializer once under a lock. Mask 2 drops the
 * lock argument, so the instance locks on itself.
 */
package util.result;

import functions.Function0;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

class LazyKt {
    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return (Lazy)(new SynchronizedLazyImpl(initializer, (Object)null, 2, (DefaultConstructorMarker)null));
    }
}
