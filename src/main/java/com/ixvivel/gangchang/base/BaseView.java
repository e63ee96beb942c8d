/*
 * Contract the shared base screens implement: ResponseHandler.success calls the handle and
 * showState methods according to the response code. The other methods cover click wiring, view
 * lookup, the loading dialog and toasts.
 */
package com.ixvivel.gangchang.base;

import android.view.View;

import response.ResponseData;

public interface BaseView {

	/**
	 * Called for response codes not handled directly; isCache tells cached from fresh data.
	 */
	void handleOtherCode(ResponseData result, int requestType, boolean isCache);

	void doClickAction(int resid);

	void showLoading();

	void dismissLoading();

	void click(View view, int resid);

	void click(int view);

	void click(View view);

	void showStateLoading();

	void showStateError();

	void showStateEmpty();

	void showStateContentView(int requestType);

	void handleResult400(String result, int requestType);

	void handleBaseJsonException(int requestType);

	void showToast(String msg);

	void showToast(int msg);

	<T extends View> T find(int viewId);

	<T extends View> T find(View parent, int viewId);

	void showStateHint(String hint);

	/**
	 * 发生一般性错误
	 */
	void handleGeneralError(int requestType, int what, String error);

	/**
	 * 数据解析
	 */
	void handleJson(ResponseData responseData, String json, int requestType, boolean isCache);

}
