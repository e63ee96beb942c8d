/*
 * Bottom-anchored, full-width report dialog that lists report reasons with thin dividers between
 * rows and passes the chosen reason to a listener. Reasons and listener are stored at construction
 * and attached to the list in initViews. The cancel text only dismisses the dialog.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.click.OnTypedItemClickListener;
import app.dialog.BaseDialog;
import app.model2.ReportItem;
import bbs.adapter.ReportAdapter;
import ui.recycler.decoration.ItemDivider;

/**
 * 举报Dialog
 */

public class ReportDialog extends BaseDialog {

    private final List<ReportItem> types;
    private final OnTypedItemClickListener<ReportItem> listener;

    public ReportDialog(Context context, List<ReportItem> types, OnTypedItemClickListener<ReportItem> listener) {
        super(context);
        this.types = types;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_report_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.dialog_report_tv_cancel).setOnClickListener(this::onCancelClick);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.dialog_report_rv_type);
        // A one-unit divider drawable is drawn between reason rows.
        recycler.addItemDecoration(ItemDivider.newDrawableDivider(context, R.dimen.x1, R.drawable.divider_x1_e5e5e5));
        BeanAdapter<ReportItem> adapter = new ReportAdapter(context, types);
        // Unlike the publish dialog, this call is made even when the listener is null, so a null
        // listener is passed straight to the adapter.
        adapter.setOnItemBeanClickListener(listener);
        recycler.setAdapter(adapter);
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
