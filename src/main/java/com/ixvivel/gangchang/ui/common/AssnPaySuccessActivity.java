/*
 * Confirms a finished membership payment; tapping the phone view dials the customer-service number
 * that CommonSettings returns.
 */
package com.ixvivel.gangchang.ui.common;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.helper.CommonSettings;
import app.util.CommonUtils;

public class AssnPaySuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_assn_pay_success;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("支付成功");
    }

    @Override
    protected void initViews() {
        click(R.id.act_assn_pay_success_phone);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_assn_pay_success_phone) {
            CommonUtils.telTo(this, CommonSettings.getKfTel());
        }
    }
}
