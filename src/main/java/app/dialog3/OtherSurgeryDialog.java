/*
 * A bottom-anchored, full-width dialog lets the user type a surgical procedure and returns the
 * trimmed text through OnSaveListener. The cancel button only dismisses, while the confirm button
 * validates the text before anything is passed on.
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

public class OtherSurgeryDialog extends BaseDialog {

    private final OnSaveListener listener;
    private EditText surgeryEditText;

    public OtherSurgeryDialog(Context context, OnSaveListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void initViews() {
        surgeryEditText = (EditText) findViewById(R.id.dialog_other_surgery_et);
        findViewById(R.id.dialog_other_surgery_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_other_surgery_sure).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The null check wraps the whole handler, so without a listener confirm neither
                // validates nor closes the dialog.
                if (listener != null) {
                    String temp = surgeryEditText.getText().toString().trim();
                    // Input such as "  " trims to an empty string, which shows the inline error
                    // and keeps the dialog open for correction.
                    if (TextUtils.isEmpty(temp)) {
                        surgeryEditText.setError("请填写手术术式");
                    } else {
                        // The dialog closes first, and then onSave receives the non-empty trimmed
                        // text.
                        dismiss();
                        listener.onSave(temp);
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_other_surgery;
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
