/*
 * Binds each ServiceRevenueBean to one row of a single layout: the patient name as plain text, the
 * content rendered as HTML, and an optional status badge whose label and colours come from the
 * bean's status_btn object.
 */
package if_;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.service.ServiceRevenueBean;
import com.ixvivel.textview.JkyTextView;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

public class ServiceRevenueAdapter extends BeanAdapter<ServiceRevenueBean> {

    public ServiceRevenueAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_revenue_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ServiceRevenueBean item) {
        holder.setText(R.id.adapter_service_revenue_tv_name, item.getPatient_name())
                .setHtmlText(R.id.adapter_service_revenue_tv_content,item.getContent());
        // The badge shows only when status_btn exists and has a non-empty name; a null status_btn
        // or empty name hides it.
        if (item.getStatus_btn()!=null&&!TextUtils.isEmpty(item.getStatus_btn().getStatus_name())){
            JkyTextView tv_status = holder.getView(R.id.adapter_service_revenue_tv_status);
            tv_status.setText(item.getStatus_btn().getStatus_name());
            // Both colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB";
            // it throws IllegalArgumentException otherwise, which fails this bind.
            tv_status.setTextColor(Color.parseColor(item.getStatus_btn().getStatus_text_color()));
            tv_status.getHelper().setBackgroundColorNormal(Color.parseColor(item.getStatus_btn().getStatus_bg_color()));
            holder.visible(R.id.adapter_service_revenue_tv_status);
        }else{
            // Hiding it explicitly keeps a badge set for an earlier item from staying visible when
            // the holder is reused.
            holder.gone(R.id.adapter_service_revenue_tv_status);
        }

    }
}
