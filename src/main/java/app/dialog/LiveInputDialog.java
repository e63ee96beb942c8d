/*
 * Bottom-anchored, full-width text input dialog that opens with the soft keyboard shown and closes
 * itself when the keyboard hides. initViews wires the send button and registers a KeyboardHelper
 * observer on the host Activity. dismiss hides the keyboard and removes that observer before
 * closing. Non-blank trimmed text goes to the registered TextSendListener and closes the dialog,
 * while blank input shows a toast and keeps it open.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.util.KeyboardHelper;
import app.util.ToastUtils;

public class LiveInputDialog extends BaseDialog {

    private EditText inputEditText;
    private TextView sendTextView;
    private TextSendListener textSendListener;

    /**
     * Holds the observer registered in initViews so dismiss can remove it from the same Activity.
     */
    private KeyboardHelper keyboardHelper;

    public LiveInputDialog(Context context) {
        super(context, R.style.InputDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_live_input_layout;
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
    protected void initViews() {
        inputEditText = findViewById(R.id.view_video_live_tvInput);
        sendTextView = findViewById(R.id.view_video_live_tvSend);
        inputEditText.setText("");
        sendTextView.setOnClickListener(this::onSendClick);

        keyboardHelper = new KeyboardHelper();
        // Requires the context to be an Activity; the callback's height is passed along but only
        // the show flag is used.
        keyboardHelper.observeSoftKeyboard((Activity) context, (hight, show) -> {
            onKeyboardVisibilityChanged(hight, show);
        });
    }

    @Override
    protected void applyWindowLayout(Window window) {
        super.applyWindowLayout(window);
        // Asks for the soft keyboard as soon as the dialog's window appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void dismiss() {
        KeyboardHelper.hideKeyboard(context, inputEditText);
        // Removing the observer stops later keyboard changes from reaching
        // onKeyboardVisibilityChanged after closing.
        keyboardHelper.removeGlobalOnLayoutListener((Activity) context);
        super.dismiss();
    }

    private void onSendClick(View v) {
        // Trimming makes whitespace-only input count as empty, e.g. "  " becomes "" and triggers
        // the toast.
        String text = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (textSendListener != null) textSendListener.onTextSend(text);
            dismiss();
        } else {
            ToastUtils.showToastShort(context, "请输入您想说的话");
        }
    }

    private void onKeyboardVisibilityChanged(int height, boolean show) {
        // Any report of the keyboard hiding closes the dialog, so the dialog lives only while the
        // keyboard is up.
        if (!show) dismiss();
    }

    /**
     * Stores a single listener; a later call replaces it, and with null a send still dismisses the
     * dialog.
     */
    public void sendTextSendListener(TextSendListener textSendListener) {
        this.textSendListener = textSendListener;
    }

    public interface TextSendListener {
        void onTextSend(String text);
    }
}
