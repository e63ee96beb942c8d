/*
 * Shows a version-update prompt with the given text, a confirm button and an optional close
 * button, both reporting to one click listener. The latest dialog is kept in a static field so
 * that cancelDialog can close it later, and each showDialog call replaces that reference.
 */
package app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.util.AppConfig;

/**
 * 版本更新提示对话框
 */
public class UpdateVersionDialog {

    private static Dialog dialog = null;

    public UpdateVersionDialog() {
    }

    public static void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public static void showDialog(Activity activity, String content, final View.OnClickListener listener, boolean cancelable) {
        try {
            dialog = new Dialog(activity, R.style.DialogStyleNoFullBGChange);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_version_layout, null);
            //内容
            TextView tv_content = (TextView) view.findViewById(R.id.dialog_update_version_tv_content);
            //确认
            view.findViewById(R.id.dialog_update_version_tv_btn).setOnClickListener(view1 -> onContentClick(listener, view1));

            tv_content.setText(content);
            //控制关闭按钮的显示或隐藏
            if (!cancelable) {
                // When the dialog is not cancelable, the close button is hidden and
                // setCancelable(false) below also blocks back-press dismissal, leaving confirm as
                // the only button.
                view.findViewById(R.id.dialog_update_version_iv_close).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.dialog_update_version_iv_close).setVisibility(View.VISIBLE);
                //关闭
                view.findViewById(R.id.dialog_update_version_iv_close).setOnClickListener(view12 -> onCloseClick(listener, view12));
            }

            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // The width is four fifths of the configured screen width, so 1080 px gives 864 px;
            // the height wraps the content.
            int width = (int) (AppConfig.getInstance(activity).screenWidth * 4 / 5.0F);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = width;
            // Showing is skipped for a finishing activity, where adding a dialog window can fail.
            if (!activity.isFinishing()) {
                dialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm and close both call the same listener with the clicked view, so the caller tells
     * them apart by view id. Neither handler dismisses the dialog, and a null listener makes the
     * click a no-op.
     */
    private static void onContentClick(View.OnClickListener listener, View view1) {
        if (null != listener) {
            listener.onClick(view1);
        }
    }

    private static void onCloseClick(View.OnClickListener listener, View v) {
        if (null != listener) {
            listener.onClick(v);
        }
    }
}
