/*
 * Typed flag descriptors, each with an id, name and default value, that add themselves to the
 * shared registry as they are built; BooleanFlag, created through ofBoolean, is the concrete
 * Boolean subtype.
 */
package app.flags;

@Deprecated
public abstract class Flag<T> {

    private final int id;
    private final String name;
    private final T defaultValue;

    @Deprecated
    public static BooleanFlag ofBoolean(int id, String name, Boolean defaultValue) {
        return new BooleanFlag(id, name, defaultValue);
    }

    @Deprecated
    public static class BooleanFlag extends Flag<Boolean> {

        public BooleanFlag(int id, String name, Boolean defaultValue) {
            super(id, name, defaultValue);
        }

    }

    /**
     * Private, so only classes nested in Flag, such as BooleanFlag, can extend it.
     */
    private Flag(int id, String name, T defaultValue) {
        this.id = id;
        this.name = name;
        this.defaultValue = defaultValue;
        // Registering here means a flag is in the registry from the moment it is constructed.
        FlagRegistryHolder.getRegistry().register(this);
    }
}
