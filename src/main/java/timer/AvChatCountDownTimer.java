package timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts a call's paid time down on the main thread: onTick with the full time at start, then with
 * the time left after each interval, and onFinish when it has run out. Pause and resume hold and
 * continue the count; stop ends it and reset puts it back to the full time, both without onFinish.
 */
public class AvChatCountDownTimer implements TimerControl {

    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private long millisLeft;
    private TimerState state;
    private TimerListener listener;

    public AvChatCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
        this.millisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        handler.removeCallbacks(tick);
        millisLeft = millisInFuture;
        state = TimerState.START;
        if (listener != null) {
            listener.onTick(millisLeft);
        }
        handler.postDelayed(tick, interval);
    }

    @Override
    public void resume() {
        if (state == TimerState.PAUSE) {
            state = TimerState.START;
            handler.postDelayed(tick, interval);
        }
    }

    @Override
    public void pause() {
        if (state == TimerState.START) {
            handler.removeCallbacks(tick);
            state = TimerState.PAUSE;
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(tick);
        state = TimerState.FINISH;
    }

    @Override
    public void reset() {
        handler.removeCallbacks(tick);
        millisLeft = millisInFuture;
        state = null;
    }

    private void tick() {
        millisLeft -= interval;
        if (millisLeft <= 0) {
            millisLeft = 0;
            state = TimerState.FINISH;
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            if (listener != null) {
                listener.onTick(millisLeft);
            }
            handler.postDelayed(tick, interval);
        }
    }
}
