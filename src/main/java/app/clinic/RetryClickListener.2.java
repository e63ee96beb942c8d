package app.clinic;

import android.view.View;

import app.click.ThrottledClickListener;

/**
 * Hides the retry label and requests the QR code again. Clicks go through ThrottledClickListener's
 * limit.
 */
class RetryClickListener extends ThrottledClickListener {

    final ServerStatusImageListener listener;

    RetryClickListener(ServerStatusImageListener listener) {

        this.listener = listener;
    }

    @Override
    public void onLimitClick(View v) {
        listener.retryView.setVisibility(View.GONE);
        listener.fragment.loadDoctorQrCode();
    }
}
