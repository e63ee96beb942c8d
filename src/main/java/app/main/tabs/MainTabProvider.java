/*
 * Supplies the main screen's four tab fragments and their titles, which double as tags.
 */
package app.main.tabs;

import androidx.fragment.app.Fragment;

import app.home.AcademicFragment;
import app.home.ClinicFragment;
import app.home.HomeFragment;
import app.home.MyFragment;

public class MainTabProvider implements TabProvider {

    private static final String[] tabTitles = {"首页", "在线诊室", "资讯", "我的"};

    @Override
    public Fragment onCreateFragment(int position) {
        // Positions 0 to 2 map to their fragments; any other position, even negative or past the
        // count, gets a MyFragment.
        if (position == 0) {
            return new HomeFragment();
        } else if (position == 1) {
            return new ClinicFragment();
        } else if (position == 2) {
            return new AcademicFragment();
        } else {
            return new MyFragment();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public String getTag(int position) {
        // Unlike onCreateFragment, this throws for a position outside 0 to 3.
        return tabTitles[position];
    }

}
