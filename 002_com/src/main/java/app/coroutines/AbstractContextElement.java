/*
 * A base context element that stores its key and sends fold, get, minusKey and plus to
 * CoroutineContext.Element.ElementHelpers, passing itself as the element. A subclass only supplies
 * the key through the constructor, and getKey returns that same object.
 */
package app.coroutines;

import u7.p_2;

import v7.k_2;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    /**
     * Fixed at construction and compared by the helpers when matching keys.
     */
    private final CoroutineContext.Key<?> key;

    @Override // app.coroutines.CoroutineContext.Element
    public <R> R fold(R acc, p_2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.ElementHelpers.fold(this, acc, operation);
    }

    @Override // app.coroutines.CoroutineContext.Element
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // The unchecked cast to E relies on the helper returning only an element whose key matches
        // the requested one.
        return (E) CoroutineContext.Element.ElementHelpers.get(this, key);
    }

    @Override // app.coroutines.CoroutineContext.Element
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override // app.coroutines.CoroutineContext.Element
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementHelpers.minusKey(this, key);
    }

    @Override // app.coroutines.CoroutineContext.Element
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.Element.ElementHelpers.plus(this, coroutineContext);
    }

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        k_2.f(key, "key");
        this.key = key;
    }
}
