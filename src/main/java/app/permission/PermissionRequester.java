/*
 * Wraps the permission library's audio and video requests. On grant it runs the caller's callback
 * if one was given. On denial it first runs the library's default denial handling, then shows a
 * short toast. The two methods follow the same flow and differ only in which library request they
 * start.
 */
package app.permission;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.util.ToastUtils;

import permission.PermissionCallback;

public class PermissionRequester {
    public static void requestPermission2Audio(final FragmentActivity activity, final Callback callback) {
        // This class shares its simple name with the library class, so the library one has to be
        // reached by its fully qualified name.
        permission.PermissionRequester.recordAudio(activity, new PermissionCallback() {
            @Override
            protected void onGranted() {
                if (callback != null) {
                    callback.callback();
                }
            }

            @Override
            protected void onDenied(List<String> permissions, List<String> foreverDeniedPermissions) {
                // super.onDenied runs before the toast so that the library's own denial handling
                // is kept.
                super.onDenied(permissions, foreverDeniedPermissions);
                ToastUtils.showToastShort(activity, "缺少音频通话必要权限，无法为您开启音频接诊");
            }
        });
    }

    public static void requestPermission2Video(final FragmentActivity activity, final Callback callback) {
        permission.PermissionRequester.video(activity, new PermissionCallback() {
            @Override
            protected void onGranted() {
                if (callback != null) {
                    callback.callback();
                }
            }

            @Override
            protected void onDenied(List<String> permissions, List<String> foreverDeniedPermissions) {
                super.onDenied(permissions, foreverDeniedPermissions);

                ToastUtils.showToastShort(activity, "缺少音频通话必要权限，无法为您开启音频接诊");
            }
        });
    }

    /**
     * Invoked only when the permission is granted. Passing null as the callback is allowed and is
     * simply skipped.
     */
    public interface Callback {
        void callback();
    }
}
