/*
 * Shows a result page after a submission. The FromType passed in the "fromType" extra decides the
 * title, icon and texts. setupTitle and initViews both branch on the fromType that initData reads
 * from the intent, so they depend on initData having run first. Some branches do more than
 * display: member review marks the user's academy status as auditing, and doctor verification sets
 * a status-changed flag and starts a user info sync. The bottom button either opens the main
 * screen or goes back, depending on "isReturnHome".
 */
package com.ixvivel.gangchang.ui.common;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import net.ellazo.AvChatRequester;

import app.helper.CommonSettings;
import app.helper.SpanHelper;
import app.model.AuditStatus;
import app.navigation.Navigator;

public class ReturnResultActivity extends BaseActivity {

    /**
     * Sent as a Serializable extra. TYPE_GENERAL, and any value no branch matches, gets the
     * generic texts.
     */
    public enum FromType {
        TYPE_MEMBER_REVIEW,  //申请会员
        TYPE_VERIFIED_DOCTOR, //医生认证
        TYPE_UPDATE_CASE,  //完善病历
        TYPE_BANK_BINDING, //绑定银行卡
        TYPE_WITHDRAW, //提现
        TYPE_GENERAL //通用提交成功页
    }

    private FromType fromType;
    private ImageView logoView;
    private TextView titleView2;
    private TextView tipsView;
    /**
     * Both come from extras that default to 0. The amount line is shown only when both are
     * positive.
     */
    private double money;
    private double realMoney;
    /**
     * Defaults to true, so callers have to pass false to return to the previous screen instead of
     * the main one.
     */
    private boolean returnHome;

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_return_result_layout;
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if(id == R.id.act_common_return_result_tvBackHomepage) {
            if (returnHome)
                Navigator.toMain(this);
            else
                goBack();
        }
    }

    @Override
    protected void initData() {
        // A missing extra gives null, and null takes the generic "提交成功" branches in setupTitle and
        // initViews.
        fromType = (FromType) getIntent().getSerializableExtra("fromType");
        money = getIntent().getDoubleExtra("money", 0);
        realMoney = getIntent().getDoubleExtra("realMoney", 0);
        returnHome = getIntent().getBooleanExtra("isReturnHome", true);
    }

    @Override
    protected void setupTitle() {
        if (fromType == FromType.TYPE_MEMBER_REVIEW) {
            titleView.setTitle("会员待审核");
        } else if (fromType == FromType.TYPE_VERIFIED_DOCTOR) {
            titleView.setTitle("医生认证");
        } else if (fromType == FromType.TYPE_UPDATE_CASE) {
            titleView.setTitle("完善病历");
        } else if (fromType == FromType.TYPE_WITHDRAW) {
            titleView.setTitle("提现");
        } else if (fromType == FromType.TYPE_BANK_BINDING) {
            titleView.setTitle("提现设置");
        } else {
            titleView.setTitle("提交成功");
        }
        titleView.addLeftImg();
    }
    @Override
    protected void initViews() {
        logoView = (ImageView) find(R.id.act_common_return_result_ivLogo);
        titleView2 = (TextView) find(R.id.act_common_return_result_tvTitle);
        tipsView = (TextView) find(R.id.act_common_return_result_tvTips);

        click(R.id.act_common_return_result_tvBackHomepage);
        if (fromType == FromType.TYPE_MEMBER_REVIEW) {
            logoView.setImageResource(R.drawable.ic_publish_posts_success);
            titleView2.setText("我们已经收到您提供的资料，请耐心等待审核！");
            tipsView.setText(String.format("审核周期预计需要2-5个工作日，审核结果我们 会通过短信提醒您。\n如有疑问请联系在线客服：%s", CommonSettings.getKfTel()));
            SpanHelper.getInstance().setSpan(this, tipsView);
            // Changes the locally held user info to the auditing value straight away, with no
            // server request.
            app.userInfo.setIs_academy_status(AuditStatus.auditing.getValue());
        } else if (fromType == FromType.TYPE_VERIFIED_DOCTOR) {
            logoView.setImageResource(R.drawable.ic_publish_posts_success);
            titleView2.setText("我们已经收到您提供的资料");
            titleView2.setGravity(Gravity.CENTER);
            tipsView.setText(String.format("您可以先试用APP，工作人员预计在1-3个工作日内联系您核实资料。如有疑问请联系在线客服：%s", CommonSettings.getKfTel()));
            SpanHelper.getInstance().setSpan(this, tipsView);
            // 更新认证状态
            requestHelper.setBooleanData("notify_user_status_changed", true);
            // A user info sync request is sent from this screen, after the status-changed flag
            // above has been set.
            AvChatRequester avChatRequester = new AvChatRequester(app, this);
            avChatRequester.sendRequest5forUserinfoSync();
        } else if (fromType == FromType.TYPE_UPDATE_CASE) {
            logoView.setImageResource(R.drawable.ic_update_case_success);
            titleView2.setText("病历已更新成功！");
            tipsView.setText("请关注“示例平台”的系统消息。 \n如果病历需要补充，工作人员会通过系统消息，联系您。");
        } else if (fromType == FromType.TYPE_WITHDRAW) {
            logoView.setImageResource(R.drawable.ic_withdraw_success);
            titleView2.setText("提现信息已经提交成功");
            titleView2.setGravity(Gravity.CENTER);
            // For example, money 100 and realMoney 98 show "100.00元" and "98.00元". If either
            // amount is 0, the shorter text without amounts is shown. The smaller f26 text size is
            // applied only to the longer three-line text.
            if (money > 0 && realMoney > 0) {
                tipsView.setText(String.format("工作人员正在积极的准备转账\n本次提现金额为：%.2f元 实际到账金额为：%.2f元\n预计到账时间为：7-15个工作日", money, realMoney));
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f26));
            } else
                tipsView.setText("工作人员正在积极的准备转账\n预计到账时间为：7-15个工作日");
            tipsView.setGravity(Gravity.CENTER);
        } else if (fromType == FromType.TYPE_BANK_BINDING) {
            logoView.setImageResource(R.drawable.ic_publish_posts_success);
            titleView2.setText("银行卡信息提交成功");
            tipsView.setText("请等待工作人员的审核，预计需要3-5个工作日\n银行卡信息审核通过后才可以提现");
            titleView2.setGravity(Gravity.CENTER);
            tipsView.setGravity(Gravity.CENTER);
        } else {
            logoView.setImageResource(R.drawable.ic_publish_posts_success);
            titleView2.setText("提交成功");
            tipsView.setText("我们已经收到您的提交资料，\n示例平台工作人员会在3-5个工作联系您。");
            titleView2.setGravity(Gravity.CENTER);
            tipsView.setGravity(Gravity.CENTER);
        }
    }
}
