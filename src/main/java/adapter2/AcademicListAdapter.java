/*
 * Binds each CreativeItem into one list row: an optional header from the item's enterprise (icon,
 * main title, subtitle and a clickable top area), then the item's title, explanation and cover
 * image. Rows are recycled, so each branch sets every view it touches both ways. The explanation
 * collapses when empty, and the play badge shows only when a cover exists and the type is "video".
 */
package adapter2;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model3.CreativeItem;

/**
 * 首页-创新工程
 */
public class AcademicListAdapter extends BeanAdapter<CreativeItem> {


    public AcademicListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_technology_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, CreativeItem data) {
        // Header fields come only from the enterprise, so a null enterprise takes the else branch
        // instead of failing on getIcon.
        if (data.getEnterprise() != null) {
            holder.display(R.id.adapter_academic_list_ivImage, data.getEnterprise().getIcon())
                    .setText(R.id.adapter_academic_list_tvTitle, data.getEnterprise().getMaintitle())
                    .setText(R.id.adapter_academic_list_tvDocInfo, data.getEnterprise().getSubtitle())
                    .click(R.id.adapter_academic_list_top);//这里点击的是top
        } else {
            // A recycled row drops the previous item's header and its top-area click.
            holder.display(R.id.adapter_academic_list_ivImage, null)
                    .setText(R.id.adapter_academic_list_tvTitle, "")
                    .setText(R.id.adapter_academic_list_tvDocInfo, "")
                    .click(R.id.adapter_academic_list_top, null);
            // Clickability is switched off as well as the click handler being cleared, so an empty
            // header no longer reacts to taps.
            holder.getView(R.id.adapter_academic_list_top).setClickable(false);
        }
        holder.setText(R.id.adapter_academic_list_tv_content, data.getTitle())
                .setText(R.id.adapter_academic_list_tv_intro, data.getExplain())
                .display(R.id.adapter_academic_list_coverimg, data.getCover_img());
        // Gone rather than invisible, so an empty explanation takes no space. The else branch must
        // restore it because a recycled row may have hidden it.
        if (TextUtils.isEmpty(data.getExplain())) {
            holder.gone(R.id.adapter_academic_list_tv_intro);
        } else {
            holder.visible(R.id.adapter_academic_list_tv_intro);
        }

        // Example: an empty cover hides both the cover and the badge even when the type is
        // "video". A non-empty cover with type "article" shows the cover but hides the badge.
        if (TextUtils.isEmpty(data.getCover_img())) {
            holder.gone(R.id.adapter_innovate_index_play);
            holder.gone(R.id.adapter_academic_list_coverimg);
        }else {
            holder.visible(R.id.adapter_academic_list_coverimg);
            if(TextUtils.equals("video", data.getType())){
                holder.visible(R.id.adapter_innovate_index_play);
            }else {
                holder.gone(R.id.adapter_innovate_index_play);
            }
        }
    }
}
