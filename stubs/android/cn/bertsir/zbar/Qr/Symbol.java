// Stand-in for the zbar scanner's Symbol: process-wide scan settings the app sets (no decoder reads them here).
package cn.bertsir.zbar.Qr;

public class Symbol {

    public static int scanType;
    public static boolean is_only_scan_center;
    public static int screenWidth;
    public static int screenHeight;
}
