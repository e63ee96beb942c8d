/*
 * Holds two int constants, each named after its own hexadecimal literal.
 */
package ids;

public final class MiscIds {
    public static final int misc7f110005 = 0x7f110005;
    public static final int misc7f1100f8 = 0x7f1100f8;
}
