/*
 * Shows a verified doctor's subsidy amounts and income records, and sends the withdraw, settings,
 * rules and record buttons to different screens depending on the bank binding status from the
 * server. initViews checks the user's doctor audit status: an approved user triggers
 * loadWithdrawInfo, whose response comes back to handleJson as request type 0, is split into an
 * info object and an income-record list, and is rendered by showWithdrawInfo. Any other user gets
 * an empty state with a button to doctor verification. withdrawInfo is the state that click
 * handling reads; it stays null until a parse succeeds, and a local broadcast receiver, registered
 * in initData and removed in onDestroy, can mark it as waiting.
 */
package com.ixvivel.gangchang.ui.workbench.withdraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawIncomeRecordBean;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawInfoBean;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.libs.views.scrollablelayout.ScrollableLayout;
import com.ixvivel.textview.JkyTextView;

import java.text.NumberFormat;
import java.util.List;

import app.model.AuditStatus;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import app.withdraw.WithdrawRecordFragment;
import network.HttpManager;
import response.ResponseData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lzy.okgo.model.HttpParams;

public class WithdrawIndexActivity extends BaseActivity {
    private ScrollableLayout scrollableLayout;
    /**
     * Last parsed info object; it is null until handleJson parses a response, and every button
     * branch checks it before reading the bank status.
     */
    private WithdrawInfoBean withdrawInfo;
    /**
     * Fragment placed in the income-record frame, kept so the scrollable layout can use it as its
     * scrolling container.
     */
    private WithdrawRecordFragment incomeRecordFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.act_withdraw_index_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("补贴");
    }

    @Override
    protected void initViews() {
        scrollableLayout = find(R.id.act_withdraw_index_scrollableLayout);

        click(R.id.act_withdraw_info_tvWithdrawRecord);
        click(R.id.act_withdraw_info_tvWithdraw);
        click(R.id.act_withdraw_info_tvWithdrawRule);

        // Only a status equal to audit_pass loads data; any other value shows the empty state,
        // whose button leads to verification.
        if (app.userInfo.getIs_doctor_status() == AuditStatus.audit_pass.getValue()) {
            // 已认证界面
            loadWithdrawInfo();
        } else {
            // 未认证的界面
            showStateEmpty();
        }
    }

    @Override
    public void doClickAction(int vId) {
        super.doClickAction(vId);

        if (vId == R.id.act_withdraw_info_tvWithdrawRecord) {
            // 查看提现记录
            Navigator.toWithdrawRecord(this);
        } else if (vId == R.id.act_withdraw_info_tvWithdraw) {
            // 去提现
            if (null != withdrawInfo) {
                // 还没绑定过，需要去补充信息；如果被封禁了，也不能提现
                if (TextUtils.equals("unbind", withdrawInfo.getBank_status()) || TextUtils.equals("forbid", withdrawInfo.getBank_status())) {
                    // Status strings are compared with TextUtils.equals, so a null bank status
                    // matches none of them and ends at the maintenance toast.
                    Navigator.toWithdrawSetting(this);
                } else if (TextUtils.equals("wait", withdrawInfo.getBank_status())) {
                    // --------------待审核，去查看详情
                    Navigator.toCommonReturnResult(this, ReturnResultActivity.FromType.TYPE_BANK_BINDING);
                } else if (TextUtils.equals("normal", withdrawInfo.getBank_status())) {
                    // --------------一切正常，去提现
                    Navigator.toWithdraw(this);
                } else {
                    // --------------其他未知状态
                    showToast("系统维护中，暂无法提现");
                }
            } else {
                // Reached while no info has been parsed, for example before the response arrives,
                // after a failed parse, or for a user who is not verified.
                showToast("系统维护中，暂无法提现");
            }
        } else if (vId == R.id.title_tv_right) {
            // 右上角的设置
            if (null != withdrawInfo) {
                // The right-hand title text is only added by showWithdrawInfo, after withdrawInfo
                // has been assigned; only the wait status is sent to the result page.
                if(TextUtils.equals("wait", withdrawInfo.getBank_status())){
                    // --------------待审核，去查看详情
                    Navigator.toCommonReturnResult(this, ReturnResultActivity.FromType.TYPE_BANK_BINDING);
                }else{
                    // --------------其他状态，不管是否绑定，都可以进入绑定页
                    Navigator.toWithdrawSetting(this);
                }
            } else {
                // Without parsed info, the settings page is still opened.
                Navigator.toWithdrawSetting(this);
            }
        } else if (vId == R.id.act_withdraw_info_tvWithdrawRule) {
            // The click is ignored until parsed info with a non-empty rules URL is present.
            if (null != withdrawInfo && !TextUtils.isEmpty(withdrawInfo.getRules_url())) {
                Navigator.toAppWeb(this, withdrawInfo.getRules_url(), "");
            }
        } else if (vId == R.id.view_net_error_tv_button) {
            // 重新刷新数据
            showStateLoading();
            // A retry from the network-error view goes through the same request type 0 path as the
            // first load.
            loadWithdrawInfo();
        } else if (vId == R.id.view_base_empty_tv_button) {
            // 点击立即认证
            Navigator.toVerifiedDoctorInfo(app, this);
            // The activity closes after verification starts, so going back does not return to this
            // empty state.
            finish();
        }
    }

    @Override
    public void showStateEmpty() {
        // The base class switches to its empty state first; the view it returns for index 4 then
        // gets the verification message and a visible button.
        super.showStateEmpty();

        // empty state
        View emptyStateView = stateView.getView(4);
        TextView tvMsg = emptyStateView.findViewById(R.id.view_base_empty_tv);
        tvMsg.setText("补贴功能仅供认证医生可用");
        JkyTextView tvButton = emptyStateView.findViewById(R.id.view_base_empty_tv_button);
        tvButton.setText("立即认证");
        tvButton.setVisibility(View.VISIBLE);

        // Registering the button sends its click to doClickAction as view_base_empty_tv_button,
        // which opens verification and finishes this screen.
        click(tvButton);
    }

    private void loadWithdrawInfo() {
        // If tryStartRequest returns false, nothing is sent and the current state view stays as it
        // is.
        if (!tryStartRequest(0, false, null)) {
            return;
        }
        showStateLoading();
        HttpParams params = new HttpParams();
        // Request type 0 links the response to the branch in handleJson; no parameters are added.
        HttpManager.post("https://app-api.example/api/na/v1.0/withdraw/info", params, 0, this);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            try {
                // The body is parsed once for each key: info becomes a WithdrawInfoBean and
                // income_record a list that is passed on without checks, so showWithdrawInfo
                // handles an empty list.
                String info = JSON.parseObject(json).getString("info");
                String income_record = JSON.parseObject(json).getString("income_record");
                withdrawInfo = JSON.parseObject(info, WithdrawInfoBean.class);
                List<WithdrawIncomeRecordBean> incomeList = JSON.parseArray(income_record, WithdrawIncomeRecordBean.class);
                if (null != withdrawInfo) {
                    showWithdrawInfo(withdrawInfo, incomeList);
                } else {
                    handleBaseJsonException(0);
                }
            } catch (Exception e) {
                // Any exception while parsing or rendering goes to the same base error handling as
                // a missing info object.
                handleBaseJsonException(0);
            }
        }
    }

    /**
     * Fills the total, available, pending and withdrawn amounts and the tax rate, then either
     * embeds a record fragment or shows the empty layout.
     */
    private void showWithdrawInfo(WithdrawInfoBean info, List<WithdrawIncomeRecordBean> incomeList) {
        if (null != info) {
            titleView.addRightText("设置");
            TextView tvTotal = find(R.id.act_withdraw_info_tvTotalMoney);
            TextView tvCanWithdraw = find(R.id.act_withdraw_info_tvCanWithdrawMoney);
            TextView tvCannotWithdraw = find(R.id.act_withdraw_info_tvCannotWithdrawMoney);
            TextView tvHasWithdraw = find(R.id.act_withdraw_info_tvHasWithdrawMoney);
            TextView tv_tax_rate = find(R.id.act_withdraw_info_tv_tax_rate);

            SpannableString spannableString = new SpannableString("累计总金额\n" + info.getTotal_money());
            // The span covers characters 0 to 5, which is exactly the five-character label before
            // the newline, so only the label uses size f30 and the amount keeps the view's own
            // text size.
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f30)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTotal.setText(spannableString);
            tvCanWithdraw.setText(info.getRecorded_amount());
            tvCannotWithdraw.setText(info.getUnrecorded_amount());
            tvHasWithdraw.setText(info.getCashout_amount());
            try {
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                numberFormat.setMaximumFractionDigits(2);
                // A percent format multiplies by 100 and keeps at most two fraction digits: a
                // tax_rate of 0.2 shows as 20% and 0.035 as 3.5%. If formatting throws, the tax
                // row is hidden instead.
                String taxRate = numberFormat.format(info.getTax_rate());
                tv_tax_rate.setText(String.format("代扣代缴个税税率为：%s", taxRate));
            } catch (Exception e) {
                e.printStackTrace();
                tv_tax_rate.setVisibility(View.GONE);
            }
        }

        View emptyLayout = find(R.id.view_base_empty);
        // With records, the fragment is added and made the scrollable layout's current container,
        // so scrolling passes on to its list; without records, scrolling is turned off and the
        // empty layout is shown.
        if (EmptyChecks.noEmptyList(incomeList)) {
            emptyLayout.setVisibility(View.GONE);
            find(R.id.act_withdraw_income_record_frameLayout).setVisibility(View.VISIBLE);

            incomeRecordFragment = WithdrawRecordFragment.newInstance(incomeList);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.act_withdraw_income_record_frameLayout, incomeRecordFragment)
                    .commit();
            scrollableLayout.getHelper().setCurrentScrollableContainer(incomeRecordFragment);
            scrollableLayout.setScroll(true);
        } else {
            scrollableLayout.setScroll(false);
            emptyLayout.setVisibility(View.VISIBLE);
            find(R.id.act_withdraw_income_record_frameLayout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // 监听绑卡信息变化的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh_bank_info");
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(bankInfoReceiver, intentFilter);
    }

    /**
     * When action_refresh_bank_info is broadcast, the cached status is set to wait locally without
     * a reload, so the withdraw and settings buttons then open the binding-result page.
     */
    private final BroadcastReceiver bankInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null || !TextUtils.isEmpty(intent.getAction())) {
                String action = intent.getAction();
                if (TextUtils.equals("action_refresh_bank_info", action)) {
                    if (null != withdrawInfo) {
                        withdrawInfo.setBank_status("wait");
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bankInfoReceiver);
    }

}
