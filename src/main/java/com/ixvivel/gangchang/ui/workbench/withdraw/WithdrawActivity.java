/*
 * Drives a withdrawal form. On creation it posts a request (type 0) for the withdrawal details,
 * and handleJson stores the parsed bean in comfirmInfo and fills the bank, tax-rate,
 * available-amount and prompt views. The amount field's watcher caps input at the available
 * amount, shows the after-tax figure from calcActualAmount and toggles the submit button. The text
 * and voice code buttons send requests of types 1 and 2. Submit, after an optional protocol
 * dialog, checks the minimum amount and sends type 3, and a type 3 reply opens the result screen
 * and closes this one.
 */
package com.ixvivel.gangchang.ui.workbench.withdraw;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawBankInfoBean;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawComfirmInfoBean;
import com.ixvivel.gangchang.view.countdown.CountDownTextView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.textview.JkyTextView;

import java.text.NumberFormat;

import app.navigation.Navigator;
import app.helper.CommonSettings;
import app.helper.SpanHelper;
import app.dialog3.WithdrawRuleDialog;
import constant.CommonConstants;
import network.HttpManager;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

public class WithdrawActivity extends BaseActivity {
	private EditText amountEdit, phoneEdit, codeEdit;
	private CountDownTextView smsCodeButton;
	private TextView realAccountText, voiceCodeText;
	private JkyTextView submitButton;
	/**
	 * Null until the type 0 response parses; the all-in button, the amount watcher, submit and the
	 * type 3 handler all read it.
	 */
	private WithdrawComfirmInfoBean comfirmInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.act_withdraw_layout;
	}

	@Override
	protected void setupTitle() {
		titleView.setTitle("补贴").addLeftImg();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		amountEdit = find(R.id.act_withdraw_etWithdrawMoney);
		phoneEdit = find(R.id.act_withdraw_etPhone);
		codeEdit = find(R.id.act_withdraw_etCode);
		smsCodeButton = find(R.id.act_withdraw_tvGetSmsCode);
		voiceCodeText = find(R.id.act_withdraw_getVoiceCode);
		submitButton = find(R.id.act_withdraw_tvSubmit);
		realAccountText = find(R.id.act_withdraw_tv_real_account);

		click(R.id.act_withdraw_layBankInfo);
		click(R.id.act_withdraw_tvAllIn);
		click(smsCodeButton);
		click(voiceCodeText);
		click(submitButton);

		amountEdit.addTextChangedListener(inputWatcher);
		codeEdit.addTextChangedListener(inputWatcher);

		smsCodeButton.setTimeKey("withdraw_count_down");
		smsCodeButton.setCallBack(this::onCountDownEnd);
		// Submit starts disabled, with the same background the watcher applies when the amount
		// field is empty; inputWatcher enables it once an amount is typed.
		submitButton.setFocusable(false);
		submitButton.setClickable(false);
		submitButton.getHelper().setBackgroundColorNormal(0xffc9c9c9);

		// A failure of this first request switches the page to the error view, whose retry button
		// runs the same two calls again.
		showStateLoading();
		loadComfirmInfo();
	}

	private void onCountDownEnd() {
		setSmsCodeEnabled(true);
	}

	@Override
	public void handleGeneralError(int requestType, int what, String error) {
		super.handleGeneralError(requestType, what, error);
		// Only a failed details load (type 0) replaces the page with the error state; failed code,
		// voice or submit requests get only the base handling.
		if (requestType == 0) {
			showStateError();
		}
	}

	@Override
	public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
		super.handleJson(responseData, json, requestType, isCache);
		if (requestType == 0) {
			try {
				// A null bean or any parse exception goes to handleBaseJsonException, and the
				// detail views are then not filled.
				comfirmInfo = JSON.parseObject(json, WithdrawComfirmInfoBean.class);
				if (comfirmInfo != null) {
					showComfirmInfo(comfirmInfo);
				} else {
					handleBaseJsonException(0);
				}
			} catch (Exception e) {
				handleBaseJsonException(0);
			}
		} else if (requestType == 1) {
			showToast("验证码已发送");
		} else if (requestType == 2) {
			showToast("请注意接听语音验证码");
		} else if (requestType == 3) {
			// The result screen gets the amount as currently typed and the after-tax figure
			// recomputed from it, e.g. 1000 at a 0.2 rate gives 800.0.
			final double withdrawAmount = Double.parseDouble(amountEdit.getText().toString());
			final double realAmount = calcActualAmount(withdrawAmount, comfirmInfo.getTax_rate());
			Navigator.toWithDrawResult(this, withdrawAmount, realAmount);
			finish();
		}
	}


	@Override
	public void doClickAction(int id) {
		super.doClickAction(id);
		if (id == R.id.act_withdraw_tvAllIn) {
			if (comfirmInfo != null) {
				// The cast drops the fraction, so an available amount of "1234.56" fills "1234";
				// setting the text also runs inputWatcher, which recalculates the after-tax label.
				final double allMoney = Double.parseDouble(comfirmInfo.getRecorded_amount());
				amountEdit.setText(String.valueOf((int) allMoney));
				amountEdit.setSelection(amountEdit.getText().toString().length());
			}
		} else if (id == R.id.act_withdraw_tvGetSmsCode) {
			// The countdown starts only when a phone number is present; requestSmsCode checks
			// again and shows a toast when it is empty.
			if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				smsCodeButton.start();
				setSmsCodeEnabled(false);
			}
			requestSmsCode();
		} else if (id == R.id.act_withdraw_getVoiceCode) {
			if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				smsCodeButton.start();
				setSmsCodeEnabled(false);
			}
			requestVoiceCode();
		} else if (id == R.id.act_withdraw_tvSubmit) {
			// When the details carry a protocol rule, the withdrawal is sent only after the user
			// confirms the dialog; otherwise it is sent at once.
			if (comfirmInfo.getProtocol_rule() != null) {
				final WithdrawRuleDialog confirmDialog = new WithdrawRuleDialog(WithdrawActivity.this, comfirmInfo.getProtocol_rule().getTitle_name(), comfirmInfo.getProtocol_rule().getRule_content());
				confirmDialog.setOnActionListener(() -> onProtocolAgreed(confirmDialog));
				confirmDialog.show();
			} else {
				submitWithdraw();
			}
		} else if (id == R.id.act_withdraw_layBankInfo) {
			Navigator.toWithdrawSetting(this);
		} else if (id == R.id.view_net_error_tv_button) {
			showStateLoading();
			loadComfirmInfo();
		}
	}

	private void onProtocolAgreed(WithdrawRuleDialog tipsDialog) {
		tipsDialog.dismiss();
		submitWithdraw();
	}

	private void setSmsCodeEnabled(boolean enabled) {
	}

	/**
	 * Attached to both the amount and code fields, but the enable check reads only the amount
	 * field, so typing a code alone does not enable submit.
	 */
	private final TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
				submitButton.getHelper().setBackgroundColorNormal(0xff1c756f);
				submitButton.setClickable(true);
				submitButton.setFocusable(true);
			} else {
				submitButton.getHelper().setBackgroundColorNormal(0xffc9c9c9);
				submitButton.setClickable(false);
				submitButton.setFocusable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cap used before the details arrive; once they do, the available amount replaces it.
			double maxAmount = 999999;
			try {
				if (comfirmInfo != null) {
					maxAmount = Double.parseDouble(comfirmInfo.getRecorded_amount());
				}
				final String text = amountEdit.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					// Over the cap, the text is reset to the cap's whole part, e.g. typing 450
					// with "300.5" available gives "300"; that setText runs this watcher again,
					// and the second pass finds 300 within the cap and does not reset.
					if (Double.parseDouble(text) > maxAmount) {
						amountEdit.setText(String.valueOf((int) maxAmount));
						amountEdit.setSelection(amountEdit.getText().length());
					}
					final double amount = Double.parseDouble(amountEdit.getText().toString());
					// A parse failure such as a lone "." or a null comfirmInfo ends in the catch
					// below, which leaves the label as it was.
					final double actualAmount = calcActualAmount(amount, comfirmInfo.getTax_rate());
					// The label shows only for a positive result, so a zero amount hides it.
					if (actualAmount > 0) {
						realAccountText.setText(String.format("实际到账：%.2f元", actualAmount));
						realAccountText.setVisibility(View.VISIBLE);
					} else {
						realAccountText.setVisibility(View.GONE);
					}
				} else {
					realAccountText.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 计算实际到账金额
	 *
	 * @param withdrawAmount 提现金额
	 * @param taxRate        税率
	 * @return 实际到账金额
	 */
	private double calcActualAmount(double withdrawAmount, double taxRate) {
		// Returns 0 when the rate is negative or the amount is not positive; otherwise the amount
		// times (1 − rate), unrounded, e.g. 250 at 0.06 gives 235.0, rounded to two places only
		// when displayed.
		double actualAmount = 0.0;
		if (taxRate >= 0.0 && withdrawAmount > 0.0) {
			actualAmount = withdrawAmount * (1.0 - taxRate);
		}
		return actualAmount;
	}

	/**
	 * 提交提现
	 */
	private void submitWithdraw() {
		final String amount = amountEdit.getText().toString();
		// This first parse only validates; non-numeric input stops here with a toast.
		try {
			Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			showToast("请输入正确的金额");
			return;
		}
		try {
			// An amount below the server's minimum shows the withdraw rule text instead of
			// submitting; if the minimum fails to parse, the exception is printed and submission
			// goes ahead.
			if (Double.parseDouble(amount) < Double.parseDouble(comfirmInfo.getLimit_amount())) {
				showToast(comfirmInfo.getWithdraw_rule());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The amount is sent as the typed string together with the trimmed phone and code; the
		// reply reaches handleJson as type 3.
		if (tryStartLoading(3)) {
			final HttpParams params = new HttpParams();
			params.put("amount", amount);
			params.put("phone", phoneEdit.getText().toString().trim());
			params.put("code", codeEdit.getText().toString().trim());
			HttpManager.post("https://api.service.example/api/na/v1.0/withdraw/comfirm", params, 3, this);
		}
	}

	private void loadComfirmInfo() {
		if (tryStartRequest(0, false, null)) {
			HttpManager.post("https://api.service.example/api/na/v1.0/withdraw/comfirm_info", new HttpParams(), 0, this);
		}
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		final String mobile = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
			return;
		}
		if (tryStartRequest(1, false, null)) {
			final HttpParams params = new HttpParams();
			params.put("phone", mobile);
			params.put("type", "cashout");
			// Type 1 and type 2 requests differ only in this codetype, "text" here and "voice" in
			// requestVoiceCode.
			params.put("codetype", "text");
			params.put("phone_code", "86");
			HttpManager.get("https://api.service.example/api/na/v1.0/account/vcode", params, 1, this);
		}
	}

	/**
	 * 请求语音验证码
	 */
	private void requestVoiceCode() {
		final String mobile = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
			return;
		}
		if (tryStartRequest(2, false, null)) {
			final HttpParams params = new HttpParams();
			params.put("phone", mobile);
			params.put("type", "cashout");
			params.put("codetype", "voice");
			params.put("phone_code", "86");
			HttpManager.get("https://api.service.example/api/na/v1.0/account/vcode", params, 2, this);
		}
	}

	/**
	 * 更新提现详情
	 */
	private void showComfirmInfo(WithdrawComfirmInfoBean info) {
		JImageView imgBankLogo = find(R.id.act_withdraw_ivBankLogo);
		TextView tvBankName = find(R.id.act_withdraw_tvBankName);
		TextView tvBankInfo = find(R.id.act_withdraw_tvBankInfo);
		TextView tvTips = find(R.id.act_withdraw_tvTips);
		TextView tvNumber = find(R.id.act_withdraw_tvNumber);
		TextView tvWarmPrompt = find(R.id.act_withdraw_tvWarmPrompt);

		WithdrawBankInfoBean bankInfo = info.getBank_info();
		if (bankInfo != null) {
			imgBankLogo.display(bankInfo.getBank_icon());
			tvBankName.setText(bankInfo.getBank_name());
			// Shows only the last four characters of the account, e.g. an account ending 5678
			// becomes "尾号5678"; substring needs at least four characters.
			tvBankInfo.setText(String.format("尾号%s", bankInfo.getBank_account().substring(bankInfo.getBank_account().length() - 4)));
		}
		try {
			// Percent formatting multiplies the rate by 100, so 0.035 shows as "3.5%"; if building
			// the HTML text fails, the catch falls back to the plain rule text.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);//控制百分比在显示时保留几位小数
			tvTips.setText(Html.fromHtml(String.format("%s | <font color='#F07B34'>代扣税率：%s</font>", info.getWithdraw_rule(), nf.format(info.getTax_rate()))));
		} catch (Exception e) {
			e.printStackTrace();
			tvTips.setText(info.getWithdraw_rule());
		}

		tvNumber.setText(String.format("本次可提现 \u00a0%s%s元", CommonConstants.CURRENCY_SYMBOL, info.getRecorded_amount()));
		// Turns each two-character backslash-n sequence in the server text into a real line break
		// and appends the service phone number before SpanHelper styles the view.
		tvWarmPrompt.setText(String.format("%s%s", info.getWarm_prompt().replace("\\n", "\n"), CommonSettings.getKfTel()));
		SpanHelper.getInstance().setSpan(this, tvWarmPrompt);
	}
}
