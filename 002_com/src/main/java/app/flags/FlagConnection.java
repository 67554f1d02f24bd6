/*
 * Holds a connected state, initially false, and a FlagProvider, initially null.
 */
package app.flags;

public final class FlagConnection {
    private boolean connected = false;
    private FlagProvider provider = null;
}
