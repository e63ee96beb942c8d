/*
 * Static error page titled "扫描条码错误", with no data or views to set up.
 */
package com.ixvivel.gangchang.ui.workbench.gene;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

public class GeneCodeErrorActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_gene_code_error;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("扫描条码错误");
    }
}
