/*
 * Three timer states: started, paused and finished.
 */
package timer;

public enum TimerState {
    START,
    PAUSE,
    FINISH
}
