/*
 * Shows the details, stored in the "codeBean" extra, of a barcode that was already scanned. Its
 * edit button closes this page and reopens gene input with that box.
 */
package com.ixvivel.gangchang.ui.workbench.gene;

import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.GeneCodeBean;

import app.navigation.Navigator;

public class GeneCodeScannedActivity extends BaseActivity {
    private GeneCodeBean codeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.act_gene_code_scanned;
    }

    @Override
    protected void initData() {
        // initViews reads fields from this bean without a null check, so the extra must be
        // present.
        codeBean = getIntent().getParcelableExtra("codeBean");
    }

    @Override
    protected void initViews() {
        click(R.id.act_gene_code_scanned_edit);
        TextView barCode = findViewById(R.id.act_gene_code_scanned_code);
        TextView phone = findViewById(R.id.act_gene_code_scanned_phone);
        TextView name = findViewById(R.id.act_gene_code_scanned_name);
        barCode.setText(String.format("条码信息：%s", codeBean.getGoods_code()));
        phone.setText(String.format("检测人手机号：%s", codeBean.getC_phone()));
        name.setText(String.format("检测人姓名：%s", codeBean.getC_realname()));
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("已扫描过的条码");
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.act_gene_code_scanned_edit) {
            // finish only marks this screen to close, so the next call still runs and opens gene
            // input with the same box.
            finish();
            Navigator.toGeneInput(this, codeBean);
        }
    }
}
