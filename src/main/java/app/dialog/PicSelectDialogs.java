/*
 * Static factory for a bottom-sheet photo-source dialog with camera, gallery and cancel buttons.
 * makeDialogForGetPic inflates the layout and routes all three buttons to one caller-supplied
 * listener, which must tell them apart by view id. It then styles the window full-width,
 * content-height and bottom-aligned with the bottom animation. The dialog is returned unshown, and
 * the buttons do not dismiss it themselves.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.gangchang.R;

public class PicSelectDialogs {

    /**
     * 设置 dialog 的基本样式,宽高, 显示位置
     */
    private static void applyDialogWindowStyle(Window window) {
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
    }

    /**
     * 返回一个dialog, 可选照片资源
     */
    public static Dialog makeDialogForGetPic(Activity ctx, View.OnClickListener onClick) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        // With a null parent the root gets no parent layout params; its size comes from the window
        // attributes set below.
        View rootView = inflater.inflate(R.layout.dialog_for_getpic_layout, null);
        rootView.findViewById(R.id.dialog_for_getpic_btn_camera).setOnClickListener(onClick);
        rootView.findViewById(R.id.dialog_for_getpic_btn_photos).setOnClickListener(onClick);
        rootView.findViewById(R.id.dialog_for_getpic_btn_cancle).setOnClickListener(onClick);
        Dialog ret = new Dialog(ctx, R.style.DialogStyleNoFullBGChange);
        ret.setContentView(rootView);
        ret.setCanceledOnTouchOutside(true);
        // Window styling follows setContentView, the same order BaseDialog.onCreate uses.
        applyDialogWindowStyle(ret.getWindow());
        return ret;
    }
}
