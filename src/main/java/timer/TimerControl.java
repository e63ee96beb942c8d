/*
 * Lifecycle commands a timer exposes: start, resume, pause, stop, reset.
 */
package timer;

public interface TimerControl {

    void start();

    void resume();

    void pause();

    void stop();

    void reset();
}
