/*
 * A bottom sheet sized to 80% of the screen height below the status bar shows a titled HTML
 * agreement in a WebView and lets the page report a confirmation back to native code. initViews
 * sets the title, loads the HTML string and registers this dialog as a JavaScript object. When the
 * page calls confirm_withdrawal, the call moves to the UI thread and reaches the OnActionListener.
 * onDestroy releases the WebView and is left to the owner to call.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.libs.views.statusbar.StatusHeight;

import app.click.ThrottledClickListener;
import app.dialog.BaseDialog;
import app.util.ScreenUtils;

public class WithdrawRuleDialog extends BaseDialog {
    private Activity activity;

    private TextView titleView;
    private ImageView closeView;
    private WebView webView;
    private String title;
    private String content;

    private OnActionListener actionListener;

    public WithdrawRuleDialog(Context context, String title, String content) {
        super(context);
        // The cast requires the context to be an Activity, otherwise construction throws
        // ClassCastException. The activity is later needed for runOnUiThread.
        this.activity = (Activity) context;
        this.title = title;
        this.content = content;
    }


    private void fireAction() {
        if (actionListener != null) {
            actionListener.onClickListener();
        }
    }


    /**
     * Exposed to page scripts under the name zhgc. WebView calls such methods on a background
     * thread, hence the hop to the UI thread, and the call is skipped once the activity is
     * finishing.
     */
    @JavascriptInterface
    public void confirm_withdrawal() {
        if (activity != null && !activity.isFinishing()) {
            WithdrawRuleDialog withdrawRuleDialog = this;
            activity.runOnUiThread(() -> withdrawRuleDialog.fireAction());
        }
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_withdraw_rule_tv_title);
        closeView = (ImageView) findViewById(R.id.dialog_withdraw_rule_iv_close);
        webView = (WebView) findViewById(R.id.dialog_withdraw_rule_webview_content);

        // A null or empty title falls back to a default agreement heading.
        if (TextUtils.isEmpty(title)) {
            title = "服务合作协议";
        }
        titleView.setText(title);
        closeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        //js 交互
        webView.addJavascriptInterface(this, "zhgc");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_withdraw_rule_layout;
    }


    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected int getHeight2() {
        // For example, a 2000-pixel screen with an 80-pixel status bar gives (2000 - 80) * 0.8 =
        // 1536 pixels.
        return (int) ((ScreenUtils.getScreenHeight(getContext()) - StatusHeight.getInstance().getHeight(getContext())) * 0.8f);
    }


    /**
     * Removes the WebView's child views and destroys it; the WebView cannot be used after this.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onClickListener();
    }
}
