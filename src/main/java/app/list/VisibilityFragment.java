package app.list;

import androidx.fragment.app.Fragment;

/**
 * Tells a fragment when the user starts and stops seeing it. A fragment counts as shown while it is
 * resumed, not hidden (FragmentTransaction hide/show), its user-visible hint is set (ViewPager
 * adapters with BEHAVIOR_SET_USER_VISIBLE_HINT) and its parent, if it is a VisibilityFragment too,
 * is shown. Pagers that cap the other pages' max lifecycle (ViewPager2,
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) resume only the current page, so their page switches
 * arrive through onResume/onPause.
 */
public abstract class VisibilityFragment extends Fragment {

    private boolean resumed;
    private boolean shown;
    /**
     * Set when onFirstVisible has run for the current view; cleared with the view, so a page whose
     * view is rebuilt counts as first shown again.
     */
    private boolean shownBefore;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateShown(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateShown(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shownBefore = false;
    }

    /**
     * Runs once per view, the first time it is shown, before that show's onShow.
     */
    protected void onFirstVisible() {
    }

    /**
     * Runs each time the fragment becomes shown.
     *
     * @param isFirstShow      true on the first show of the current view (after onFirstVisible)
     * @param isVisibleChanged true when the show came from hide/show, the user-visible hint or the
     *                         parent fragment; false when it came from this fragment resuming
     */
    protected void onShow(boolean isFirstShow, boolean isVisibleChanged) {
    }

    /**
     * Runs each time a shown fragment stops being shown (paused, hidden, paged away, parent hidden).
     */
    protected void onHide() {
    }

    @SuppressWarnings("deprecation")
    private void updateShown(boolean isVisibleChanged) {
        Fragment parent = getParentFragment();
        boolean nowShown = resumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof VisibilityFragment) || ((VisibilityFragment) parent).shown);
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown) {
            boolean first = !shownBefore;
            if (first) {
                shownBefore = true;
                onFirstVisible();
            }
            onShow(first, isVisibleChanged);
        } else {
            onHide();
        }
        // Child fragments get no callback of their own when only their parent is hidden or shown.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof VisibilityFragment) {
                    ((VisibilityFragment) child).updateShown(true);
                }
            }
        }
    }
}
