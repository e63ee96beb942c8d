package ids;

/**
 * Each name repeats its own hex value, so a changed value needs a renamed constant.
 */
public final class ColorIds {
    public static final int color7f06003d = 0x7f06003d;
    public static final int color7f06006e = 0x7f06006e;
    public static final int color7f060077 = 0x7f060077;
}
