package ek;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the device with a pattern of off/on durations in ms (Vibrator's pattern form).
 */
public class VibrateHelper {

    /**
     * @param pattern off/on durations in ms; an empty pattern (or all zeros) vibrates not at all
     * @param repeat  index in the pattern to repeat from, -1 for once
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        if (pattern == null || !hasDuration(pattern)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }

    private static boolean hasDuration(long[] pattern) {
        for (long duration : pattern) {
            if (duration > 0) {
                return true;
            }
        }
        return false;
    }
}
