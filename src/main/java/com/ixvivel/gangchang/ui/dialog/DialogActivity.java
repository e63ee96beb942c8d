package com.ixvivel.gangchang.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.helper.DialogUtil;

import app.util.TransitionUtils;

public class DialogActivity extends Activity implements DialogInterface.OnDismissListener {
    /**
     * Static because a listener cannot travel in the Intent. Only one is held at a time: a second
     * showDialog before dismissal replaces the first caller's listener.
     */
    private static View.OnClickListener clickListener;

    private static void dispatchClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public static void showDialog(Builder builder, View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        builder.activity.startActivity(builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionUtils.alphaInAndOut(this);
        Intent intent = getIntent();
        // Extras missing from the Intent come back as null and are passed to DialogUtil unchanged.
        DialogUtil.showDialog(this, intent.getStringExtra("title"), intent.getStringExtra("msg"), intent.getStringExtra("ok"), intent.getStringExtra("cancel"), v -> dispatchClick(v));
        DialogUtil.dismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cleared before finishing so the static field stops referring to the caller's listener
        // once this dialog is gone.
        clickListener = null;
        finish();
        TransitionUtils.alphaInAndOut(this);
    }

    public static class Builder {
        private final Activity activity;
        public String title;
        public String message;
        public String okText;
        public String cancelText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Activity activity, String title, String message, String okText, String cancelText) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.okText = okText;
            this.cancelText = cancelText;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String message) {
            this.message = message;
            return this;
        }

        public Builder setOk(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancel(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * These extra keys must match the ones onCreate reads: "title", "msg", "ok" and "cancel".
         */
        public Intent build() {
            Intent intent = new Intent(activity, DialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("msg", message);
            intent.putExtra("ok", okText);
            intent.putExtra("cancel", cancelText);
            return intent;
        }
    }
}
