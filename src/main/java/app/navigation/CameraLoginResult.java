/*
 * After a successful login, this restarts the camera flow from the permission request, reusing the
 * flow's app, activity and scan flag.
 */
package app.navigation;

import android.content.Intent;

import activityresult.ResultCallbackAdapter;

class CameraLoginResult extends ResultCallbackAdapter {
    final CameraPermissionFlow flow;

    CameraLoginResult(CameraPermissionFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResultOK(int resultCode, Intent resultData) {
        Navigator.toCamera(this.flow.app, this.flow.activity, this.flow.scan);
    }
}
