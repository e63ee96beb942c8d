/*
 * Shows recovery log entries as a vertical vlayout section with a top margin taken from the x20
 * dimension. Each row holds the date and doctor name, expandable text and up to three wound
 * images. The constructor reads the screen width once, and bindData hands it to the expandable
 * text for measuring. The listener writes the expanded or shrunk state back into the RecoveryLog,
 * so a recycled row reopens in the state its entry was left in.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.textview.ExpandableTextView;
import com.ixvivel.jkyimage.JImageView;

import app.adapter4.HeaderFooterAdapter;
import app.surgery.RecoveryLog;
import app.util.AppConfig;
import app.util.EmptyChecks;
import adapter.RecyclerHolder;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

public class BedRecordAdapter extends HeaderFooterAdapter<RecoveryLog> {

    /**
     * Screen width in pixels from AppConfig, used as the width the expandable content measures its
     * lines against.
     */
    private final int contentWidth;

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    public BedRecordAdapter(Context context) {
        super(context);
        // The context is cast to Activity, so this adapter must be built with an Activity; any
        // other Context throws ClassCastException.
        AppConfig appConfig = AppConfig.getInstance((Activity) context);
        contentWidth = appConfig.screenWidth;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        MarginLayoutHelper layoutHelper =
                new LinearLayoutHelper();
        layoutHelper.setMarginTop(context.getResources().getDimensionPixelSize(R.dimen.x20));
        return layoutHelper;
    }

    @Override
    public int getItemLayoutId(int itemType) {
        return R.layout.adapter_bed_record;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, RecoveryLog item) {
        // Date and doctor name are joined by a full-width space.
        holder.setText(R.id.adapter_bed_record_time_name, String.format("%s　%s", item.getLog_date(), item.getDoc_realname()));
        ExpandableTextView expandableTextView = (ExpandableTextView) holder.getView(R.id.adapter_bed_record_content);
        expandableTextView.setExpandDrawable(R.drawable.ic_arrow_right_1c756f);
        // The expanded state comes from the item (1 expanded, 0 collapsed) rather than the view,
        // because a recycled view may last have shown another entry.
        expandableTextView.updateForRecyclerView(item.getContent(), contentWidth, item.isExpand() ? 1 : 0);
        expandableTextView.setExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                item.setExpand(true);
            }

            @Override
            public void onShrink(ExpandableTextView view) {
                item.setExpand(false);
            }
        });
        // Each of the three image views gets a click bound to the whole image list, not only its
        // own picture.
        JImageView imageView1 = (JImageView) holder.click(item.getWound_imgls(), R.id.adapter_bed_record_jiv1).getView(R.id.adapter_bed_record_jiv1);
        JImageView imageView2 = (JImageView) holder.click(item.getWound_imgls(), R.id.adapter_bed_record_jiv2).getView(R.id.adapter_bed_record_jiv2);
        JImageView imageView3 = (JImageView) holder.click(item.getWound_imgls(), R.id.adapter_bed_record_jiv3).getView(R.id.adapter_bed_record_jiv3);
        // Every branch sets all three visibilities, since a recycled row keeps whatever the
        // previous entry left.
        if (EmptyChecks.isEmptyList(item.getWound_imgls())) {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        } else {
            int size = item.getWound_imgls().size();
            // Only the first three images are shown: a list of five fills views one to three with
            // indices 0 to 2, while a list of two fills views one and two and hides the third.
            if (size > 2) {
                imageView1.setVisibility(View.VISIBLE);
                imageView1.display(item.getWound_imgls().get(0));
                imageView2.setVisibility(View.VISIBLE);
                imageView2.display(item.getWound_imgls().get(1));
                imageView3.setVisibility(View.VISIBLE);
                imageView3.display(item.getWound_imgls().get(2));
            } else if (size > 1) {
                imageView1.setVisibility(View.VISIBLE);
                imageView1.display(item.getWound_imgls().get(0));
                imageView2.setVisibility(View.VISIBLE);
                imageView2.display(item.getWound_imgls().get(1));
                imageView3.setVisibility(View.GONE);
            } else {
                imageView1.setVisibility(View.VISIBLE);
                imageView1.display(item.getWound_imgls().get(0));
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
            }
        }
    }
}
