/*
 * Binds ScienceInfo doctor records into HeaderFooterAdapter rows showing name, job titles,
 * hospital and department, avatar, an optional highlighted paper count and a flag icon driven by
 * getIs_bind. The empty state shows a two-line no-results message. The base class chooses between
 * bindEmpty and bindData; this subclass only fills views and names layouts.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixvivel.gangchang.R;

import java.util.Locale;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.science2.ScienceInfo;

/**
 * 医生智囊团列表
 */
public class DoctorThinkTankAdapter extends HeaderFooterAdapter<ScienceInfo> {

    public DoctorThinkTankAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        // The second empty-state line is filled and then made visible in the same chain, so both
        // lines show together.
        holder.setText(R.id.view_base_empty_tv, "搜索无结果")
                .setText(R.id.view_base_empty_tv_second, "建议更换关键词、筛选条件")
                .visible(R.id.view_base_empty_tv_second);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceInfo item) {
        // The builder stays empty unless the article count is positive, and goneIfEmpty below then
        // hides the paper view.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (item.getArticle_nums() > 0) {
            ssb.append(String.format(Locale.getDefault(), "核心期刊发文数：%d", item.getArticle_nums()));
            // Offset 8 is the length of the eight-character prefix, so only the number is
            // coloured; for a count of 12 the text is 10 characters long and characters 8 to 10
            // get the span.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F07B34")), 8, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.setText(R.id.adapter_doctor_think_tank_tv_name, item.getRealname())
                .setText(R.id.adapter_doctor_think_tank_tv_job_title, item.getClinic_show() + "  " + item.getTech_clinic())
                .setText(R.id.adapter_doctor_think_tank_tv_hospital, item.getHos_name() + "  " + item.getDept_name())
                .goneIfEmpty(R.id.adapter_doctor_think_tank_tv_paper, ssb)
                .display(R.id.adapter_doctor_think_tank_iv_face, item.getDoc_avatar());

        // The flag is hidden only when is_bind is exactly 0; any other value, including negatives,
        // shows it.
        if (item.getIs_bind() == 0) {
            holder.gone(R.id.adapter_doctor_think_tank_iv_flag);
        } else {
            holder.visible(R.id.adapter_doctor_think_tank_iv_flag);
        }
    }

    @Override
    public int getItemLayoutId(int itemType) {
        // All item types share one row layout.
        return R.layout.adapter_doctor_think_tank;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }
}
