/*
 * Shows one academic-leader banner image as a list row. The adapter reports a single item only
 * after setData receives a non-null BannerItem, and binds that item's image into a cover view
 * resized to fixed dimensions. Passing null to setData removes the row.
 */
package app.home.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import model.BannerItem;

import com.facebook.imagepipeline.common.ResizeOptions;

import app.adapter4.SingleItemAdapter;

import adapter.RecyclerHolder;

public class AcademicLeaderAdapter extends SingleItemAdapter {
    private BannerItem leader;
    private final ResizeOptions resizeOptions;

    public AcademicLeaderAdapter(Context context) {
        super(context);
        // The target size is read once from dimension resources and reused on every bind, so the
        // image pipeline can resize the decoded cover to these pixel dimensions.
        resizeOptions = new ResizeOptions(context.getResources()
                .getDimensionPixelSize(R.dimen.x673),
                context.getResources().getDimensionPixelSize(R.dimen.x261));
    }

    public void setData(BannerItem leader) {
        this.leader = leader;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return leader == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 4;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_home_academic_leader;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // This is only reached when leader is set, because the count is 0 otherwise. The holder
        // gets the leader's URL together with the cover id, then the cover is cast to JImageView
        // so the resize options apply before display.
        super.onBindViewHolder(holder, position);
        ((JImageView) holder.click(leader.getUrl(), R.id.adapter_home_academic_leader_cover)
                .getView(R.id.adapter_home_academic_leader_cover))
                .setResizeOptions(resizeOptions)
                .display(leader.getImg());
    }
}
