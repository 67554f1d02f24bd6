/*
 * Holds three fixed Android resource identifiers as compile-time int constants.
 */
package app.res.ids;

public final class ResourceIds {
    public static final int resIdFirst = 0x7f100143;
    public static final int resIdSecond = 0x7f10014f;
    public static final int resIdThird = 0x7f100150;
}
