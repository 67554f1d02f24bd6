/*
 * Groups disposables so they can be torn down together. A volatile disposed flag is checked before
 * and again inside this object's lock. After dispose, the list is detached and each item is
 * disposed outside the lock, and later adds dispose their item at once.
 */
package disposables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements disposable.Disposable, disposable.DisposableContainer {
    /**
     * Created on the first add and set to null by dispose; duplicates are kept.
     */
    List<disposable.Disposable> disposables;
    volatile boolean disposed;

    /**
     * Disposes the item only if delete found and removed it.
     */
    @Override
    public boolean remove(disposable.Disposable item) {
        if (!delete(item)) {
            return false;
        }
        item.dispose();
        return true;
    }

    @Override
    public boolean delete(disposable.Disposable item) {
        Objects.requireNonNull(item, "Disposable item is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            List<disposable.Disposable> list = this.disposables;
            // List.remove drops just the first equal entry.
            if (list != null && list.remove(item)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean add(disposable.Disposable item) {
        Objects.requireNonNull(item, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    List<disposable.Disposable> list = this.disposables;
                    if (list == null) {
                        list = new LinkedList<>();
                        this.disposables = list;
                    }
                    list.add(item);
                    return true;
                }
            }
        }
        // Reached when the container is already disposed: the item is disposed rather than kept,
        // and false is returned.
        item.dispose();
        return false;
    }

    /**
     * Keeps disposing after a failure. One collected error is rethrown through
     * ExceptionHelper.wrapOrThrow, and several become a CompositeException.
     */
    void disposeAll(List<disposable.Disposable> list) {
        List list2 = null;
        if (list == null) {
            return;
        }
        for (disposable.Disposable item : list) {
            try {
                item.dispose();
            } catch (Throwable th) {
                exceptions.Exceptions.throwIfFatal(th);
                if (list2 == null) {
                    list2 = new ArrayList();
                }
                list2.add(th);
            }
        }
        if (list2 != null) {
            if (list2.size() == 1) {
                throw util.ExceptionHelper.wrapOrThrow((Throwable) list2.get(0));
            }
            throw new exceptions.CompositeException(list2);
        }
    }

    @Override
    public void dispose() {
        if (this.disposed) {
            return;
        }
        List<disposable.Disposable> list;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            // Setting the flag and taking the list in one locked step lets only one caller dispose
            // the items.
            this.disposed = true;
            list = this.disposables;
            this.disposables = null;
        }
        disposeAll(list);
    }
}
