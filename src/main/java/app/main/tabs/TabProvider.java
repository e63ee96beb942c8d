/*
 * Supplies a fragment, a tag and a count for each tab position.
 */
package app.main.tabs;

import androidx.fragment.app.Fragment;

public interface TabProvider {
    Fragment onCreateFragment(int position);
    int getCount();
    String getTag(int position);
}
