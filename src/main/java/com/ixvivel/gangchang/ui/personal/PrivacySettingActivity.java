/*
 * Shows, for location, camera, storage, microphone and notifications, whether the app currently
 * has that permission (or has notifications enabled), and sends the user to the system settings
 * page to change it. initViews wires up the row clicks and fills every status label once. A click
 * on any row except the title's back button opens the app-details settings page for a result.
 * onActivityResult then re-reads every status when the user returns, so the labels reflect changes
 * made outside the app.
 */
package com.ixvivel.gangchang.ui.personal;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import com.permissionx.guolindev.PermissionX;

import permission.PrivacyPresenter;

public class PrivacySettingActivity extends BaseActivity {

    //定位权限
    private final int locationType = 0;
    //相机权限
    private final int cameraType = 1;
    //存储权限
    private final int storageType = 2;
    //麦克风权限
    private final int microphoneType = 3;
    //通知
    private final int notifyType = 4;

    /**
     * One status label per row. Each is set to "已开启" when the permission or setting is on, and to
     * "去设置" otherwise.
     */
    private TextView locationText;
    private TextView cameraText;
    private TextView storageText;
    private TextView microphoneText;
    private TextView notifyText;

    private PrivacyPresenter pageHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_privacy;
    }

    @Override
    protected void initData() {
        pageHelper = new PrivacyPresenter();
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("隐私设置")
                .addLeftImg();
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Every row except the back button opens the same page, whatever its id.
        if (id != R.id.title_iv_left) {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" scheme URI with this app's package name makes the settings intent open
            // this app's own details page.
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            // Started for a result so that onActivityResult runs when the user comes back, which
            // is when the labels are refreshed.
            startActivityForResult(localIntent, notifyType);
        }
    }

    @Override
    protected void initViews() {
        locationText = (TextView) findViewById(R.id.act_setting_privacy_location_text);
        cameraText = (TextView) findViewById(R.id.act_setting_privacy_camera_text);
        storageText = (TextView) findViewById(R.id.act_setting_privacy_store_text);
        microphoneText = (TextView) findViewById(R.id.act_setting_privacy_microphone_text);
        notifyText = (TextView) findViewById(R.id.act_setting_privacy_notify_text);

        click(R.id.act_setting_privacy_location);
        click(R.id.act_setting_privacy_camera);
        click(R.id.act_setting_privacy_store);
        click(R.id.act_setting_privacy_microphone);
        click(R.id.act_setting_privacy_notify);
        refreshPermissionStatus(locationType);
        refreshPermissionStatus(cameraType);
        refreshPermissionStatus(storageType);
        refreshPermissionStatus(microphoneType);
        refreshPermissionStatus(notifyType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Refreshes after returning from the settings page, because the user may have granted or
        // revoked permissions there.
        refreshPermissionStatus(requestCode);
    }

    /**
     * Sets all five labels from the current state on every call; the requestCode argument is not
     * consulted. Storage is judged only by WRITE_EXTERNAL_STORAGE, and location only by
     * ACCESS_FINE_LOCATION.
     */
    private void refreshPermissionStatus(int requestCode) {
        if (PermissionX.isGranted(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationText.setText("已开启");
        } else {
            locationText.setText("去设置");
        }
        if (PermissionX.isGranted(this,Manifest.permission.CAMERA)) {
            cameraText.setText("已开启");
        } else {
            cameraText.setText("去设置");
        }
        if (PermissionX.isGranted(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storageText.setText("已开启");
        } else {
            storageText.setText("去设置");
        }
        if (PermissionX.isGranted(this,Manifest.permission.RECORD_AUDIO)) {
            microphoneText.setText("已开启");
        } else {
            microphoneText.setText("去设置");
        }
        // Notifications are not checked as a runtime permission. Their state comes from
        // NotificationManagerCompat instead of PermissionX.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        if (notificationManagerCompat.areNotificationsEnabled()) {
            notifyText.setText("已开启");
        } else {
            notifyText.setText("去设置");
        }
    }

}
