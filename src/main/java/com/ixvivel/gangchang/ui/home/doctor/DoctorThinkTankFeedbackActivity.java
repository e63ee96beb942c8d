/*
 * Confirmation page shown after feedback is sent: it loads no data and closes itself when its one
 * button is tapped.
 */
package com.ixvivel.gangchang.ui.home.doctor;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

/*
* 意见反馈成功后页面
* */
public class DoctorThinkTankFeedbackActivity extends BaseActivity {

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("反馈成功");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_doctor_think_tank_feedback;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        click(R.id.act_doctor_think_tank_feedback_tv_button);
    }

    @Override
    public void doClickAction(int clickId) {
        super.doClickAction(clickId);
        if (clickId == R.id.act_doctor_think_tank_feedback_tv_button) {
            // Closes this screen and goes back to the one beneath it.
            finish();
        }
    }
}
