/*
 * Declares a minimal queue with clear, isEmpty, offer and poll, where poll may throw any
 * Throwable.
 */
package app.util.queue;

public interface Queue<T> {
    public void clear();

    public boolean isEmpty();

    public boolean offer(T element);

    public T poll() throws Throwable;
}
