/*
 * Receives a coroutine's outcome as an untyped object through resumeWith, alongside the context it
 * runs in.
 */
package app.coroutines;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
