/*
 * Shows a confirmation screen after a group notice is sent; its single button opens the group
 * notice records screen and closes this one.
 */
package com.ixvivel.gangchang.ui.workbench.groupnotice;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.navigation.Navigator;

public class GroupNoticeAddSuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_group_notice_send_success_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        click(R.id.act_group_notice_records_send_back);
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("发送成功").addBottomLine();
    }

    @Override
    public void doClickAction(int vid) {
        super.doClickAction(vid);
        if (vid == R.id.act_group_notice_records_send_back) {//查看群发记录
            Navigator.toGroupNoticeRecords(this);
            // Finishing after navigating removes this screen from the back stack, so going back
            // from the records screen does not return here.
            finish();
        }
    }
}
