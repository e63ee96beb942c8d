/*
 * Shows a patient conversation's history as swipeable tabs. initData copies the launching Intent's
 * extras into fields, and initViews builds a ViewPager whose adapter turns those fields into
 * fragments and binds it to the sliding tab strip. The adapter's constructor fills the activity's
 * fragments list and picks a matching titles array, so tab count, titles and pages all share one
 * position index. A fourth tab appears only when a patientId extra is present.
 */
package com.ixvivel.gangchang.ui.workbench.history;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.evvitia.diary.ChatRecordFragment;
import app.evvitia.diary.ScaleLogFragment;
import app.evvitia.diary.ServiceImageFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryWithTypeActivity extends BaseActivity {
    private String account;
    private String serviceId;
    private String serviceType;
    private String patientId;
    private String name;
    private boolean isCase;
    private SessionTypeEnum sessionType;

    /**
     * Filled by the pager adapter's constructor and read back by position in getItem, so it holds
     * as many entries as the adapter's titles array.
     */
    private List<Fragment> fragments;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        serviceId = intent.getStringExtra("serviceId");
        serviceType = intent.getStringExtra("serviceType");
        patientId = intent.getStringExtra("patientId");
        name = intent.getStringExtra("name");
        isCase = intent.getBooleanExtra("isCase", false);
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("type");
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = find(R.id.act_chat_history_with_type_tab);
        tabLayout.setIndicatorWidthEqualTitle(true);
        tabLayout.setTabSpaceEqual(true);
        ViewPager viewPager = find(R.id.act_chat_history_with_type_vp);
        // The tab count is at most four, so a limit of three keeps every page attached: from page
        // 0, pages 1 to 3 are all within reach.
        viewPager.setOffscreenPageLimit(3);
        // The adapter reads the fields set in initData, so it has to be created after they are
        // filled.
        viewPager.setAdapter(new ChatHistoryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_chat_history_with_type;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(isCase ? name + "病案" : name);
    }

    public class ChatHistoryPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;

        public ChatHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>(4);
            // The first and third tabs are built with the same arguments except the last one, 0
            // here and 1 below.
            fragments.add(ChatRecordFragment.INSTANCE(account, serviceId, serviceType, sessionType, 0));
            fragments.add(ServiceImageFragment.INSTANCE(serviceId, serviceType));
            fragments.add(ChatRecordFragment.INSTANCE(account, serviceId, serviceType, sessionType, 1));
            // Without a patientId there are three titles and three fragments; with one, a fourth
            // title and the scale fragment are added together, so both stay the same length.
            if (patientId == null) {
                String[] titleWithoutPatient = {"全部", "图片记录", "文字记录"};
                titles = titleWithoutPatient;
            } else {
                String[] titleWithPatient = {"全部", "图片记录", "文字记录", "医学量表"};
                titles = titleWithPatient;
                fragments.add(ScaleLogFragment.INSTANCE(patientId));
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
