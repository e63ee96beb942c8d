/*
 * A text view that runs a 60-second countdown through VerifyCodeTimer and can resume it in a later
 * view through a KeyValueStore entry. start begins a full countdown. destory saves an equivalent
 * start time under timeKey. setTimeKey reads that time back and starts a timer for whatever is
 * left of the 60 seconds. The timer's end callback goes to resetTiming, which clears the timing
 * flag and passes the end on to the optional CountdownListener. The store is created in the
 * constructor, so setTimeKey can run any time after construction.
 */
package com.ixvivel.gangchang.view.countdown;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.KeyValueStore;

import app.countdown.CountdownListener;
import app.countdown.VerifyCodeTimer;

public class CountDownTextView extends AppCompatTextView {

    private KeyValueStore store;

    //剩余时间存储key
    private String timeKey = "CountDownTextViewTime";

    private VerifyCodeTimer timer;

    /**
     * True from start, or from a resumed setTimeKey, until resetTiming, stop or destory clears it.
     */
    private boolean timing = false;

    private CountdownListener callBack;

    /**
     * Cancels the running timer and stores now − 60 000 + timeLeft. With 20 000 ms left, that is
     * now − 40 000; a setTimeKey 5 000 ms later sees a diff of 45 000 and resumes with 15 000 ms.
     * Nothing is stored if no timer was ever created.
     */
    public void destory() {
        if (timer != null) {
            timer.cancel();
            timing = false;
            //按剩余时间倒推出等效的开始时间保存
            store.setLongData(timeKey, System.currentTimeMillis() - 60 * 1000 + timer.getTimeLeft());
        }
    }

    /**
     * The timer itself keeps resetTiming, which hands the end on to this listener.
     */
    public void setCallBack(CountdownListener callBack) {
        this.callBack = callBack;
    }

    /**
     * @param timeKey 用来保存退出时间的key值
     */
    public void setTimeKey(String timeKey) {
        // A missing key reads as 0, which gives a huge diff, so no timer starts.
        this.timeKey = timeKey;
        long time = System.currentTimeMillis();
        long lastTime = store.getLongData(timeKey, 0);
        long diff = time - lastTime;
        // diff must be strictly between 0 and 60 000 ms. A saved time 45 000 ms ago gives a 15 000
        // ms timer, and a saved time in the future (negative diff) starts nothing.
        if (diff > 0 && diff < 60 * 1000) {
            timer = new VerifyCodeTimer(60 * 1000 - diff, this);
            timer.setCallBack(this::resetTiming);
            timer.start();
            timing = true;
        }
    }

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStore(context);
    }


    private void initStore(Context context) {
        store = KeyValueStore.make();
    }

    public void start() {
          // Always a full 60 000 ms countdown, the same span that destory and setTimeKey use for
          // their arithmetic.
          timer = new VerifyCodeTimer(60*1000, this);
          timer.setCallBack(this::resetTiming);
          timer.start();
          timing = true;
    }

    public void stop() {
        // Calls onFinish directly after cancel so the end handling runs at once. timer is only set
        // by start or a resuming setTimeKey, so one of those must run first.
        timer.cancel();
        timer.onFinish();
        timing = false;
    }

    /**
     * The timer's end callback: clears the flag and then notifies the listener, if one is set.
     */
    private void resetTiming(){
        timing = false;
        if (callBack != null) {
            callBack.onFinish();
        }
    }

    public boolean isTiming() {
        return timing;
    }
}
