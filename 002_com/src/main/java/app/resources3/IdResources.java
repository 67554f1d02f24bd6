/*
 * Holds one layout resource id as a compile-time int constant.
 */
package app.resources3;

public final class IdResources {
    public static final int layoutId = 2131755522;
}
