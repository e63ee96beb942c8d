/*
 * Binds each sort option to a text cell, showing its value and setting the cell's selected state
 * from the option's flag. The adapter only reads the flag; to change which option is selected,
 * update the beans and rebind.
 */
package patient.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;
import app.adapter4.BeanAdapter;
import app.bean.SortTypeBean;
import app.image2.OnViewListener;
import adapter.RecyclerHolder;

public class SearchFilterAdapter extends BeanAdapter<SortTypeBean.SortOptionBean> {

    public SearchFilterAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_search_filter;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SortTypeBean.SortOptionBean item) {
        // The view arrives through a callback already typed as JkyTextView. The item for this
        // position is captured in the callback.
        holder.getView(R.id.adapter_patient_search_filter_tv, new OnViewListener<JkyTextView>() {

            @Override
            public void onView(JkyTextView jkyTextView) {
                applyFilterView(item, jkyTextView);
            }

        });
    }

    private static void applyFilterView(SortTypeBean.SortOptionBean item,JkyTextView jkyTextView){
        jkyTextView.setText(item.getValue());
        jkyTextView.setSelected(item.isSelect());
    }

}
