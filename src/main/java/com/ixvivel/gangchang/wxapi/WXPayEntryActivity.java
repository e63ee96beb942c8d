/*
 * Receives WeChat payment results. onCreate and onNewIntent pass an intent to the WeChat API only
 * when its wx_token_key extra equals the expected token; any other intent shows an error toast and
 * closes the activity. The API then calls onResp, which turns the error code into a PayResultCode,
 * sends it as a local action_pay_callback broadcast with type wx, and finishes.
 */
package com.ixvivel.gangchang.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvivel.gangchang.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayResultCode;
import app.util.LogUtils;
import dict.DictConstants;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String wxPayKey = intent.getStringExtra("wx_token_key");
			if (wxPayKey != null && wxPayKey.equals("com.tencent.mm.openapi.token")) {
				// wxApi is created only here, and onNewIntent reuses it.
				wxApi = WXAPIFactory.createWXAPI(this, DictConstants.space);
				wxApi.handleIntent(this.getIntent(), this);
				return;
			}
		}
		showToast("支付状态异常！");
		this.finish();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setupTitle() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent means later getIntent calls return this delivery, not the one
		// that started the activity.
		this.setIntent(intent);
		if (intent != null && intent.getExtras() != null) {
			String wxPayKey = intent.getStringExtra("wx_token_key");
			if (wxPayKey != null && wxPayKey.equals("com.tencent.mm.openapi.token")) {
				wxApi.handleIntent(intent, this);
				return;
			}
		}
		showToast("支付状态异常！");
		this.finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 5: WeChat pay response
		if (baseResp.getType() == 5) {
			Intent intent = new Intent("action_pay_callback");
			// WeChat error codes: 0 means success, -2 means the user cancelled, -4 means
			// authentication was denied. Every other code is treated as a plain failure.
			if (baseResp.errCode == 0) {
				showToast("支付成功");
				intent.putExtra("code", PayResultCode.SUCCESS);
				intent.putExtra("type", "wx");
			} else {
				LogUtils.e("resp.errCode = " + baseResp.errCode);
				if (baseResp.errCode == -2) {
					intent.putExtra("code", PayResultCode.CANCEL);
					intent.putExtra("type", "wx");
				} else if (baseResp.errCode == -4) {
					showToast("认证失败");
					intent.putExtra("code", PayResultCode.FAIL);
					intent.putExtra("type", "wx");
				} else {
					showToast("支付失败");
					intent.putExtra("code", PayResultCode.FAIL);
					intent.putExtra("type", "wx");
				}
			}
			// The broadcast goes out for every pay response, including cancel and failure, so
			// receivers must check the code extra.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}
	}
}
