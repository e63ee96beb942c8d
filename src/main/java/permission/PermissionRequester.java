/*
 * Requests fixed permission groups through PermissionX for a FragmentActivity and hands the
 * outcome to a PermissionCallback, which splits it into onGranted or onDenied. Each public method
 * builds its permission array, calls PermissionX.init(activity).permissions(...), attaches one
 * dialog handler and then request(), which starts the flow. Groups of runtime permissions attach
 * onForwardToSettings, whose helper shows a dialog leading to the app's permission settings; the
 * overlay, install and system-settings requests attach onExplainRequestReason, whose helper shows
 * a reason dialog before asking again. The private helpers only pass the denied list and fixed
 * message and button texts to the scope.
 */
package permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

/**
 * 权限申请器
 *
 */
public class PermissionRequester {

    /**
     * EXTERNAL_STORAGE 读写
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
     * CAMERA 拍照
     * <uses-permission android:name="android.permission.CAMERA"/>
     *
     * @param activity
     */
    public static void camera(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // All three must be granted for allGranted to be true; if any is missing,
        // PermissionCallback routes the result to onDenied.
        final String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // onForwardToSettings runs when PermissionX reports permissions that the system dialog can
        // no longer ask for.
        PermissionX.init(activity)
                .permissions(permission)
                .onForwardToSettings((scope, deniedList) -> forwardToSettingsForCamera(scope, deniedList))
                .request(permissionCallback);
    }

    /**
     * 悬浮框权限
     */
    public static void floatWindows(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // On Android, SYSTEM_ALERT_WINDOW is granted on a system settings screen rather than
        // through the runtime dialog.
        final String[] permission = {
                Manifest.permission.SYSTEM_ALERT_WINDOW};
        PermissionX.init(activity)
                .permissions(permission)
                .onExplainRequestReason((scope, deniedList, always) -> showFloatWindowReason(scope, deniedList, always))
                .request(permissionCallback);
    }

    /**
     * 安装权限
     */
    public static void installAPK(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Below API 23 (Marshmallow) no request is made and the callback is treated as granted at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permission = {
                    Manifest.permission.REQUEST_INSTALL_PACKAGES};
            PermissionX.init(activity)
                    .permissions(permission)
                    .onExplainRequestReason((scope, deniedList, always) -> showInstallReason(scope, deniedList, always))
                    .request(permissionCallback);
        } else {
            // Calls the protected hook directly, which works because this class shares the
            // permission package; onDenied is never reached on this path.
            permissionCallback.onGranted();
        }

    }

    /**
     * <p>
     * 定位权限申请
     * <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
     * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/>
     *
     * @param activity
     */
    public static void location(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Fine and coarse location are requested together, so a user who grants only coarse
        // location still ends in onDenied, with coarse in the granted list.
        final String[] permission = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionX.init(activity)
                .permissions(permission)
                .onForwardToSettings((scope, deniedList) -> forwardToSettingsForLocation(scope, deniedList))
                .request(permissionCallback);
    }

    /**
     * EXTERNAL_STORAGE 读写
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
     * RECORD_AUDIO 录音
     * <uses-permission android:name="android.permission.RECORD_AUDIO"/>
     *
     * @param activity
     */
    public static void recordAudio(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Same storage pair as camera(), with RECORD_AUDIO in place of CAMERA.
        final String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        PermissionX.init(activity)
                .permissions(permission)
                .onForwardToSettings((scope, deniedList) -> forwardToSettingsForAudio(scope, deniedList))
                .request(permissionCallback);
    }

    /**
     * EXTERNAL_STORAGE 读写
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
     *
     * @param activity
     */
    public static void storage(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Only the storage pair; the trailing comma in the array adds no element.
        final String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        PermissionX.init(activity)
                .permissions(permission)
                .onForwardToSettings((scope, deniedList) -> forwardToSettingsForStorage(scope, deniedList))
                .request(permissionCallback);
    }

    /**
     * 修改系统设置
     */
    public static void systemSettings(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // WRITE_SETTINGS, like the overlay permission, is granted on a system settings screen, so
        // this path also uses a reason dialog.
        final String[] permission = {
                Manifest.permission.WRITE_SETTINGS};
        PermissionX.init(activity)
                .permissions(permission)
                .onExplainRequestReason((scope, deniedList, always) -> showSettingsReason(scope, deniedList, always))
                .request(permissionCallback);
    }

    /**
     * EXTERNAL_STORAGE 读写
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     * <uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" />
     * CAMERA 拍照
     * <uses-permission android:name="android.permission.CAMERA"/>
     * RECORD_AUDIO 录音
     * <uses-permission android:name="android.permission.RECORD_AUDIO"/>
     *
     * @param activity
     */
    public static void video(final FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Union of the camera and recordAudio sets; one missing permission out of the four sends
        // the result to onDenied.
        final String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
        PermissionX.init(activity)
                .permissions(permission)
                .onForwardToSettings((scope, deniedList) -> forwardToSettingsForVideo(scope, deniedList))
                .request(permissionCallback);
    }

    /**
     * Passes the denied list with a fixed message and positive and negative button labels; the
     * location, audio, storage and video helpers pass the same texts.
     */
    private static void forwardToSettingsForCamera(ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList,
                "使用该功能需要去权限管理页面中开启权限",
                "开启",
                "取消");
    }

    /**
     * Shows PermissionX's reason dialog for the denied list with fixed texts, shared word for word
     * by showInstallReason and showSettingsReason.
     */
    private static void showFloatWindowReason(ExplainScope scope, List<String> deniedList, boolean always) {
        scope.showRequestReasonDialog(deniedList,
                "使用该功能需要您同意以下权限才能正常使用",
                "允许",
                "取消");
    }

    private static void showInstallReason(ExplainScope scope, List<String> deniedList, boolean always) {
        scope.showRequestReasonDialog(deniedList,
                "使用该功能需要您同意以下权限才能正常使用",
                "允许",
                "取消");
    }

    private static void forwardToSettingsForLocation(ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList,
                "使用该功能需要去权限管理页面中开启权限",
                "开启",
                "取消");
    }

    private static void forwardToSettingsForAudio(ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList,
                "使用该功能需要去权限管理页面中开启权限",
                "开启",
                "取消");
    }

    private static void forwardToSettingsForStorage(ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList,
                "使用该功能需要去权限管理页面中开启权限",
                "开启",
                "取消");
    }

    private static void showSettingsReason(ExplainScope scope, List<String> deniedList, boolean always) {
        scope.showRequestReasonDialog(deniedList,
                "使用该功能需要您同意以下权限才能正常使用",
                "允许",
                "取消");
    }

    private static void forwardToSettingsForVideo(ForwardScope scope, List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList,
                "使用该功能需要去权限管理页面中开启权限",
                "开启",
                "取消");
    }
}
