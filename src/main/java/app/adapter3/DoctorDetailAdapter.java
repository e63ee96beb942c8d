/*
 * Binds ScienceInfo.ContentItem entries into a HeaderFooterAdapter list, showing each row's title
 * and an HTML-rendered description. It also gives the empty state its own message. The base class
 * decides when bindEmpty or bindData runs; this subclass supplies the layouts and fills the views.
 */
package app.adapter3;

import android.content.Context;
import android.text.Html;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.science2.ScienceInfo;

/**
 * 医生详情内容列表
 */
public class DoctorDetailAdapter extends HeaderFooterAdapter<ScienceInfo.ContentItem> {

    public DoctorDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        // Hides the empty-state icon and replaces the message text; chaining works because gone
        // returns the holder.
        holder.gone(R.id.view_base_empty_iv_icon).setText(R.id.view_base_empty_tv, "暂无资料");
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceInfo.ContentItem item) {
        // The description goes through Html.fromHtml so markup in getDes shows as styled text
        // instead of raw tags, while the title is set as plain text.
        holder.setText(R.id.adapter_doctor_detail_content_tv_title, item.getTitle())
                .setText(R.id.adapter_doctor_detail_content_tv_desc, Html.fromHtml(item.getDes()));
    }

    @Override
    public int getItemLayoutId(int itemType) {
        // Every item type maps to the same row layout, so itemType is ignored.
        return R.layout.adapter_doctor_detail_content;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }
}
