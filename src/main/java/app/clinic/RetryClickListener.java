package app.clinic;

import android.view.View;

import app.click.ThrottledClickListener;

/**
 * Hides the retry view and requests the QR code again: the empty QR code for an ImageLoadListener, the doctor's
 * QR code for a ServerStatusImageListener. Taps go through ThrottledClickListener's onLimitClick.
 */
class RetryClickListener extends ThrottledClickListener {
    final ImageLoadListener loadListener;

    final ServerStatusImageListener listener;

    @Override
    public void onLimitClick(View view) {
        if (listener != null) {
            listener.retryView.setVisibility(View.GONE);
            listener.fragment.loadDoctorQrCode();
            return;
        }
        loadListener.retryView.setVisibility(View.GONE);
        loadListener.fragment.requestEmptyQrCode();
    }

    RetryClickListener(ImageLoadListener imageloadlistener) {
        loadListener = imageloadlistener;
        listener = null;
    }

    RetryClickListener(ServerStatusImageListener listener) {

        this.listener = listener;
        loadListener = null;
    }
}
