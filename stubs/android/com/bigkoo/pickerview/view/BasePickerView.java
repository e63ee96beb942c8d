// Stand-in for Android-PickerView's BasePickerView: shows a picker's content in an android AlertDialog with title, 确定 (confirm) and 取消 (cancel) buttons, and remembers the view given to show(View).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    /** Builds the picker's widgets for this showing. */
    protected abstract View createContent();

    /** Called when the user confirms; delivers the chosen value to the listener. */
    protected abstract void returnData();

    public void show() {
        show(null);
    }

    public void show(View v) {
        clickView = v;
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setView(createContent())
                .setPositiveButton("确定", (d, which) -> returnData())
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        if (options.submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.submitColor);
        }
        if (options.cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
        }
    }
}
