/*
 * A key that can sit below a base key. The constructor flattens any chain of base keys to its
 * root, isKeyOf accepts this key or that root, and tryCast hands an element to the supplied
 * safeCast.
 */
package app.coroutines;

import u7.l_2;

import v7.k_2;

public abstract class ContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final l_2<CoroutineContext.Element, E> safeCast;
    private final CoroutineContext.Key<?> topLevelKey;

    public final boolean isKeyOf(CoroutineContext.Key<?> key) {
        k_2.f(key, "key");
        return key == this || this.topLevelKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        k_2.f(element, "element");
        return (E) this.safeCast.k(element);
    }

    public ContextKey(CoroutineContext.Key<B> baseKey, l_2<? super CoroutineContext.Element, ? extends E> safeCast) {
        k_2.f(baseKey, "baseKey");
        k_2.f(safeCast, "safeCast");
        this.safeCast = (l_2<CoroutineContext.Element, E>) (l_2) safeCast;
        // Example: K is a plain key, B is built on K, and C is built on B, so C.topLevelKey is K;
        // C.isKeyOf(K) is true, while C.isKeyOf(B) is false.
        this.topLevelKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topLevelKey : baseKey;
    }
}
