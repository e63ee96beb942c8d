/*
 * Confirmation screen shown after a save. It hides the audit tip unless the needAudit extra is
 * true. Once its views are set up, it broadcasts action_refresh_science_list locally so an open
 * science list reloads. Its return button navigates to the science list.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.navigation.Navigator;

/**
 * 发布成功后的页面
 */
public class SciencePublishSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_publish_success;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("提交成功");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_science_publish_success_return_home) {
            Navigator.toScienceList(app, this);
        }
    }

    @Override
    protected void initViews() {
        TextView tipsView = find(R.id.act_science_publish_success_tips);
        // The extra defaults to false, so a missing needAudit hides the tip.
        boolean needAudit = getIntent().getBooleanExtra("needAudit", false);
        if (!needAudit) {
            tipsView.setVisibility(View.GONE);
        }
        click(R.id.act_science_publish_success_return_home);
        //刷新列表
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_refresh_science_list"));
    }
}
