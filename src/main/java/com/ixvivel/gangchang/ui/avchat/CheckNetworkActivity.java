/*
 * Shows a warning that the call will use mobile data and, once the user confirms, asks for the
 * audio or video permission the call needs and passes the chat info to the one-to-one or team call
 * manager. The static launchers put the chat info in the Intent extra "chatBean"; onCreate reads
 * it back, picks the path from its runtime type and opens the dialog. The confirm button routes
 * through onDialogClick to startTeamChat or startOneToOneChat. The activity finishes after cancel,
 * after a permission grant and after a denial.
 */
package com.ixvivel.gangchang.ui.avchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.account.AccountInfo;
import app.avchat.call.OneToOneAvChatManager;
import app.avchat.layout.TeamAvChatManager;
import app.helper.DialogUtil;
import app.team.TeamSessionInfo;
import app.util.ToastUtils;
import app.util.TransitionUtils;
import permission.PermissionCallback;
import permission.PermissionRequester;

/**
 * 弹对话框-检测网络
 */
public class CheckNetworkActivity extends FragmentActivity {
	/**
	 * Set only when the extra is not a TeamSessionInfo; passed unchanged to the one-to-one
	 * manager.
	 */
	private AccountInfo oneToOneBean;
	/**
	 * Set only when the extra is a TeamSessionInfo; its options also decide audio or video.
	 */
	private TeamSessionInfo teamBean;
	/**
	 * Static, so the launcher methods set it before startActivity. onCreate sets it again from the
	 * type of the "chatBean" extra in the Intent, which decides how that extra is cast.
	 */
	private static boolean isTeamChat = false;
	/**
	 * Read only on the one-to-one path, where 1 means audio and any other value means video.
	 */
	private int chatType;

	public static void checkNetWork4OneToOne(Activity activity, int chatType, AccountInfo bean) {
		isTeamChat = false;
		Intent chatIntent = new Intent(activity, CheckNetworkActivity.class);
		chatIntent.putExtra("chatType", chatType);
		chatIntent.putExtra("chatBean", bean);
		chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(chatIntent);
		TransitionUtils.alphaInAndOut(activity);  //设置淡入淡出动画
	}

	/**
	 * Unlike the one-to-one launcher, no chatType extra is sent, because the team session's
	 * options carry the media type.
	 */
	public static void checkNetWork4Team(Activity activity, TeamSessionInfo bean) {
		isTeamChat = true;
		Intent chatIntent = new Intent(activity, CheckNetworkActivity.class);
		chatIntent.putExtra("chatBean", bean);
		chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(chatIntent);
		TransitionUtils.alphaInAndOut(activity);  //设置淡入淡出动画
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path follows the extra's actual type, so a stale static value from an earlier launch
		// cannot send the bean to the wrong cast.
		isTeamChat = getIntent().getSerializableExtra("chatBean") instanceof TeamSessionInfo;
		if (isTeamChat) {
			teamBean = (TeamSessionInfo) getIntent().getSerializableExtra("chatBean");
		} else {
			// A missing extra gives -1, which is not 1, so startOneToOneChat takes the video
			// branch and asks for video permission.
			chatType = getIntent().getIntExtra("chatType", -1);
			oneToOneBean = (AccountInfo) getIntent().getSerializableExtra("chatBean");
		}
		showNetworkWarning();  //弹Dialog，提示移动网络
	}


	// 一对一音视频
	private void startOneToOneChat() {
		if (chatType == 1) {  // 音频
			PermissionRequester.recordAudio(this, new PermissionCallback() {
				@Override
				protected void onGranted() {
					// The call screen gets the same chatType that chose the permission, then this
					// activity closes.
					OneToOneAvChatManager.getInstance().intoOneToOneAvChatActivity(CheckNetworkActivity.this, oneToOneBean, chatType);
					finish();
				}

				@Override
				protected void onDenied(List<String> normalPermissions, List<String> specialPermissions) {
					// After the base handling runs, the toast names the missing permission and the
					// activity closes without starting a call.
					super.onDenied(normalPermissions, specialPermissions);
					ToastUtils.showToastShort(CheckNetworkActivity.this, "缺少音频通话必要权限，无法为您开启音频接诊");
					finish();
				}
			});
		} else {
			PermissionRequester.video(this, new PermissionCallback() {
				@Override
				protected void onGranted() {
					OneToOneAvChatManager.getInstance().intoOneToOneAvChatActivity(CheckNetworkActivity.this, oneToOneBean, chatType);
					finish();
				}

				@Override
				protected void onDenied(List<String> normalPermissions, List<String> specialPermissions) {
					super.onDenied(normalPermissions, specialPermissions);
					ToastUtils.showToastShort(CheckNetworkActivity.this, "缺少视频通话必要权限，无法为您开启视频接诊");
					finish();
				}
			});
		}

	}

	// 群音视频
	private void startTeamChat() {
		// 1 selects the audio permission; any other value, including 2, asks for video permission.
		if (teamBean.getOptions().getChattype() == 1) {  // 音频
			PermissionRequester.recordAudio(this, new PermissionCallback() {
				@Override
				protected void onGranted() {
					TeamAvChatManager.getInstance().intoTeamAvchatActivity(CheckNetworkActivity.this, teamBean);
					finish();
				}

				@Override
				protected void onDenied(List<String> normalPermissions, List<String> specialPermissions) {
					super.onDenied(normalPermissions, specialPermissions);
					ToastUtils.showToastShort(CheckNetworkActivity.this, "缺少音频通话必要权限，无法为您开启音频接诊");
					finish();
				}
			});
		} else {
			PermissionRequester.video(this, new PermissionCallback() {
				@Override
				protected void onGranted() {
					TeamAvChatManager.getInstance().intoTeamAvchatActivity(CheckNetworkActivity.this, teamBean);
					finish();
				}

				@Override
				protected void onDenied(List<String> normalPermissions, List<String> specialPermissions) {
					super.onDenied(normalPermissions, specialPermissions);
					ToastUtils.showToastShort(CheckNetworkActivity.this, "缺少视频通话必要权限，无法为您开启视频接诊");
					finish();
				}
			});
		}
	}

	// Dialog OK/CANCEL监听
	private void onDialogClick(View v) {
		// Any view other than the OK button, including the cancel button, closes the dialog and
		// finishes without starting a call.
		if (v.getId() == R.id.dialog_prompt_btn_ok) {
			DialogUtil.cancelDialog();
			if (isTeamChat) {
				startTeamChat();
			} else {
				startOneToOneChat();
			}
		} else {
			DialogUtil.cancelDialog();
			finish();
		}
	}

	/**
	 * 弹Dialog，提示正在使用移动网络
	 */
	private void showNetworkWarning() {
		// Nothing else happens until a button is pressed; the lambda sends both buttons' clicks to
		// onDialogClick.
		DialogUtil.showDialog(this,
				"您当前正在使用移动网络，继续通话将消耗流量",
				"继续", "取消", v -> onDialogClick(v));
	}

}
