/*
 * Shows two tabs that switch one content frame between two CaseListFragment children, one built
 * with "mine" and one with "other". A FragmentSwitcher created in onCreate owns the children and
 * their saved state. initViews wires the tab clicks and shows index 0, and doClickAction keeps
 * each tab's selected state in step with the index shown. initViews dereferences the switcher, so
 * it depends on onCreate having run first.
 */
package app.beldenex.share;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.prinono.CaseListFragment;
import app.main.tabs.FragmentSwitcher;
import app.main.tabs.TabProvider;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.textview.JkyTextView;

public class CaseShareFragment extends BaseFragment {
    private JkyTextView mineTab;
    private JkyTextView otherTab;

    private FragmentSwitcher pager;

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Indices 0 and 1 here must match the provider's mapping in onCreate, where 0 is "mine"
        // and 1 is "other".
        if (id == R.id.frag_core_case_share_tv_mine) {
            mineTab.setSelected(true);
            otherTab.setSelected(false);
            pager.showFragment(0);
        } else if (id == R.id.frag_core_case_share_tv_other) {
            mineTab.setSelected(false);
            otherTab.setSelected(true);
            pager.showFragment(1);
        }
    }

    /**
     * The switcher receives savedInstanceState so that the state it wrote in onSaveInstanceState
     * comes back when the fragment is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (pager = new FragmentSwitcher(getChildFragmentManager(), new TabProvider() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public String getTag(int i) {
                return i == 0 ? "mine" : "other";
            }

            // The tag and the list fragment's argument come from the same index test, so any index
            // other than 0 yields "other".
            @Override
            public Fragment onCreateFragment(int i) {
                return CaseListFragment.newInstance(i == 0 ? "mine" : "other", true);
            }
        }, R.id.frag_core_case_share_fl_content)).onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        pager.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        mineTab = (JkyTextView) find(R.id.frag_core_case_share_tv_mine);
        otherTab = (JkyTextView) find(R.id.frag_core_case_share_tv_other);
        click(mineTab);
        click(otherTab);
        // The initial selection mirrors default position 0, so the highlighted tab matches the
        // list shown first.
        mineTab.setSelected(true);
        otherTab.setSelected(false);
        pager.setDefaultPosition(0);
        pager.showFragment(0);
    }

    public static CaseShareFragment newInstance() {
        return new CaseShareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_core_case_share;
    }

    protected boolean usesTitleBar() {
        return true;
    }

}
