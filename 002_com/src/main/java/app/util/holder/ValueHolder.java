/*
 * Declares a generic type whose get returns a value of type V.
 */
package app.util.holder;

import u7.a_2;

public interface ValueHolder<V>
    extends AppLogger<V>,
    a_2<V> {

    public V get();
}
