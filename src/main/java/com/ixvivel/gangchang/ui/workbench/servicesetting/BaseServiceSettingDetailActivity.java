/*
 * Base screen for editing one service's settings. initViews shows the loading state and posts a
 * details request with id 1. handleJson parses the reply into a ServiceDetail and passes it to
 * showDetail. showDetail sets the on/off icon and the name, then inflates the subclass's content
 * layout the first time. Tapping the icon flips it and shows or hides that content. Tapping save
 * hands the icon state to the subclass's submit, which posts with id 0. A reply to id 0 broadcasts
 * a workbench update, returns RESULT_OK and closes the screen.
 */
package com.ixvivel.gangchang.ui.workbench.servicesetting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import servicedata.ServiceDetail;

public abstract class BaseServiceSettingDetailActivity extends BaseActivity {

    /**
     * Both are read from the launching intent's extras in initData. serviceType is sent with both
     * the details and the save requests. serviceName only feeds the title, which falls back to a
     * default text when it is empty.
     */
    protected String serviceName;
    protected String serviceType;

    /**
     * Its selected state is the open/closed switch. It is set from status 1 in the loaded details,
     * flipped on each tap, and passed to submit on save.
     */
    private ImageView statusIcon;
    private TextView nameText;
    /**
     * Null until the first showDetail inflates the subclass layout, so doClickAction must
     * null-check it when the icon is tapped before details arrive.
     */
    protected ViewGroup contentView;

    // 限制输入金额不超过999999.99
    protected static class PriceLimitWatcher implements TextWatcher {
        private final EditText editText;

        public PriceLimitWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writing the capped text fires this watcher again, but the value then equals
            // 999999.99 and is not greater, so it stops after one extra pass. For example, typing
            // 1000000 becomes 999999.99 with the cursor at the end. Text that does not parse, such
            // as a lone ".", is caught and left as typed.
            try {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    double price = Double.parseDouble(text);
                    if (price > 999999.99) {
                        editText.setText(String.format("%.2f", 999999.99d));
                        editText.setSelection(editText.getText().length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract int getContentLayoutId();

    protected abstract void initContentViews(View contentView);

    /**
     * The subclasses here post their save with request id 0, so handleJson treats the reply as a
     * finished save.
     */
    protected abstract void submit(boolean isOpen);

    protected void showDetail(ServiceDetail serviceDetail) {
        statusIcon.setSelected(serviceDetail.getStatus() == 1);
        nameText.setText(serviceDetail.getName());
        if (contentView == null) {
            // Inflated only once. Later calls reuse contentView and only update its visibility.
            // initContentViews runs here, so subclass fields it assigns exist only after the first
            // call.
            ViewStub viewStub = (ViewStub) find(R.id.view_service_settings_service_content);
            viewStub.setLayoutResource(getContentLayoutId());
            View view = viewStub.inflate();
            contentView = (ViewGroup) view;
            initContentViews(contentView);
        }
        contentView.setVisibility(statusIcon.isSelected() ? View.VISIBLE : View.GONE);
    }

    private void loadDetails() {
        // Id 1 routes the reply to the details branch of handleJson.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid(), new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);

            HttpManager.post("https://api.example/api/na/v1.0/workbench/service/setting_info/details", params, 1, this);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_service_settings_iv_service_status) {
            statusIcon.setSelected(!statusIcon.isSelected());
            if (contentView != null) {
                contentView.setVisibility(statusIcon.isSelected() ? View.VISIBLE : View.GONE);
            }
        } else if (id == R.id.view_service_settings_service_tv_save) {
            submit(statusIcon.isSelected());
        } else if (id == R.id.view_net_error_tv_button) {
            // Retry from the network error view repeats the same loading path that initViews uses.
            showStateLoading();
            loadDetails();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Id 0 is the save reply. RESULT_OK is what the list screen's result callback reacts to by
        // reloading.
        if (requestType == 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_update_workbench"));
            setResult(RESULT_OK);
            showToast("设置保存成功");
            finish();
        } else if (requestType == 1) {
            try {
                ServiceDetail info = JSON.parseObject(json, ServiceDetail.class);
                // A null parse shows the error state, and a thrown parse error is passed to the
                // base handler with id 1.
                if (info != null) {
                    showDetail(info);
                } else {
                    showStateError();
                }
            } catch (Exception e) {
                handleBaseJsonException(1);
            }
        }
    }

    @Override
    protected void initData() {
        serviceName = getIntent().getStringExtra("service_name");
        serviceType = getIntent().getStringExtra("service_type");
    }

    @Override
    protected void initViews() {
        nameText = (TextView) find(R.id.act_service_settings_tv_service_name);
        statusIcon = (ImageView) find(R.id.act_service_settings_iv_service_status);

        click(statusIcon);
        click(R.id.view_service_settings_service_tv_save);

        showStateLoading();
        loadDetails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_service_setting_detail_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(TextUtils.isEmpty(serviceName) ? "服务设置" : serviceName);
    }

}
