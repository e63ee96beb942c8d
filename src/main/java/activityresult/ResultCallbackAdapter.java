/*
 * Implements both result callbacks as empty methods, so a subclass overrides only the one it
 * needs.
 */
package activityresult;

import android.content.Intent;

import androidx.annotation.Nullable;

public class ResultCallbackAdapter implements ActivityResultHelper.ResultCallback {
    @Override
    public void onResultOK(int result, @Nullable Intent intent) {

    }

    @Override
    public void onResultCancel(int result) {

    }
}
