/*
 * Shows each ServiceDetail.ServiceLink entry as one row with its name, on top of BeanAdapter,
 * which owns the items.
 */
package app.adapter2;

import android.content.Context;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import com.ixvivel.gangchang.R;

import servicedata.ServiceDetail;

public class ZycfSettingAdapter extends BeanAdapter<ServiceDetail.ServiceLink> {

    public ZycfSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_settings_zycf_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ServiceDetail.ServiceLink item) {
        // Only the name is bound; no click target is registered for these rows.
        holder.setText(R.id.adapter_service_settings_zycf_tv_name,item.getName());
    }
}
