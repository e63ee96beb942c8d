/*
 * Static helpers that turn HTTP outcomes into user feedback. error picks a long toast from the
 * HTTP status, or from the exception type when there is no response. success parses the body into
 * ResponseData and routes it by code to a BaseView. For cached data the parse-failure, 400 and
 * hint reactions are suppressed.
 */
package com.ixvivel.gangchang.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import response.ResponseData;

import app.util.ToastUtils;

import okhttp3.Response;

/**
 * 处理回调数据
 */
public class ResponseHandler {


	/**
	 * 处理错误回调
	 *
	 * @param activity 父Activity
	 * @param response 响应
	 * @param e        异常信息
	 */
	public static void error(Context activity, Response response, Exception e) {
		// A response status takes priority over the exception.
		if (response != null) {
			int responseCode = response.code();
			switch (responseCode) {
				case 404:
					ToastUtils.showToastLong(activity, "找不到服务器地址");
					break;
				case 408:
					ToastUtils.showToastLong(activity, "请求链接超时");
					break;
				case 502:
					ToastUtils.showToastLong(activity, "错误网关");
					break;
				case 503:
					ToastUtils.showToastLong(activity, "服务器维护,请稍后重试");
					break;
				case 504:
					ToastUtils.showToastLong(activity, "网关超时");
					break;
				default:
					// Unlisted codes show the status number in the message, such as 500 in
					// "(500)".
					ToastUtils.showToastLong(activity, String.format(Locale.CHINA, "服务器异常(%d),请稍后重试", responseCode));
					break;
			}
		} else {
			if (e != null) {
				if (e instanceof UnknownHostException) {
					ToastUtils.showToastLong(activity, "网络连接失败");
				} else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
					ToastUtils.showToastLong(activity, "网络请求超时");
				} else {
					ToastUtils.showToastLong(activity, "网络加载较慢:" + e.getMessage());
				}
			} else {
				// Neither a response nor an exception: a generic network-settings message.
				ToastUtils.showToastLong(activity, "加载失败，请设置网络");
			}
		}
	}

	/**
	 * 成功回调处理
	 *
	 * @param json        正确回调数据
	 * @param requestType 请求类型
	 */
	public static ResponseData success(String json, int requestType, BaseView callback, boolean isCache) {
		try {
			ResponseData responseData = JSON.parseObject(json, ResponseData.class);
			/*正确处理后再回调处理接口*/
			if (callback == null) {
				return null;
			} else if (responseData == null) {
				if (!isCache) {
					callback.handleBaseJsonException(requestType);
				}
			} else {
				int code = responseData.getCode();
				switch (code) {
					// The content state is shown before handleJson, so handleJson can still switch
					// to an empty or error state afterwards.
					case 200:// 正确返回码
						callback.showStateContentView(requestType);
						// Only the data field of the response is passed on as the json string.
						callback.handleJson(responseData, responseData.getData(), requestType, isCache);
						break;
					case 400://提示请求失败数据
						if (!isCache) {
							callback.handleResult400(responseData.getMsg(), requestType);
						}
						break;
					case 5000:
					case 5001:
						if (!isCache) {
							callback.showStateHint(responseData.getMsg());
						}
						break;
					default:
						/*处理其他通用错误码对应数据*/
						callback.handleOtherCode(responseData, requestType, isCache);
						break;
				}
				// The parsed object is returned only when both it and the callback are non-null.
				return responseData;
			}
		} catch (Exception e) {
			// Exceptions thrown by callbacks are caught here too and treated as a parse failure
			// for fresh data.
			if (!isCache && callback != null)
				callback.handleBaseJsonException(requestType);
		}
		return null;
	}
}
