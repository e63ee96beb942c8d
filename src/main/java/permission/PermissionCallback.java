/*
 * Turns PermissionX's single result callback into onGranted when every requested permission is
 * granted, and onDenied with both the granted and denied lists otherwise; onDenied does nothing
 * unless a subclass overrides it.
 */
package permission;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

/**
 * 权限申请回调
 *
 */
public abstract class PermissionCallback implements RequestCallback {

    @Override
    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            onGranted();
        } else {
            // 权限未授权
            onDenied(grantedList, deniedList);
        }
    }

    /**
     * 权限被授权
     */
    protected abstract void onGranted();

    /**
     * 首次申请未授权或者拒绝时
     *
     * @param grantedList     已授权权限
     * @param deniedPermanent 被拒绝的权限
     */
    protected void onDenied(List<String> grantedList, List<String> deniedPermanent) {

    }
}
