/*
 * Holds two public static integer constants in a final class.
 */
package app.resid;

public final class ResourceIds {
    public static final int resIdFirst = 2131755224;
    public static final int resIdSecond = 2131755225;
}
