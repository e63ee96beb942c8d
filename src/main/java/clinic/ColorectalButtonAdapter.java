/*
 * Renders each BtnInfo as one text view whose title, fill, border and text colors all come from
 * strings on the bean. ColorectalScreeningAdapter nests it inside each screening row, where it
 * shows that row's buttons.
 */
package clinic;

import android.content.Context;
import android.graphics.Color;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.clinic.ColorectalScreeningBean;
import com.ixvivel.textview.JkyTextView;

import java.util.List;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

public class ColorectalButtonAdapter extends BeanAdapter<ColorectalScreeningBean.BtnInfo> {
    @Override
    public void bindData(RecyclerHolder holder, int position, ColorectalScreeningBean.BtnInfo bean) {
        // The row layout's root view must itself be a JkyTextView, or this cast fails.
        JkyTextView textView = (JkyTextView) holder.itemView;
        textView.setText(bean.getTitle());
        // The helper's setters chain, so the fill and border colors are set in one expression.
        // Each color string goes through Color.parseColor.
        textView.getHelper().setBackgroundColorNormal(Color.parseColor(bean.getBg_color()))
                .setBorderColorNormal(Color.parseColor(bean.getBorder_color()));
        textView.setTextColor(Color.parseColor(bean.getText_color()));
    }

    public ColorectalButtonAdapter(Context context, List<ColorectalScreeningBean.BtnInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_colorectal_screening_button_layout;
    }
}
