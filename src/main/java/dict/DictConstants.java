/*
 * Holds shared static constants: two eight-byte arrays and a one-space string.
 */
package dict;

/**
 * 字典常量
 */
public class DictConstants {
	public static final byte[] firstBytes=new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
	public static final byte[] secondBytes=new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
	public static String space = " ";
}
