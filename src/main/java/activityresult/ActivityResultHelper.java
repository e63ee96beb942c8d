/*
 * Launches an activity for a result and delivers that result to a callback through a windowless
 * ResultFragment attached to the host activity under the tag "ActResult". The constructor reuses
 * that fragment if present, else adds one. Call setRequestCode before startForResult; the code
 * defaults to zero. The fragment keeps one callback per request code, so starting again with a
 * code still pending replaces the earlier callback.
 */
package activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.annotation.Nullable;

public class ActivityResultHelper {

    public int requestCode;

    public ResultFragment fragment;

    public ActivityResultHelper(Activity activity) {
        fragment = (ResultFragment) activity.getFragmentManager().findFragmentByTag("ActResult");
        if (fragment == null) {
            fragment = new ResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(fragment, "ActResult").commitAllowingStateLoss();
            // Runs the add at once, so the new fragment is attached before startForResult hands it
            // an intent.
            fragmentManager.executePendingTransactions();
        }
    }

    public static ActivityResultHelper with(Activity activity) {
        return new ActivityResultHelper(activity);
    }

    public static ActivityResultHelper with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static ActivityResultHelper with(androidx.fragment.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    public ActivityResultHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        fragment.startForResult(intent, requestCode, callback);
    }

    public void startForResult(Class<?> clazz, ResultCallback callback) {
        startForResult(new Intent(fragment.getActivity(), clazz), callback);
    }

    public interface ResultCallback {
        void onResultOK(int result, @Nullable Intent intent);

        void onResultCancel(int result);
    }

}
