/*
 * Each test logs in as one doctor's phone and opens the My tab, reaches a workbench screen by
 * tapping its card text, and asserts on the visible texts, the current activity and the latest
 * toast. Several tests change backend store rows directly, before a screen opens or between taps,
 * to set up a state such as a cancelled order or a zero tax rate. Rows found in the store are the
 * store's own objects, so a JSONObject fetched early shows the changes the app makes later. The
 * withdrawal tests share one flow: type the amount, phone and code, tap submit, then confirm
 * through agree; afterwards the withdraw_accounts and withdraw_records rows show the result.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.certificate.CertificateActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceDetailsActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceRevenueActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingTwzxActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingsActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawBankInfoActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawIndexActivity;
import com.ixvivel.gangchang.ui.workbench.withdraw.WithdrawRecordActivity;

import host.Host;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The workbench screens the My tab's cards open: service orders, revenue, service settings and certificates. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
    /**
     * The app driver, made per test in login and stopped in stop.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theExpertAcceptsAnOrderRemindsForCaseInformationAndOpensItsDetails() {
        host.tapText("会诊订单");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceActivity);
        // The tab titles count the doctor's three orders, one of them waiting for confirmation,
        // and each row shows its service time.
        assertTrue(host.texts().toString(), host.texts().contains("全部(3)") && host.texts().contains("待确认(1)"));
        assertTrue(host.texts().toString(), host.texts().contains("服务时间：2025-12-20 上午"));

        // Accepting the waiting order sets its stored status to accept, and the
        // waiting-for-treatment tab then counts two orders.
        host.tapText("同意服务");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The order fetched here is read again after later taps, because the app writes its
        // changes into this same object.
        JSONObject order = host.backend.store().find("service_orders", "id", "so1");
        assertEquals("accept", order.getString("status"));
        assertTrue(host.texts().toString(), host.texts().contains("待接诊(2)"));

        host.waitFor(600).tapText("提醒补充资料").tap("dialog_service_operate_tvSubmit");
        // Submitting the remind dialog with no item chosen only shows a toast and changes nothing.
        assertEquals("请选择需要用户补充的资料", ShadowToast.getTextOfLatestToast());
        host.tap("dialog_service_operate_tvItem2").tap("dialog_service_operate_tvSubmit");
        // Choosing the second item stores its label as remind_content and sets is_remind to 1 on
        // the order's patient.
        assertEquals("检查资料", order.getString("remind_content"));
        assertEquals("1", order.getJSONObject("patient").getString("is_remind"));

        order.put("status", "frozen"); // cancelled meanwhile: its buttons are stale
        host.waitFor(600).tapText("开始服务");
        // The screen still offers the old button, but the tap is answered with a status error
        // toast because the stored order is frozen.
        assertEquals("当前订单状态不能执行该操作", ShadowToast.getTextOfLatestToast());

        // The order is opened by tapping its price text, and its details show the cancelled state
        // set in the store.
        host.waitFor(600).tapText("¥ 300.00");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().contains("复杂性肛瘘") && host.texts().contains("已取消"));
    }

    @Test
    public void eachStatusTabListsTheDoctorsIncomesOfThatStatus() {
        host.tapText("服务收益");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceRevenueActivity);
        List<String> texts = host.texts();
        // the tabs all, wait, used, settled and refund are laid out side by side
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "周建国"));
        assertTrue(texts.toString(), texts.contains("吴丽") && texts.contains("孙志强"));
        // Exactly one of the five tabs has no income, and it shows the empty-data text once.
        assertEquals(1, Collections.frequency(texts, "暂无数据"));
        // This name belongs to no income of the logged-in doctor, so it appears in no tab.
        assertFalse(texts.contains("郑秀英"));
    }

    @Test
    public void theTextConsultationIsOpenedWithItsPriceAndScope() {
        host.tapText("服务设置");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingsActivity);
        assertTrue(host.texts().toString(), host.texts().contains("图文咨询") && host.texts().contains("音视频咨询"));

        host.tapText("图文咨询");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingTwzxActivity);
        // After the service is switched on, saving checks scope first and then price, and each
        // missing field stops the save with its own toast.
        host.tap("act_service_settings_iv_service_status").tap("view_service_settings_service_tv_save");
        assertEquals("请输入服务范围", ShadowToast.getTextOfLatestToast());
        host.type("act_service_setting_et_twzx_scope", "痔、瘘、裂").tap("view_service_settings_service_tv_save");
        assertEquals("请设置服务价格", ShadowToast.getTextOfLatestToast());

        host.type("act_service_setting_et_twzx_price", "30").tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingsActivity);
        JSONObject setting = host.backend.store().find("service_settings", "service_type", "twzx");
        // The switched-on state is stored as the integer 1, and price and scope are kept as typed.
        assertEquals(1, setting.getIntValue("status"));
        assertEquals("30", setting.getString("price"));
        assertEquals("痔、瘘、裂", setting.getString("scope"));
    }

    @Test
    public void certificatesOfTheTypeAreListedAndSavedToTheGallery() {
        host.tapText("电子证书");
        assertTrue(host.screens().toString(), host.current() instanceof CertificateActivity);
        assertTrue(host.texts().toString(), host.texts().contains("执业医师电子证书"));
        // Only certificates of the screen's type are listed; a certificate of another type is
        // absent.
        assertFalse(host.texts().contains("协会会员证书"));

        // Both storage permissions are granted up front, so saving the certificate image does not
        // stop at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap("adapter_certificate_list_tv_save");
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subsidyShowsTheTotalsIncomesAndWithdrawalRecords() {
        host.tapText("补贴");
        assertTrue(host.screens().toString(), host.current() instanceof WithdrawIndexActivity);
        // The balance shows as 600.00 together with the 20% withholding tax rate, and incomes are
        // listed as service type and patient name.
        assertTrue(host.texts().toString(), host.texts().contains("600.00") && host.texts().contains("代扣代缴个税税率为：20%"));
        assertTrue(host.texts().toString(), host.texts().contains("图文咨询-周建国"));
        // The records list shows both a paid withdrawal and one rejected for wrong bank card
        // details.
        host.tap("act_withdraw_info_tvWithdrawRecord");
        assertTrue(host.screens().toString(), host.current() instanceof WithdrawRecordActivity);
        assertTrue(host.texts().toString(), host.texts().contains("已打款") && host.texts().contains("银行卡信息有误"));
    }

    @Test
    public void aWithdrawalIsCappedAtTheBalanceAndSentAfterTheAgreement() throws Exception {
        host.tapText("补贴").tap("act_withdraw_info_tvWithdraw");
        assertTrue(host.screens().toString(), host.current() instanceof WithdrawActivity);
        // The bound card is shown by its last four digits.
        assertTrue(host.texts().toString(), host.texts().contains("尾号1234"));
        host.type("act_withdraw_etWithdrawMoney", "5000");
        // 5000 is above the balance, so the field itself cuts it back to 600, the balance with no
        // decimals.
        assertEquals("600", ((EditText) host.find("act_withdraw_etWithdrawMoney")).getText().toString());
        host.type("act_withdraw_etPhone", "13800000001").tap("act_withdraw_tvGetSmsCode");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // A fixed code is typed here; whether it matches is checked only on submit.
        host.type("act_withdraw_etCode", "000000");

        host.type("act_withdraw_etWithdrawMoney", "50").tap("act_withdraw_tvSubmit");
        agree();
        // 000000 turns out to be wrong at the next submit, yet here the amount error is shown, so
        // the 100 minimum is checked before the code.
        assertEquals("单笔提现不少于100元", ShadowToast.getTextOfLatestToast());
        host.type("act_withdraw_etWithdrawMoney", "200").tap("act_withdraw_tvSubmit");
        agree();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type("act_withdraw_etCode", host.backend.lastCode("13800000001")).tap("act_withdraw_tvSubmit");
        agree();
        // 600 minus the 200 withdrawn leaves 400.00, and the waiting record holds the bound card's
        // full account number.
        assertEquals("400.00", host.backend.store().find("withdraw_accounts", "uid", "1001").getString("recorded_amount"));
        JSONObject record = host.backend.store().find("withdraw_records", "status", "wait");
        assertEquals("200.00", record.getString("amount"));
        assertEquals("6222000000001234", record.getJSONObject("bank").getString("account"));
    }

    @Test
    public void aWithdrawalWithoutTaxShowsTheWholeAmountReceived() throws Exception {
        // The tax rate is zeroed in the store before the screen opens, so the amount received
        // equals the amount withdrawn.
        host.backend.store().find("withdraw_accounts", "uid", "1001").put("tax_rate", 0);
        host.tapText("补贴").tap("act_withdraw_info_tvWithdraw");
        host.type("act_withdraw_etPhone", "13800000001").tapText("语音验证码"); // a code by voice call
        assertEquals("请注意接听语音验证码", ShadowToast.getTextOfLatestToast());
        host.type("act_withdraw_etCode", host.backend.lastCode("13800000001"));
        host.type("act_withdraw_etWithdrawMoney", "200").tap("act_withdraw_tvSubmit");
        agree();
        // With no tax, both the amount and the amount received read 200.00, each with two
        // decimals.
        assertTrue(host.texts().toString(), host.texts().contains("工作人员正在积极的准备转账\n本次提现金额为：200.00元 实际到账金额为：200.00元\n预计到账时间为：7-15个工作日"));
    }

    @Test
    public void aNewBankCardIsBoundAndWaitsForReview() {
        // The title's right button opens the bank details, showing the current bank and its masked
        // account number.
        host.tapText("补贴").tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof WithdrawBankInfoActivity);
        assertTrue(host.texts().toString(), host.texts().contains("示例银行") && host.texts().contains("3201001****1234"));
        // The area picker is confirmed without a value named, and the bank is chosen by its name.
        host.tap("withdrawal_bank_info_tvBankName").pick("样例商业银行").tap("withdrawal_bank_info_tvBankArea").pick();
        host.type("withdrawal_bank_info_etBankBranch", "样例分行").type("withdrawal_bank_info_etBankNumber", "6228 4800 0000 5678")
                .tap("withdrawal_bank_info_tvSubmit");
        JSONObject account = host.backend.store().find("withdraw_accounts", "uid", "1001");
        // A newly bound card waits for review, and its details are stored under bank_info.
        assertEquals("wait", account.getString("bank_status"));
        JSONObject card = account.getJSONObject("bank_info");
        assertEquals("样例商业银行", card.getString("bank_name"));
        // The spaces typed in the card number are removed before it is stored.
        assertEquals("6228480000005678", card.getString("bank_account"));
        assertEquals("样例分行", card.getString("bank_branch"));
    }

    /** Agrees in the withdrawal agreement dialog as its page's button does, through the dialog's script interface. */
    private void agree() throws ReflectiveOperationException {
        // callPage calls confirm_withdrawal on the interface the page knows as zhgc; callers
        // declare the reflective exception it can throw.
        host.callPage("zhgc", "confirm_withdrawal");
    }
}
