/*
 * Runs once the video permission is granted for the camera screen. With no profile, it opens login
 * and, through CameraLoginResult, restarts the whole permission request after login reports OK.
 * With a profile, it applies the doctor-status gate: un_audit shows the verification prompt,
 * auditing shows the pending result screen, and any other status opens the camera screen.
 */
package app.navigation;

import android.app.Activity;
import android.view.View;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.ui.dialog.DialogActivity;
import com.ixvivel.gangchang.ui.home.CameraActivity;
import com.ixvivel.libs.tools.activityresult.JIntent;

import app.model.AuditStatus;
import app.model.UserProfile;

import permission.PermissionCallback;

class CameraPermissionFlow extends PermissionCallback {
    final JkyApp app;
    final Activity activity;
    final boolean scan;

    CameraPermissionFlow(JkyApp app, Activity activity, boolean scan) {
        this.app = app;
        this.activity = activity;
        this.scan = scan;
    }

    @Override
    protected void onGranted() {
        UserProfile p = this.app.userInfo;
        if (p == null) {
            // The flow passes itself so the login callback can reuse the same app, activity and
            // scan flag.
            Navigator.toLogin(this.activity, new CameraLoginResult(this));
        } else if (p.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
            DialogActivity.showDialog(new DialogActivity.Builder(this.activity)
                    .setMsg("为了保证您的权益，此功能需要医生认证")
                    .setOk("立即认证")
                    .setCancel("暂不认证"), (view) -> CameraPermissionFlow.onDoctorDialogOk(app, activity, view));
        } else if (this.app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {
            Navigator.toCommonReturnResult(this.activity, ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
        } else {
            // Reached by any status other than un_audit and auditing. The scan flag travels as the
            // "scan" extra.
            JIntent.with(this.activity).extra("scan", this.scan).startActivity(CameraActivity.class);
        }
    }

    private static void onDoctorDialogOk(JkyApp app, Activity activity, View v) {
        // Only the OK button leads on. A click on any other view does nothing.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            Navigator.toVerifiedDoctorInfo(app, activity);
        }
    }
}
