package app.clinic;

import android.view.View;

import app.click.ThrottledClickListener;

/**
 * Hides the retry view and requests the QR code again. Taps go through ThrottledClickListener's
 * onLimitClick.
 */
class RetryClickListener extends ThrottledClickListener {
    final ImageLoadListener loadListener;

    @Override
    public void onLimitClick(View view) {
        loadListener.retryView.setVisibility(View.GONE);
        loadListener.fragment.requestEmptyQrCode();
    }

    RetryClickListener(ImageLoadListener imageloadlistener) {
        loadListener = imageloadlistener;
    }
}
