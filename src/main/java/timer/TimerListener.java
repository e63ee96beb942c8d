/*
 * Callback that receives each tick's remaining milliseconds and the final finish.
 */
package timer;

public interface TimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
