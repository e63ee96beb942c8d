/*
 * Visibility-aware fragment that reports each show and hide to Analytics under the concrete
 * subclass's simple class name, after the parent's own handling runs.
 */
package app.list;

import app.helper.Analytics;

public abstract class TrackedFragment extends VisibilityFragment {

    @Override
    protected void onHide() {
        super.onHide();
        Analytics.INSTANCE.onFragmentHide(this.getClass().getSimpleName());
    }

    @Override
    protected void onShow(boolean isVisible, boolean isVisibleChanged) {
        super.onShow(isVisible, isVisibleChanged);
        Analytics.INSTANCE.onFragmentShow(this.getClass().getSimpleName());
    }
}
