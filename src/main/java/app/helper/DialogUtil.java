/*
 * Shows one app-wide prompt dialog at a time, held in the static currentDialog. Every showDialog
 * overload and showDialogH fills in defaults and ends in the twelve-argument showDialog. That
 * method cancels any dialog still showing, inflates one of two layouts, fills in the title, HTML
 * message and buttons, and sizes the window. Button and close clicks clear finishOnCancel, cancel
 * the dialog and then call the caller's click listener. A cancel from the back key keeps the flag
 * instead, so with finishOnCancel set the owning activity is finished. A new dialog always
 * replaces the previous one.
 */
package app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.util.AppConfig;

public class DialogUtil {

    /**
     * The dialog most recently built by showDialog; it stays referenced after being cancelled and
     * is replaced only by the next show.
     */
    private static Dialog currentDialog;
    /**
     * When true, a user cancel of currentDialog finishes the activity that showed it; the click
     * handlers and the start of each show reset it to false before cancelling.
     */
    private static boolean finishOnCancel;

    /**
     * Cancels only a dialog that is showing; Dialog.cancel also fires the cancel listener, so
     * onDialogCancel runs for this call too.
     */
    public static void cancelDialog() {
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on whichever dialog is current, so it must be called after the showDialog it belongs
     * to; the next show builds a new Dialog without this listener.
     */
    public static void dismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (currentDialog != null)
            currentDialog.setOnDismissListener(dismissListener);
    }

    private static void onCloseClick(View.OnClickListener listener, View v) {
        // Clearing the flag before cancelDialog keeps the cancel listener from finishing the
        // activity when the dialog closes through a button; the OK and cancel handlers below
        // follow the same order.
        finishOnCancel = false;
        cancelDialog();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private static void onOkClick(View.OnClickListener listener, View v) {
        finishOnCancel = false;
        cancelDialog();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private static void onCancelClick(View.OnClickListener listener, View v) {
        finishOnCancel = false;
        cancelDialog();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * The caller's cancel listener runs on every cancel, including button-driven ones. The
     * activity is finished only when the flag is still set and the cancelled dialog is the current
     * one, so a replaced dialog never closes the activity.
     */
    private static void onDialogCancel(DialogInterface.OnCancelListener listener, Activity mContext, DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel(dialog);
        }
        if (finishOnCancel && dialog == currentDialog) {
            mContext.finish();
        }
    }

    public static void showDialog(Activity mContext, int messageId) {
        showDialog(mContext, mContext.getString(messageId));
    }

    public static void showDialog(Activity mContext, String message) {
        // Uses a single confirm button; the null negative text hides the cancel button.
        showDialog(mContext, message, "确定", null, null);
    }

    /**
     * Resolves the three string resources before delegating; an unknown id throws inside the try,
     * and then no dialog is shown.
     */
    public static void showDialog(Activity mContext, int messageId, int position, int int_pos, View.OnClickListener listener) {
        try {
            showDialog(mContext, mContext.getString(messageId),
                    mContext.getString(position),
                    mContext.getString(int_pos),
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 对话框  确认按钮  取消按钮
     */
    public static void showDialog(Activity mContext, String message, String positiveButtonText,
                                  String nagtiveButtonText, View.OnClickListener listener) {
        showDialog(mContext, "", message, positiveButtonText, nagtiveButtonText, listener, true, false);
    }

    public static void showDialog(Activity mContext, String message, String positiveButtonText, View.OnClickListener listener) {
        showDialog(mContext, "", message, positiveButtonText, null, listener, true, false);
    }

    public static void showDialog(Activity mContext, String message, String positiveButtonText, View.OnClickListener listener,
                                  boolean cancelable) {
        showDialog(mContext, "", message, positiveButtonText, null, listener, cancelable, false, false, false, null);
    }

    public static void showDialog(Activity mContext, String message, String positiveButtonText,
                                  View.OnClickListener listener, boolean cancelable, boolean finishOnCancel) {
        showDialog(mContext, "", message, positiveButtonText, null, listener, cancelable, false, false, finishOnCancel, null);
    }

    public static void showDialog(Activity mContext, String title, String message,
                                  String positiveButtonText, String nagtiveButtonText,
                                  View.OnClickListener listener) {
        showDialog(mContext, title, message, positiveButtonText, nagtiveButtonText, listener, true, false);
    }

    public static void showDialog(Activity mContext, String title, String message,
                                  String positiveButtonText, String nagtiveButtonText,
                                  View.OnClickListener listener, boolean cancelable) {
        showDialog(mContext, title, message, positiveButtonText, nagtiveButtonText, listener, cancelable, false);
    }

    public static void showDialog(Activity mContext, String title, String message, String positiveButtonText,
                                  String nagtiveButtonText, View.OnClickListener listener,
                                  boolean cancelable, boolean leftAlign) {
        showDialog(mContext, title, message, positiveButtonText, nagtiveButtonText, listener, cancelable, leftAlign, false, false, null);
    }

    public static void showDialog(Activity mContext, String message, String positiveButtonText,
                                  String nagtiveButtonText,
                                  View.OnClickListener listener, boolean isClose) {
        // Passes a null title, which TextUtils.isEmpty treats like an empty one, and forwards
        // isClose to show the close icon.
        showDialog(mContext, null, message, positiveButtonText, nagtiveButtonText, listener, true, false, isClose, false, null);
    }

    public static void showDialog(Activity mContext, String title, String message, String positiveButtonText,
                                  String nagtiveButtonText,
                                  View.OnClickListener listener, boolean cancelable,
                                  boolean leftAlign, boolean isClose, boolean finishOnCancel,
                                  DialogInterface.OnCancelListener onCancelListener) {
        showDialog(mContext, title, message, positiveButtonText, nagtiveButtonText, listener, cancelable, leftAlign,
                isClose, finishOnCancel, onCancelListener, false);
    }

    public static void showDialog(Activity mContext, String title, String message, String positiveButtonText,
                                  String nagtiveButtonText,
                                  View.OnClickListener listener, boolean cancelable, boolean leftAlign,
                                  boolean isClose, boolean finishOnCancel,
                                  DialogInterface.OnCancelListener onCancelListener, boolean isVertical) {

        // The flag is cleared before cancelling the previous dialog because currentDialog still
        // points at it then, and onDialogCancel would otherwise finish the activity. The caller's
        // value is stored only afterwards.
        DialogUtil.finishOnCancel = false;
        cancelDialog();
        DialogUtil.finishOnCancel = finishOnCancel;

        // A null message becomes empty so Html.fromHtml always receives a string.
        if (message == null) {
            message = "";
        }
        try {
            currentDialog = new Dialog(mContext, R.style.DialogStyleNoFullBGChange);
            View view;
            // isVertical picks the alternate prompt layout; both layouts are read through the same
            // view ids below.
            if (isVertical) {
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt_layout_h, null);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt_layout, null);
            }
            TextView dialogPromptTvMsg = (TextView) view.findViewById(R.id.dialog_prompt_tv_msg);
            TextView dialogPromptBtnOk = (TextView) view.findViewById(R.id.dialog_prompt_btn_ok);
            TextView dialogPromptBtnCancel = (TextView) view.findViewById(R.id.dialog_prompt_btn_cancel);
            // The title view is made visible only for non-empty text; otherwise it keeps the
            // layout's own visibility.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = (TextView) view.findViewById(R.id.dialog_prompt_tv_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            if (leftAlign) {
                dialogPromptTvMsg.setGravity(Gravity.START);
            }
            // The close icon, OK and cancel buttons all call listener. Where their actions
            // differ, listener has to check which view was clicked.
            if (isClose) {
                view.findViewById(R.id.dialog_prompt_iv_close).setVisibility(View.VISIBLE);
                view.findViewById(R.id.dialog_prompt_iv_close).setOnClickListener(v -> onCloseClick(listener, v));
            }
            dialogPromptBtnOk.setOnClickListener(v -> onOkClick(listener, v));

            // The window is four fifths of the configured screen width; for example, a 1080-pixel
            // width gives 864.
            int width = (int) (AppConfig.getInstance(mContext).screenWidth * 4 / 5.f);
            // From API 24 the legacy HTML mode is passed explicitly, while older systems use the
            // one-argument form; LinkMovementMethod then makes links in the message clickable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialogPromptTvMsg.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                dialogPromptTvMsg.setText(Html.fromHtml(message));
            }
            dialogPromptTvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            SpanHelper.getInstance().setSpan(mContext, dialogPromptTvMsg);
            dialogPromptBtnOk.setText(positiveButtonText);
            // Empty or null negative text removes the cancel button from the layout; otherwise the
            // button gets the text and the shared click listener.
            if (TextUtils.isEmpty(nagtiveButtonText)) {
                dialogPromptBtnCancel.setVisibility(View.GONE);
            } else {
                dialogPromptBtnCancel.setText(nagtiveButtonText);
                dialogPromptBtnCancel.setOnClickListener(v -> onCancelClick(listener, v));
            }
            currentDialog.setContentView(view);
            // cancelable decides whether the back key can cancel the dialog, which is the path
            // where finishOnCancel can finish the activity.
            currentDialog.setCancelable(cancelable);
            currentDialog.setOnCancelListener(dialog -> onDialogCancel(onCancelListener, mContext, dialog));
            WindowManager.LayoutParams attr = currentDialog.getWindow().getAttributes();
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.width = width;
            // For a finishing activity the dialog is never shown, though it is still stored as
            // current.
            if (!mContext.isFinishing()) {
                currentDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialogH(Activity mContext, String message, String positiveButtonText, String nagtiveButtonText, View.OnClickListener listener) {
        // Same as the two-button form but with isVertical set, which selects the alternate layout.
        showDialog(mContext, "", message, positiveButtonText, nagtiveButtonText, listener, true, false, false, false, null, true);
    }
}
