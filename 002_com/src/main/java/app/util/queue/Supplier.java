/*
 * A functional interface whose single get returns a T, so a lambda can implement it.
 */
package app.util.queue;

import y6.h_2;

@FunctionalInterface
public interface Supplier<T> extends h_2<T> {
    @Override
    public T get();
}
