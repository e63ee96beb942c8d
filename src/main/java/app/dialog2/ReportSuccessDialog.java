/*
 * Centered confirmation dialog with an alpha animation style whose OK button only dismisses it.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ixvivel.gangchang.R;

import app.dialog.BaseDialog;
import app.util.ScreenUtils;

public class ReportSuccessDialog extends BaseDialog {
    public ReportSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report_success_layout;
    }

    @Override
    protected int getAnimationStyle() {
        // Selects the alpha animation style for showing and hiding the dialog.
        return R.style.anim_alpha_style;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.dialog_report_success_tv_ok).setOnClickListener(this::onOkClick);
    }

    private void onOkClick(View view) {
        dismiss();
    }

    /**
     * Width is 85% of the screen width, truncated to an int: a 1080 px wide screen gives 918 px.
     */
    @Override
    protected int getWidth() {
        return (int) (ScreenUtils.getScreenWidth(context) * 0.85);
    }
}
