/*
 * Runs an Alipay order on a background thread and turns the returned status into a toast and a
 * local broadcast. The flow is getInstance(activity), then pay(orderInfo); the worker thread posts
 * the result map to the handler as message 10. The handler maps resultStatus to a PayResultCode
 * and broadcasts it with action "action_pay_callback". The instance and the activity are static
 * and shared.
 */
package app.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import app.util.LogUtils;
import app.util.ToastUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PayHelper {
    /**
     * Holds whatever activity was last passed to getInstance; PayTask, the toasts and the
     * broadcast manager all use it.
     */
    private static Activity activity;
    private static PayHelper instance;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    LogUtils.i("payResult = " + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = payResult.getResultStatus();
                    Intent intent = new Intent("action_pay_callback");
                    // Only "9000" counts as SUCCESS; "8000" (still confirming) is also reported as
                    // FAIL, so listeners must not treat FAIL as final for that case.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToastShort(activity, "支付成功");
                        intent.putExtra("code", PayResultCode.SUCCESS);
                        intent.putExtra("type", "zfb");
                    } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
                        ToastUtils.showToastShort(activity, "支付结果确认中");
                        intent.putExtra("code", PayResultCode.FAIL);
                        intent.putExtra("type", "zfb");
                    } else if (TextUtils.equals(resultStatus, "4000")) {// 该笔订单支付失败
                        ToastUtils.showToastShort(activity, payResult.getMemo());
                        intent.putExtra("code", PayResultCode.FAIL);
                        intent.putExtra("type", "zfb");
                    } else if (TextUtils.equals(resultStatus, "6001")) {// 用户中途取消
                        intent.putExtra("code", PayResultCode.CANCEL);
                        intent.putExtra("type", "zfb");
                    } else {// 该笔订单支付失败
                        ToastUtils.showToastShort(activity, "支付失败");
                        intent.putExtra("code", PayResultCode.FAIL);
                        intent.putExtra("type", "zfb");
                    }

                    // Delivered only to receivers registered through LocalBroadcastManager for
                    // "action_pay_callback"; each branch above sets both the "code" and "type"
                    // extras first.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    break;
                case 11:
                    // Shows msg.obj, whatever object it is, through string concatenation.
                    ToastUtils.showToastShort(activity, "检查结果为：" + msg.obj);
                    break;
            }
        }
    };

    public static PayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayHelper();
        }

        // Runs on every call, so a later caller replaces the activity that a payment already in
        // flight will use for its toast and broadcast.
        PayHelper.activity = activity;

        return instance;
    }

    private PayHelper() {

    }

    public void pay(final String orderInfo) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment finishes, which is why it runs on a separate thread
            // instead of the caller's.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 10;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
