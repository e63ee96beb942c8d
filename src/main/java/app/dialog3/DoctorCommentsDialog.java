/*
 * A bottom-anchored, full-width dialog collects a reply template typed by the doctor and hands the
 * trimmed text to an OnSaveListener. Cancel just dismisses. Save checks the field first, and only
 * when the value is non-empty does it close the dialog and call the listener.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvivel.gangchang.R;

import app.click.ThrottledClickListener;
import app.dialog.BaseDialog;

public class DoctorCommentsDialog extends BaseDialog {

    private final OnSaveListener listener;
    private EditText commentEditText;

    public DoctorCommentsDialog(Context context, OnSaveListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void initViews() {
        commentEditText = (EditText) findViewById(R.id.dialog_doctor_comments_et);
        findViewById(R.id.dialog_doctor_comments_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_doctor_comments_save).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // With no listener the save button does nothing at all: no validation and no
                // dismissal.
                if (listener != null) {
                    String temp = commentEditText.getText().toString().trim();
                    // Whitespace-only input trims to empty and is rejected here, so the field
                    // shows an inline error and the dialog stays open.
                    if (TextUtils.isEmpty(temp)) {
                        commentEditText.setError("请输入回复模板");
                    } else {
                        // Dismissing before the callback means the listener runs with the dialog
                        // already closed.
                        dismiss();
                        listener.onSave(temp);
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_doctor_comments;
    }


    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface OnSaveListener {
        void onSave(String content);
    }
}
