package app.main.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one of a TabProvider's fragments at a time in a container. Each position's fragment is made
 * once, tagged with getTag(position), and afterwards only shown or hidden, so it keeps its state;
 * the FragmentManager brings the fragments back after a re-creation, and onCreate/onSaveInstanceState
 * carry the shown position across it.
 */
public class FragmentSwitcher {
    private static final String KEY_POSITION = "fragment_switcher_position";

    private final FragmentManager fragmentManager;
    private final TabProvider provider;
    private final int containerId;
    private int defaultPosition;
    private int restoredPosition = -1;
    private int currentPosition = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, TabProvider provider, int containerId) {
        this.fragmentManager = fragmentManager;
        this.provider = provider;
        this.containerId = containerId;
    }

    /**
     * Reads back the position that was shown before the host was re-created (null on a first
     * start).
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredPosition = savedInstanceState.getInt(KEY_POSITION, -1);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, getCurrentPosition());
    }

    /**
     * The position getCurrentPosition gives while nothing is shown and nothing was restored.
     */
    public void setDefaultPosition(int position) {
        this.defaultPosition = position;
    }

    /**
     * The shown position; before the first show, the restored one, else the default.
     */
    public int getCurrentPosition() {
        if (currentPosition >= 0) {
            return currentPosition;
        }
        return restoredPosition >= 0 ? restoredPosition : defaultPosition;
    }

    public void showFragment(int position) {
        showFragment(position, false, false);
    }

    /**
     * Shows the fragment of this position and hides the others. An out-of-range position changes
     * nothing.
     *
     * @param recreate a new fragment from the provider replaces the one made before
     * @param animate  the fragments fade in and out
     */
    public void showFragment(int position, boolean recreate, boolean animate) {
        if (position < 0 || position >= provider.getCount()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        for (int i = 0; i < provider.getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(provider.getTag(i));
            if (i != position) {
                if (fragment != null && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null || recreate) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                transaction.add(containerId, provider.onCreateFragment(position), provider.getTag(position));
            } else if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        }
        currentPosition = position;
        transaction.commit();
    }
}
