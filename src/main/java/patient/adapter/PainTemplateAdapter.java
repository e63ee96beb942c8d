/*
 * Lists treatment templates, each with a title, solution text and a checkbox. At most one row is
 * checked: the one whose position equals selectedPos.
 */
package patient.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.bean.SolutionBean;

public class PainTemplateAdapter extends HeaderFooterAdapter<SolutionBean> {
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedPos = -1;

    /**
     * Every row is refreshed, so the previously checked box is cleared while the new one is set.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public PainTemplateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_pain_deal_with_template_layout;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SolutionBean item) {
        holder.setText(R.id.adapter_pain_deal_with_template_tv_title , item.getTitle())
                .setText(R.id.adapter_pain_deal_with_template_tv_content, item.getSolution());
        CheckBox checkBox = (CheckBox) holder.getView(R.id.adapter_pain_deal_with_template_cb);
        // Set on every bind so a recycled checkbox cannot keep an old checked state.
        checkBox.setChecked(position == selectedPos);
    }
}
