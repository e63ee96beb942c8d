/*
 * Binds a list of Tag items into single-text label rows, writing each tag's name into the label
 * view; AcademicListAdapter uses it for the tag strip under each row and replaces its data through
 * setData.
 */
package academic;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import model2.Tag;

public class AcademicLabelAdapter extends BeanAdapter<Tag> {

    public AcademicLabelAdapter(Context context, List<Tag> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_academic_label_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, Tag data) {
        holder.setText(R.id.adapter_academic_label_tvName, data.getName());
    }

}
