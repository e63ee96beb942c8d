/*
 * Binds each ColorectalScreeningBean to a row with the patient name, HTML content, an optional
 * status label and a nested list of buttons. The nested RecyclerView keeps its
 * ColorectalButtonAdapter across recycled rows and only swaps the data. A button tap travels from
 * the inner adapter's item-bean listener through dispatchItemClick to the one OnItemClickListener
 * stored by setOnButtonClickListener. That listener receives both the tapped BtnInfo and the row
 * bean that owns it.
 */
package clinic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.clinic.ColorectalScreeningBean;
import com.ixvivel.textview.JkyTextView;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

public class ColorectalScreeningAdapter extends BeanAdapter<ColorectalScreeningBean> {
    private OnItemClickListener listener;

    @Override
    public void bindData(RecyclerHolder holder, int position, ColorectalScreeningBean bean) {
        holder.setText(R.id.adapter_colorectal_screening_tv_name, bean.getPatient_name())
                .setHtmlText(R.id.adapter_colorectal_screening_tv_content, bean.getContent());
        //状态
        if (bean.getStatus_btn() != null && !TextUtils.isEmpty(bean.getStatus_btn().getStatus_name())) {
            holder.visible(R.id.adapter_colorectal_screening_tv_status);
            JkyTextView statusTv = (JkyTextView) holder.getView(R.id.adapter_colorectal_screening_tv_status);
            statusTv.setText(bean.getStatus_btn().getStatus_name());
            statusTv.setTextColor(Color.parseColor(bean.getStatus_btn().getStatus_text_color()));
            statusTv.getHelper().setBackgroundColorNormal(Color.parseColor(bean.getStatus_btn().getStatus_bg_color()));
        } else {
            holder.gone(R.id.adapter_colorectal_screening_tv_status);
        }
        //按钮列表
        RecyclerView buttonRV = (RecyclerView) holder.getView(R.id.adapter_colorectal_screening_rv_button);
        ColorectalButtonAdapter buttonAdapter;
        // The first bind of a row view creates the inner adapter from the inherited context. Later
        // binds reuse it and only replace its data.
        if (buttonRV.getAdapter() instanceof ColorectalButtonAdapter) {
            buttonAdapter = (ColorectalButtonAdapter) buttonRV.getAdapter();
            buttonAdapter.setData(bean.getBtns());
        } else {
            buttonAdapter = new ColorectalButtonAdapter(context, bean.getBtns());
            buttonRV.setAdapter(buttonAdapter);
        }

        // The listener is set again on every bind so the lambda captures this row's bean. A reused
        // inner adapter would otherwise report the bean of whatever row it last showed. position1
        // is the button's index in the inner list, not the row position.
        buttonAdapter.setOnItemBeanClickListener((view, position1, itemBean) -> {
            dispatchItemClick(bean, view, position1, itemBean);
        });
        // The item count is read after the data is set. It decides whether the button list and the
        // line2 divider are both shown or both hidden.
        if (buttonAdapter.getItemCount() > 0) {
            holder.visible(R.id.adapter_colorectal_screening_rv_button)
                    .visible(R.id.adapter_colorectal_screening_view_line2);
        } else {
            holder.gone(R.id.adapter_colorectal_screening_rv_button)
                    .gone(R.id.adapter_colorectal_screening_view_line2);
        }
    }

    private void dispatchItemClick(ColorectalScreeningBean bean, View view, int position, ColorectalScreeningBean.BtnInfo itemBean) {
        // With no listener set, button taps are ignored.
        if (listener != null) {
            listener.onItemClick(view, position, itemBean, bean);
        }
    }

    public ColorectalScreeningAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_colorectal_screening_layout;
    }

    /**
     * The field is read when a tap happens, so a listener set here also covers rows bound earlier.
     * Setting it again replaces the previous one.
     */
    public void setOnButtonClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ColorectalScreeningBean.BtnInfo itemBean, ColorectalScreeningBean bean);
    }
}
