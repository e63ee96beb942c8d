/*
 * Process-wide minutes:seconds stopwatch that writes its text into every registered TextView. All
 * state is static, and builder() only returns a shared handle for chained calls. start() posts a
 * delayed START message; each START tick adds a second, formats the text, posts the next tick and
 * refreshes the views. stop() drops pending ticks and sends STOP, which redraws the current count
 * without adding to it. destroy() resets the count and forgets the views; stop/start alone keeps
 * the count.
 */
package app.helper;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;

public class StopwatchDisplay {

    // 秒表状态
    enum TimerState {
        STOP(0), START(1), CLEAR(-1);

        int value;

        TimerState(int i) {
            value = i;
        }
    }

    private static int status = TimerState.STOP.value;

    private static int elapsedSeconds;
    /**
     * Created with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that first loads this class.
     */
    private final static Handler tickHandler = new TickHandler();
    private final static ArrayList<TextView> views = new ArrayList<>(8);
    private static String displayText = "";

    private static volatile StopwatchDisplay instance = null;

    // 生成实例
    public static StopwatchDisplay builder() {
        if (instance == null) {
            synchronized (StopwatchDisplay.class) {
                if (instance == null) {
                    instance = new StopwatchDisplay();
                }
            }
        }

        return instance;
    }

    private static void pushTextToViews() {
        for (TextView view : views) {
            view.setText(displayText);
        }
    }

    /**
     * Minutes are not capped at 59. For example, 125 gives m=2, s=5 and "02:05", while 6000 gives
     * "100:00".
     */
    public static String format(int seconds) {
        StringBuilder sb = new StringBuilder();

        int m = seconds / 60;
        int s = seconds % 60;

        if (m < 10)
            sb.append(0);
        sb.append(m);
        sb.append(":");
        if (s < 10)
            sb.append(0);
        sb.append(s);

        return sb.toString();
    }

    public StopwatchDisplay add(TextView view) {
        // Registering a view twice has no effect, so each view is updated once per tick.
        if (!views.contains(view)) {
            views.add(view);
        }
        return instance;
    }

    public void destroy() {
        status = TimerState.STOP.value;
        elapsedSeconds = 0;
        // No STOP message is sent here, so displayText keeps its last value until the next tick.
        tickHandler.removeMessages(TimerState.START.value);
        views.clear();
    }

    public StopwatchDisplay remove(TextView view) {
        views.remove(view);
        return instance;
    }

    public void start() {
        if (status == TimerState.STOP.value) {
            status = TimerState.START.value;
            // The first tick arrives after one second, so views first show "00:01"; start() does
            // not draw "00:00".
            tickHandler.sendEmptyMessageDelayed(status, 1000);
        }
    }

    public void stop() {
        if (status == TimerState.START.value) {
            status = TimerState.STOP.value;
            tickHandler.removeMessages(TimerState.START.value);
            // The STOP message makes the handler redraw with the current count after the pending
            // ticks are removed.
            tickHandler.sendEmptyMessage(status);
        }
    }

    private static class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int status = msg.what;
            if (status == TimerState.START.value) {
                elapsedSeconds++;
                displayText = format(elapsedSeconds);
                tickHandler.sendEmptyMessageDelayed(status, 1000);
            } else if (status == TimerState.STOP.value) {
                displayText = format(elapsedSeconds);
            }

            refreshViews();
        }
    }

    static void refreshViews() {
        pushTextToViews();
    }

    private StopwatchDisplay() {
    }

    public int getStatus() {
        return status;
    }
}
