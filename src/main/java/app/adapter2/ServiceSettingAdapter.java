/*
 * Binds each ServiceInfo into one list row: the service name, an on/off status label with a
 * matching color, and an optional description line. BeanAdapter supplies the items and calls
 * getItemLayoutId and bindData for each row.
 */
package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import adapter.RecyclerHolder;

import androidx.core.content.ContextCompat;

import app.adapter4.BeanAdapter;

import com.ixvivel.gangchang.R;

import servicedata.ServiceInfo;

public class ServiceSettingAdapter extends BeanAdapter<ServiceInfo> {

    public ServiceSettingAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_setting_layout;

    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ServiceInfo item) {
        holder.setText(R.id.act_service_setting_tv_name, item.getService_name());
        TextView statusView = holder.getTextView(R.id.act_service_setting_tv_service_status);
        // Status 0 reads as off (关闭); any other value, negative ones included, reads as on (开启).
        statusView.setText(
                item.getService_status()==0?"关闭":"开启");
        // The color follows the same test: gray for status 0, black for anything else.
        statusView.setTextColor(
                item.getService_status()==0?ContextCompat.getColor(context, R.color.color_gray_848e9d):ContextCompat.getColor(context, R.color.color_black_333333));

        // When the description is null or empty, its view is set to gone, so a reused holder does
        // not keep an earlier item's description.
        if(!TextUtils.isEmpty(item.getService_des())) {
            holder.setText(R.id.act_service_setting_service_des,item.getService_des());
            holder.visible(R.id.act_service_setting_service_des);
        }else{
            holder.gone(R.id.act_service_setting_service_des);
        }
        holder.click(R.id.act_service_setting_lay_service);
    }
}
