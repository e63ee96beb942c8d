/*
 * Base fragment that wraps the subclass layout in a shared multi-state container and serves as the
 * HTTP callback for its own requests. onCreateView runs initData, inflates the base layout and
 * places the subclass layout in state 0 of the MultiStateView. It then inflates the title and
 * status-bar stubs unless the title is hidden, and finally calls initViews. During a request,
 * onBefore records the request and a busy flag per request type. Results go through
 * ResponseHandler.success, which calls back into handleJson, handleResult400, handleOtherCode and
 * the state methods. onAfter clears the flag and hides the loading dialog, and a 90002 code
 * replays the stored request through RequestController.
 */
package com.ixvivel.gangchang.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.libs.views.MultiStateView;
import com.ixvivel.libs.views.TitleView;

import app.dialog.LoadingDialog;
import app.list.TrackedFragment;
import app.navigation.Navigator;
import app.net.callback.HttpCallback;
import app.net.callback.HttpCallbackWrapper;

import response.ResponseData;

import app.util.KeyValueStore;
import app.util.LogUtils;
import app.util.ToastUtils;

import net.ellazo.RequestController;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import com.lzy.okgo.request.BaseRequest;

public abstract class BaseFragment extends TrackedFragment implements HttpCallback, View.OnClickListener, BaseView {
	/**
	 * Set in onAttach; null before the fragment is attached.
	 */
	public Activity activity;
	public JkyApp app;
	protected LoadingDialog loadingDialog;
	protected TitleView titleView;
	protected KeyValueStore keyValueStore = null;
	/**
	 * Busy flag per request type: set by tryStartRequest and onBefore and cleared in onAfter, so a
	 * type already in flight cannot be started twice.
	 */
	protected SparseBooleanArray requestFlags = new SparseBooleanArray();
	protected ViewGroup contentLayout;
	/**
	 * State indexes used here: 0 content, 1 error, 2 hint, 3 loading, 4 empty.
	 */
	protected MultiStateView stateView;

	protected View rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		keyValueStore = KeyValueStore.make();
		app = (JkyApp) activity.getApplication();
		// initData runs before any view is inflated, so it must not call find or click.
		initData();
		// When getLayoutId returns 0 nothing is inflated, rootView stays null and null is
		// returned; initViews still runs, and because find and click(int) dereference
		// contentLayout they must not be used then.
		if (getLayoutId() != 0) {
			rootView = inflater.inflate(R.layout.act_base_layout, container, false);
			stateView = rootView.findViewById(R.id.base_multiStateView);

			// The state-0 child holds the subclass layout, and find(int) and click(int) search
			// only inside it; views in the title or status bar need find(rootView, id).
			contentLayout = (ViewGroup) stateView.getView(0);

			inflater.inflate(getLayoutId(), contentLayout);

			if (!isTitleHidden()) {//不是隐藏标题
				// A ViewStub can be inflated only once, so the title and status bar are inflated
				// only while titleView is still null.
				if (titleView == null) {
					titleView = (TitleView) ((ViewStub) find(rootView, R.id.base_title_layout)).inflate();
					titleView.setClick(BaseFragment.this);
					if (hasStatusBar()) {

						((ViewStub) find(rootView, R.id.base_status_bar)).inflate();
					}
				}
				// Subclass title setup runs only when the title is shown.
				initCustomViews();
			}

		}
		initViews();
		return rootView;


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the OkGo requests tagged with this fragment so their callbacks do not reach a
		// destroyed fragment.
		OkGo.getInstance().cancelTag(this);
		dismissLoading();
	}

	protected boolean hasStatusBar() {
		return true;
	}

	protected boolean isTitleHidden() {
		return false;
	}

	/**
	 * Last request per request type, created lazily in onBefore and kept so a 90002 response can
	 * be replayed; onAfter deletes from it, so onBefore must have run first.
	 */
	private SparseArray<BaseRequest> requestCalls;
	private RequestController requestController;

	protected void showStateContent() {
		if (stateView != null) {
			stateView.setViewState(0);
		}
	}

	/**
	 * 初始化标题和其他自定义视图
	 */
	protected void initCustomViews() {
	}

	protected abstract void initData();

	/**
	 * 初始化共用视图
	 */
	protected abstract void initViews();

	/**
	 * 获得主布局文件
	 */
	protected abstract int getLayoutId();


	@Override
	public void onBefore(BaseRequest request, int requestType) {
		requestFlags.put(requestType, true);
		if (requestCalls == null) {
			requestCalls = new SparseArray<>();
		}
		requestCalls.put(requestType, request);
	}

	@Override
	public void onCacheSuccess(String json, Call request, int requestType) {
		// Cached responses pass isCache true, so ResponseHandler suppresses error reactions for
		// them.
		ResponseHandler.success(json, requestType, BaseFragment.this, true);
	}

	@Override
	public void onCacheError(Call request, Exception e, int requestType) {
	}

	@Override
	public void onSuccess(String json, int requestType) {
		ResponseHandler.success(json, requestType, BaseFragment.this, false);
	}

	@Override
	public void handleNetErr(Call request, Response response, Exception e, int requestType) {
		ResponseHandler.error(activity, response, e);
		// The what argument tells the error source: 200 for network failure, 400 for a server 400
		// result, 100 for a parse failure.
		handleGeneralError(requestType, 200, "网络连接失败");
	}

	@Override
	public void handleResult400(String result, int requestType) {
		ToastUtils.showToastLong(app, result);
		handleGeneralError(requestType, 400, result);
	}

	@Override
	public void handleBaseJsonException(int requestType) {
		showToast("网络错误，请稍后重试");
		handleGeneralError(requestType, 100, "服务器数据解析失败\n请稍后再试");
	}

	@Override
	public void handleOtherCode(ResponseData result, int requestType, boolean isCache) {
		if (result != null) {
			showToast(result.getMsg());
		}
		// The message toast is shown even for cached data, but login and replay handling runs only
		// for fresh responses.
		if (!isCache && result != null) {//非缓存加载
			handle90002Result(result.getCode(), requestType);
		}
	}

	@Override
	public void upProgress(long total, long current, float progress, long speed, int requestType) {
	}

	@Override
	public void onAfter(String json, Exception e, int requestType) {
		dismissLoading();
		requestFlags.put(requestType, false);
		requestCalls.delete(requestType);
	}

	@Override
	public void onClick(View v) {
		doClickAction(v.getId());
	}

	@Override
	public boolean disableListener() {
		// True once the host activity is missing or finishing, or the fragment is detached.
		return activity == null || activity.isFinishing() || isDetached();
	}

	@Override
	public void doClickAction(int resid) {

	}

	@Override
	public void handleGeneralError(int requestType, int what, String error) {

	}

	@Override
	public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {

	}

	@Override
	public void showLoading() {
		showLoading(getString(R.string.loading));
	}

	/**
	 * The dialog is created once and reused; showing it is skipped while the activity is
	 * finishing.
	 */
	public void showLoading(CharSequence message) {
		if (activity == null) return;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		if (!activity.isFinishing()) {
			loadingDialog.setText(message);
			loadingDialog.show();
		}
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showStateLoading() {
		showStateLoading("内容获取中");
	}

	public void showStateLoading(CharSequence loadingText) {
		if (stateView != null) {
			stateView.setViewState(3);
			// The loading-state view must contain R.id.loading_text, or the setText call has no
			// view to use.
			TextView ttvLoadingText = stateView.getView(3).findViewById(R.id.loading_text);
			ttvLoadingText.setText(loadingText);
		}
	}

	@Override
	public void showStateError() {
		if (stateView != null) {
			stateView.setViewState(1);
			View errorView = stateView.getView(1);
			click(errorView, R.id.view_net_error_tv_button);
		}
	}

	@Override
	public void showStateHint(String hint) {
		if (stateView != null) {
			stateView.setViewState(2);
			// The state-2 view is itself cast to TextView, so any view put in that state must be a
			// TextView.
			TextView hintView = (TextView) stateView.getView(2);
			hintView.setText(hint);
		}
	}

	@Override
	public void showStateEmpty() {
		if (stateView != null) {
			stateView.setViewState(4);
			click(stateView.getView(4));
		}
	}

	@Override
	public void showStateContentView(int requestType) {
		showStateContent();
	}

	@Override
	public void showToast(String msg) {
		ToastUtils.showToastShort(app, msg);
	}

	@Override
	public void showToast(int msg) {
		ToastUtils.showToastShort(app, msg);
	}

	/**
	 * Returns false, with an optional toast, while the type is already flagged busy. Otherwise it
	 * sets the flag and may show the loading dialog, so a second tryStartRequest(1) before
	 * onAfter(1) returns false.
	 */
	protected boolean tryStartRequest(int requestType, boolean isShowLoading, String msg) {
		if (requestFlags.get(requestType)) {
			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			}
			return false;
		}
		requestFlags.put(requestType, true);
		if (isShowLoading) {
			showLoading();
		}
		return true;
	}

	protected boolean tryStartRequest(int requestType) {
		return tryStartRequest(requestType, true, null);
	}

	/**
	 * 设置监听
	 *
	 * @param viewId
	 */
	@Override
	public void click(int viewId) {
		contentLayout.findViewById(viewId).setOnClickListener(this);
	}

	/**
	 * 设置监听
	 *
	 * @param view
	 */
	@Override
	public void click(View view) {
		view.setOnClickListener(this);
	}

	/**
	 * 设置监听
	 *
	 * @param parent
	 * @param viewId
	 */
	@Override
	public void click(View parent, int viewId) {
		parent.findViewById(viewId).setOnClickListener(this);
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T find(int viewId) {
		return (T) contentLayout.findViewById(viewId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T find(View parent, int viewId) {
		return (T) parent.findViewById(viewId);
	}

	/**
	 * 处理下权限错误提示
	 *
	 * @param result
	 * 			返回码
	 * @param requestType
	 * 		请求类型
	 */
	protected void handle90002Result(int result, int requestType) {
		LogUtils.e("handle90002Result is "+requestController+"\n9000x--"+result);
		// 90001 and 90003 send the user to login; 90002 hands the stored request for this type to
		// RequestController to be sent again.
		if (result == 90001 || result == 90003) {// 登录失效90001--90003
			showToast("您的登录账号已失效，请重新登录");
			Navigator.toLogin(activity);
		} else if (result == 90002) {// 交由请求控制器重新发起请求
			// The controller is created once and reused for later replays.
			if (requestController == null) {
				requestController = new RequestController(activity, app);
				requestController.setBaseFragment(this);
			}
			BaseRequest requestCall = requestCalls.get(requestType);
			if (requestCall != null) {
				// The wrapper carries the original request type so the replayed result comes back
				// into this fragment's callbacks as that type.
				requestController.addRequest(requestCall, new HttpCallbackWrapper(requestType, this));
			}
		}
	}
}
