package app.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * 获取验证码倒计时
 */
public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;
    private CountdownListener callback;

    private long timeLeft;


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countTextView     The text view that shows the countdown.
     */
    public VerifyCodeTimer(long millisInFuture, TextView countTextView) {
        // Ticks every 1000 ms.
        super(millisInFuture, 1000);
        textView = countTextView;
        // The text view is disabled at construction, before start() is called, and is only enabled
        // again in onFinish.
        textView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        timeLeft = 0;
        textView.setText("重获验证码");
        textView.setEnabled(true);
        if ( callback != null){
            callback.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeLeft = millisUntilFinished;
        // Integer division rounds down, so 59 800 ms shows as 59 seconds.
        long second = millisUntilFinished / 1000;
        textView.setText(String.format(Locale.CHINA, "%d秒后重新获取", second));
    }

    //获取剩余时间
    public long getTimeLeft() {
        return timeLeft;
    }

    public void setCallBack(CountdownListener callBack){
        this.callback = callBack;
    }
}
