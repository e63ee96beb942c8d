/*
 * A confirmation screen: one button opens a WeChat mini-program page for the current user's doctor
 * home through the app's web navigator, and the other simply closes the screen.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import app.navigation.Navigator;

public class ScienceShareSuccessActivity extends BaseActivity {
    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_science_share_success_go) {
            // The page path carries the signed-in user's uid, which is then placed inside a JSON
            // payload on a custom launch URL.
            String path = "pages/doctorHome/doctorHome?doc_id=" + app.userInfo.getUid();
            String url = "aigc://launch_wxminiprogram?{\"pid\":\"YOUR_MINIPROGRAM_ID\",\"path\":\"" + path + "\",\"appid\":\" \"}";
            Navigator.toAppWeb(this, url, null);
            finish();
        }else if (id == R.id.act_science_share_success_return) {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void initViews() {
        click(R.id.act_science_share_success_go);
        click(R.id.act_science_share_success_return);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_share_success;
    }
}
