/*
 * Fresco listener for the fragment's empty-view QR image: if the image fails to load, it shows the
 * retry text and makes the image clickable with a RetryClickListener built from this listener.
 */
package app.clinic;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;

class ServerStatusImageListener extends BaseControllerListener {


    final BrilaLixFragment fragment;
    final TextView retryView;

    ServerStatusImageListener(BrilaLixFragment fragment, TextView retryView) {

        this.fragment = fragment;
        this.retryView = retryView;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        retryView.setVisibility(View.VISIBLE);
        fragment.emptyImageView.setOnClickListener(new RetryClickListener(this));
    }
}
