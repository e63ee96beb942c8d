/*
 * Settings screen for a service whose only editable setting is on/off. It shows an optional
 * description and a list of service links loaded with the details. Tapping a link with a non-empty
 * address opens it in the in-app web page, and save posts just the open/closed status.
 */
package com.ixvivel.gangchang.ui.workbench.servicesetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import app.adapter2.ZycfSettingAdapter;
import app.click.OnTypedItemClickListener;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import servicedata.ServiceDetail;

public class ServiceSettingZycfActivity extends BaseServiceSettingDetailActivity implements OnTypedItemClickListener<ServiceDetail.ServiceLink> {

    private TextView desText;
    private ZycfSettingAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_service_setting_zycf_layout;
    }

    @Override
    protected void initContentViews(View view) {
        // Views are looked up on the activity, not in the inflated view passed in. This works
        // because the stub's content is already attached when initContentViews runs.
        desText = (TextView) find(R.id.act_service_setting_zycf_des);
        RecyclerView contentsView = (RecyclerView) find(R.id.act_service_setting_rv_zycf);
        adapter = new ZycfSettingAdapter(this);
        adapter.setOnItemBeanClickListener(this);
        contentsView.setAdapter(adapter);
    }

    @Override
    protected void submit(boolean isOpen) {
        // Only the status is sent, since this screen has no editable fields.
        if (tryStartRequest(0, true, "正在保存设置，请稍候...")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid(), new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            params.put("service_status", isOpen ? "open" : "close", new boolean[0]);
            HttpManager.post("https://api.example/api/na/v1.0/workbench/service/setting_info/save", params, 0, this);
        }
    }

    @Override
    protected void showDetail(ServiceDetail serviceDetail) {
        // The super call inflates the content first, so desText and adapter exist before they are
        // used below.
        super.showDetail(serviceDetail);
        if (!TextUtils.isEmpty(serviceDetail.getDes())) {
            desText.setText(serviceDetail.getDes());
            desText.setVisibility(View.VISIBLE);
        } else {
            desText.setVisibility(View.GONE);
        }
        // The adapter shows the links from the details, and its clicks arrive in onItemClick.
        adapter.setData(serviceDetail.getList());
    }

    @Override
    public void onItemClick(View view, int position, ServiceDetail.ServiceLink serviceLink) {
        // Links with an empty address are ignored.
        if (!TextUtils.isEmpty(serviceLink.getLink())) {
            Navigator.toAppWeb(this, serviceLink.getLink(), null);
        }
    }

}
