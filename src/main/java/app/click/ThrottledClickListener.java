/*
 * Drops any click that arrives within minIntervalMillis of the last accepted one, and hands each
 * accepted click to the subclass's onLimitClick.
 */
package app.click;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public int minIntervalMillis = 800; //最小点击间隔,默认为800ms
    public long lastClickTime = 0;

    public ThrottledClickListener() {
    }
    public ThrottledClickListener(int minIntervalMillis) {
        this.minIntervalMillis = minIntervalMillis;
    }
    public abstract void onLimitClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged, and the comparison is strict: with 800
        // ms, a click exactly 800 ms after the last is dropped.
        if (now - lastClickTime > minIntervalMillis) {
            lastClickTime = now;
            onLimitClick(v);//代理执行具体方法
        }
    }
}
