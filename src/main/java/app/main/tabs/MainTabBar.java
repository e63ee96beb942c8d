/*
 * Drives the main screen's bottom bar of four tabs: it finds their views, labels them from
 * CommonSettings.getTab() and forwards clicks to one listener. Selecting a tab marks only that
 * view selected and asks the FragmentSwitcher to show the matching fragment. A separate badge
 * shows the online clinic's count.
 */
package app.main.tabs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.helper.CommonSettings;

public class MainTabBar {
    private final FragmentSwitcher switcher;
    private BottomNavigatorListener listener;
    private final TextView[] tabViews;
    private TextView onlineClinicBadge;

    public MainTabBar(Activity activity, FragmentSwitcher switcher) {
        this.switcher = switcher;
        // The four slots are indexed 0 to 3 in the order home, workbench, academic, my; that index
        // is what clicks report and what select expects.
        this.tabViews = new TextView[4];
        this.tabViews[0] = activity.findViewById(R.id.act_main_tab_home);
        this.tabViews[1] = activity.findViewById(R.id.act_main_tab_workbench);
        this.tabViews[2] = activity.findViewById(R.id.act_main_tab_academic);
        this.tabViews[3] = activity.findViewById(R.id.act_main_tab_my);
        this.onlineClinicBadge = activity.findViewById(R.id.act_main_tab_clinic_new);
        // getTab() must return at least four titles, one per slot in the same order.
        final String[] tab = CommonSettings.getTab();
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            this.tabViews[i].setOnClickListener(v -> onTabClicked(index, v));
            this.tabViews[i].setText(tab[i]);
        }
    }

    private void onTabClicked(final int index, final View view) {
        // Forwards to the listener without a null check, so
        // setOnBottomNavigatorViewItemClickListener must be called before a tab can be clicked.
        listener.onBottomNavigatorViewItemClick(index, view);
    }

    public void select(int index) {
        select(index, false);
    }

    public void setOnlineClinicNew(int count) {
        if (this.onlineClinicBadge != null) {
            if (count > 0) {
                this.onlineClinicBadge.setVisibility(View.VISIBLE);
                String text;
                // Counts over 99 show an ellipsis instead of the number: 150 shows "…", 7 shows
                // "7", and 0 or below hides the badge.
                if (count > 99) text = "…";
                else text = String.valueOf(count);
                this.onlineClinicBadge.setText(text);
            } else {
                this.onlineClinicBadge.setVisibility(View.GONE);
            }
        }
    }

    public void select(int index, boolean needAnimation) {
        for (int i = 0; i < tabViews.length; i++) {
            // Only the tab at index becomes selected; an index outside 0 to 3 deselects all and
            // shows no fragment.
            tabViews[i].setSelected(index == i);
            if (index == i) {
                if (this.switcher != null) {
                    if (needAnimation) {
                        this.switcher.showFragment(index, false, true);
                    } else {
                        this.switcher.showFragment(i);
                    }
                }
            }
        }
    }

    public TextView getTabView(int index) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return this.tabViews[index];
    }

    public interface BottomNavigatorListener {
        void onBottomNavigatorViewItemClick(int index, View view);
    }

    public void setOnBottomNavigatorViewItemClickListener(BottomNavigatorListener listener) {
        this.listener = listener;
    }
}
