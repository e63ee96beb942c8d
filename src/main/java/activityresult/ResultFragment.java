package activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

public class ResultFragment extends Fragment {

    /**
     * One callback per request code. A new start with the same code replaces the older callback.
     */
    public SparseArray<ActivityResultHelper.ResultCallback> callbacks = new SparseArray<ActivityResultHelper.ResultCallback>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHelper.ResultCallback callback = callbacks.get(requestCode);
        // Removed before the callback runs, so each callback fires at most once and a follow-up
        // start with the same code from inside it keeps its new callback.
        callbacks.remove(requestCode);
        if (callback != null) {
            // Every result other than RESULT_OK, including custom codes, goes to onResultCancel.
            // Both callbacks receive the request code, not resultCode.
            if (resultCode == Activity.RESULT_OK) {
                callback.onResultOK(requestCode, data);
            } else {
                callback.onResultCancel(requestCode);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that pending callbacks survive while the activity is recreated on a
        // configuration change.
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, int requestCode, ActivityResultHelper.ResultCallback callback) {
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }
}
