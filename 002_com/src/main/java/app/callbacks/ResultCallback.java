package app.callbacks;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a one-shot lookup: each emitted value goes to onSuccess.
 */
public abstract class ResultCallback<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T value);

    @Override
    public final void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onComplete() {
    }
}
