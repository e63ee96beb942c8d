/*
 * Confirms a gene box binding by showing the code, phone and name passed as intent extras, with a
 * button that opens the main screen.
 */
package com.ixvivel.gangchang.ui.workbench.gene;

import android.content.Intent;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.navigation.Navigator;

public class GeneBindSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_gene_bind_success;
    }

    @Override
    protected void initViews() {
        click(R.id.act_gene_bind_return_home);
        TextView barCode = findViewById(R.id.act_gene_bind_bar_code);
        TextView phone = findViewById(R.id.act_gene_bind_phone);
        TextView name = findViewById(R.id.act_gene_bind_name);
        Intent intent = getIntent();
        // A missing extra is formatted as the text "null".
        barCode.setText(String.format("条码信息：%s", intent.getStringExtra("code")));
        phone.setText(String.format("检测人手机号：%s", intent.getStringExtra("phone")));
        name.setText(String.format("检测人姓名：%s", intent.getStringExtra("name")));
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.act_gene_bind_return_home) {
            // Opens the main screen through Navigator.toMain; this screen does not call finish
            // here.
            Navigator.toMain(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("绑定成功");
    }
}
