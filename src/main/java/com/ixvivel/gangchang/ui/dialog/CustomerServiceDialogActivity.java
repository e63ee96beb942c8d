package com.ixvivel.gangchang.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.CustomerServiceDialog;

import app.util.TransitionUtils;

/**
 * Hosts the customer service dialog in its own activity, so any Activity can show it through
 * showDialog. The activity lives only as long as the dialog.
 */
public class CustomerServiceDialogActivity extends Activity implements DialogInterface.OnDismissListener {
    private CustomerServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionUtils.alphaInAndOut(this);
        if (dialog == null) {
            dialog = new CustomerServiceDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setOnDismissListener(this);
    }

    /**
     * Any dismissal ends the activity. The transition is applied again after finish so the exit
     * fades as well.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
        TransitionUtils.alphaInAndOut(this);
    }

    public static void showDialog(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerServiceDialogActivity.class));
    }
}
