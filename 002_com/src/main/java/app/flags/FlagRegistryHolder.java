/*
 * Process-wide holder owning one FlagRegistry and one FlagConnection. The static initializer
 * creates the single instance when the class loads, and getRegistry returns its registry, which
 * Flag constructors use to register themselves.
 */
package app.flags;

public final class FlagRegistryHolder {

    private static FlagRegistryHolder instance;
    private final FlagRegistry registry = new FlagRegistry();
    private final FlagConnection connection = new FlagConnection();

    private FlagRegistryHolder() {
    }

    public static FlagRegistry getRegistry() {
        return getInstance().registry;
    }

    static {
        FlagRegistryHolder holder = new FlagRegistryHolder();
        synchronized (FlagRegistryHolder.class) {
            instance = holder;
        }
    }

    private static synchronized FlagRegistryHolder getInstance() {
        return instance;
    }
}
