/*
 * Provides a shared disposable that does nothing and acts as an always-empty queue. Its helpers
 * hand an observer this value before ending it with completion or an error.
 */
package disposables;

import reactive.Observer;

public enum EmptyDisposable implements fuseable.QueueDisposable<Object> {
    INSTANCE,
    NEVER;

    public static void complete(Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable throwable, Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(throwable);
    }

    @Override
    public void clear() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Rejected with UnsupportedOperationException; poll returns null and isEmpty returns true.
     */
    @Override
    public boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null;
    }

    // only the asynchronous fusion mode is granted
    @Override
    public int requestFusion(int mode) {
        return mode & 2;
    }
}
