// Stand-in for the zbar scanner's QrConfig: only the scan-beep sound id; the stand-in ships no sound, so it is 0.
package cn.bertsir.zbar;

public class QrConfig {

    public static int getDing_path() {
        return 0;
    }
}
