/*
 * When an image load fails, shows the retry view and makes the fragment's emptyImage tappable; the
 * tap goes to RetryClickListener, which hides the view and calls requestEmptyQrCode again.
 */
package app.clinic;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

class ImageLoadListener extends BaseControllerListener {
    final TextView retryView;
    final OnlineClinicFragment fragment;

    @Override
    public void onFailure(String s, Throwable throwable) {
        super.onFailure(s, throwable);
        retryView.setVisibility(View.VISIBLE);
        // emptyImage only becomes a retry target after a failure; each later failure replaces the
        // previous click listener.
        fragment.emptyImage.setOnClickListener(new RetryClickListener(this));
    }

    ImageLoadListener(OnlineClinicFragment onlineClinicFragment, TextView btn) {
        fragment = onlineClinicFragment;
        retryView = btn;
    }
}
