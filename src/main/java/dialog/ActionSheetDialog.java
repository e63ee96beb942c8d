/*
 * Shows a bottom sheet dialog with two options and a cancel entry, hosted as a DialogFragment.
 * onCreateView drops the title and clears the window background before inflating the layout.
 * onViewCreated routes clicks on all three views to this fragment, and onStart stretches the
 * window to screen width at the bottom with the bottom animation style. A click on option one
 * reports position 0 and option two position 1 to the listener, and every click, cancel included,
 * then dismisses the sheet.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.click.OnItemClickListener;

import res.Ids;
import res.Layouts;
import res.Styles;

import app.util.ScreenUtils;

public class ActionSheetDialog extends DialogFragment implements View.OnClickListener {
    private TextView option1View;
    private TextView option2View;
    private TextView cancelView;

    /**
     * Optional; when it is null, clicks on either option only dismiss the sheet.
     */
    private OnItemClickListener itemClickListener; // 监听器

    /**
     * Creates the fragment with no arguments bundle; the listener is set afterwards through
     * setOnItemClickListener.
     */
    public static ActionSheetDialog newInstance() {
        ActionSheetDialog fragment = new ActionSheetDialog();
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        this.itemClickListener = lis;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, after the dialog window exists, so the full-width bottom layout is
        // applied whenever the sheet becomes visible.
        setupWindow();

    }

    private void setupWindow() {
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog; both checks then skip
        // sizing instead of failing.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // 设置宽度为屏宽、靠近屏幕底部。
        window.setLayout(ScreenUtils.getScreenWidth(getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(Styles.dialog_bottom_animation);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing after the host saved its state does not
        // throw; the add may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource
                        (android.R.color.transparent);
            }
        }

        View view = inflater.inflate(Layouts.dialog_action_sheet, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        option1View = view.findViewById(Ids.option1);
        option2View = view.findViewById(Ids.option2);
        cancelView = view.findViewById(Ids.cancel);

        option2View.setOnClickListener(this);
        option1View.setOnClickListener(this);

        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (itemClickListener != null) {
            if (viewId == Ids.option1) {
                itemClickListener.onItemClick(view, 0);
            }
            if (viewId == Ids.option2) {
                itemClickListener.onItemClick(view, 1);
            }
        }


        // Runs for every click, so the cancel view, which has no branch above, just closes the
        // sheet; state loss is allowed here for the same reason as in show.
        dismissAllowingStateLoss();
    }
}
