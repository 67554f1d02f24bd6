/*
 * Accumulates registered Flag instances in an ArrayList, keeping insertion order; register appends
 * without checking for duplicates.
 */
package app.flags;

import java.util.ArrayList;
import java.util.Collection;

public class FlagRegistry {

    private final Collection<Flag> flags = new ArrayList<>();
    private final Collection<Object> listeners = new ArrayList<>();
    private final Collection<Object> extras = new ArrayList<>();

    public final void register(Flag flag) {
        flags.add(flag);
    }

}
