/*
 * A context with no elements, shared through the single INSTANCE because the constructor is
 * private. fold returns the initial value without running the operation, get returns null,
 * minusKey returns itself, and plus returns the other context, so the empty context leaves the
 * other context unchanged when added. Arguments still go through their non-null check.
 */
package app.coroutines;

import java.io.Serializable;

import u7.p_2;

import v7.k_2;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    private EmptyCoroutineContext() {
    }

    @Override // app.coroutines.CoroutineContext
    public <R> R fold(R initial, p_2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        k_2.f(operation, "operation");
        return initial;
    }

    @Override // app.coroutines.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        k_2.f(key, "key");
        return null;
    }

    public int hashCode() {
        // A constant is consistent here because code outside this class can only reach the one
        // INSTANCE.
        return 0;
    }

    @Override // app.coroutines.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        k_2.f(key, "key");
        return this;
    }

    @Override // app.coroutines.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        k_2.f(context, "context");
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
