/*
 * Extends Queue with elementAt, which takes an int index and returns an int.
 */
package app.util.queue;

public interface IndexedQueue<T> extends Queue<T> {
    public int elementAt(int n);
}
