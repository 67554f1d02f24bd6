/*
 * Narrows Queue so that poll declares no checked exception and returns the element directly.
 */
package app.util.queue;

public interface ElementQueue<T> extends Queue<T> {
    @Override
    public T poll();
}
