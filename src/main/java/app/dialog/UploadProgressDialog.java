/*
 * Centered, full-width, non-cancelable upload progress dialog built on BaseDialog. Its views are
 * looked up in initViews, which runs when the dialog is first created. Until then setMsg and
 * setProgress are silently ignored. show resets the bar to zero on every display after the first.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

public class UploadProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView messageView;

    public UploadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upload_progress;
    }

    @Override
    protected int getAnimationStyle() {
        return R.anim.alpha0_1;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean shouldCancelOnTouchOutside() {
        // This hook runs from onCreate, so it also blocks back-key cancel, while the false return
        // blocks outside-touch cancel.
        setCancelable(false);
        return false;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initViews() {
        progressBar = findViewById(R.id.dialog_upload_pb);
        messageView = findViewById(R.id.dialog_upload_text);
    }

    public void setMsg(String msg) {
        if (messageView != null) messageView.setText(msg);
    }

    /**
     * Example: total 10 and progress 3 show the bar 30% full; the max is set again on each call.
     */
    public void setProgress(int total, int progress) {
        if (progressBar != null) {
            progressBar.setMax(total);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void show() {
        // On the first show progressBar is still null, since onCreate has not yet run, so the bar
        // starts at its layout's value.
        if (progressBar != null) progressBar.setProgress(0);
        super.show();
    }
}
