/*
 * Single callback fired when a countdown reaches its end.
 */
package app.countdown;

public interface CountdownListener {
    void onFinish();
}
