/*
 * Installs a downloaded upgrade package when its download-finished broadcast arrives, taking the
 * directory and file name from the intent's savePath and saveName extras.
 */
package com.ixvivel.gangchang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;
import app.util.ToastUtils;

import java.io.File;

/**
 * 功能：下载完成，安装升级包
 */

public class UpdateDownloadFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            ToastUtils.showToastShort(context, "升级包更新错误，请重试！");
            return;
        }

        String savePath = intent.getStringExtra("savePath");
        String saveName = intent.getStringExtra("saveName");
        File file = new File(savePath, saveName);
        // Installation runs only for a file that exists; a missing intent or file shows a short
        // error toast and stops instead.
        if (!file.exists()) {
            ToastUtils.showToastShort(context, "升级包更新错误，请重试！");
            return;
        }
        CommonUtils.InstallAPP(context, file);
    }

}
