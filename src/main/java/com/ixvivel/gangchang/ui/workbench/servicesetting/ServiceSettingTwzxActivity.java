/*
 * Settings screen for a service with a price and a scope text. It fills both fields from the
 * loaded details. On save it posts the open/closed status, and when open it also posts the price
 * and scope as typed.
 */
package com.ixvivel.gangchang.ui.workbench.servicesetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.gangchang.R;

import app.input.DecimalInputFilter;
import servicedata.ServiceDetail;
import com.lzy.okgo.model.HttpParams;
import network.HttpManager;

public class ServiceSettingTwzxActivity extends BaseServiceSettingDetailActivity {

    private EditText priceEdit;
    private EditText scopeEdit;

    @Override
    protected void showDetail(ServiceDetail serviceDetail) {
        // The super call must come first: it inflates the content and runs initContentViews, which
        // assigns priceEdit and scopeEdit. Without it they would still be null on the first call.
        super.showDetail(serviceDetail);
        priceEdit.setText(serviceDetail.getPrice());
        priceEdit.setSelection(priceEdit.getText().toString().length());
        scopeEdit.setText(serviceDetail.getScope());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_service_setting_twzx_layout;
    }

    @Override
    protected void initContentViews(View view) {
        priceEdit = (EditText) find(view, R.id.act_service_setting_et_twzx_price);
        scopeEdit = (EditText) find(view, R.id.act_service_setting_et_twzx_scope);
        // The decimal filter limits what can be typed. The watcher then caps the value at
        // 999999.99.
        priceEdit.setFilters(new DecimalInputFilter[]{new DecimalInputFilter()});
        priceEdit.addTextChangedListener(new PriceLimitWatcher(priceEdit));
    }

    @Override
    protected void submit(boolean isOpen) {
        String price = priceEdit.getText().toString();
        String scope = scopeEdit.getText().toString();
        // Scope is required only when opening the service. Closing sends just the status, so empty
        // fields do not block it, and the price is sent unchecked.
        if (isOpen && TextUtils.isEmpty(scope)) {
            showToast("请输入服务范围");
            return;
        }

        if (tryStartRequest(0, true, "正在保存设置，请稍候...")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid(), new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            params.put("service_status", isOpen ? "open" : "close", new boolean[0]);
            if (isOpen) {
                params.put("service_price", price, new boolean[0]);
                params.put("service_scope", scope, new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/workbench/service/setting_info/save", params, 0, this);
        }
    }

}
