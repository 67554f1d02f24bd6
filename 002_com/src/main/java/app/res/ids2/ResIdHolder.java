/*
 * Holds one fixed Android resource identifier as a compile-time int constant.
 */
package app.res.ids2;

public final class ResIdHolder {
    public static final int resId = 0x7f090162;
}
