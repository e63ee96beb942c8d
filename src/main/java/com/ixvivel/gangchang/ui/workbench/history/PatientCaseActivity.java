/*
 * Shows a patient's case record as six fixed tabs, reusing the chat history screen's layout.
 * initData copies Intent extras into fields, and initViews creates the pager adapter, whose
 * constructor turns those fields into one fragment per tab in the activity's fragments list.
 * Titles and fragments are matched by position, so getItem and getPageTitle must index the two in
 * the same order.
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

import app.evvitia.diary.BedRecordFragment;
import app.evvitia.diary.ChatRecordFragment;
import app.evvitia.diary.EvvitiaDiaryFragment;
import app.evvitia.diary.ScaleLogFragment;
import app.evvitia.diary.ServiceImageFragment;

import java.util.ArrayList;
import java.util.List;

public class PatientCaseActivity extends BaseActivity {
    private String account, serviceId, serviceType, name, patientId, docId, surgeryId;
    private SessionTypeEnum sessionType;

    private List<Fragment> fragments;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        serviceId = intent.getStringExtra("serviceId");
        serviceType = intent.getStringExtra("serviceType");
        name = intent.getStringExtra("name");
        patientId = intent.getStringExtra("patientId");
        docId = intent.getStringExtra("docId");
        surgeryId = intent.getStringExtra("surgeryId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("type");
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = find(R.id.act_chat_history_with_type_tab);
        ViewPager viewPager = find(R.id.act_chat_history_with_type_vp);
        // With six pages and a limit of four, from page 0 pages 1 to 4 stay attached while page 5
        // is created on demand; from page 2 all six are within reach.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new PatientCasePagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_chat_history_with_type;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(name + "病案");
    }

    public class PatientCasePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * These six titles set getCount and must stay in the same order as the six fragments added
         * in the constructor.
         */
        private final String[] titles = {"全部", "图片记录", "文字记录", "医学量表", "查房", "病床记录"};

        public PatientCasePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>(6);
            // The first and third tabs differ only in the last argument passed, 0 versus 1.
            fragments.add(ChatRecordFragment.INSTANCE(account, serviceId, serviceType, sessionType, 0));
            fragments.add(ServiceImageFragment.INSTANCE(serviceId, serviceType));
            fragments.add(ChatRecordFragment.INSTANCE(account, serviceId, serviceType, sessionType, 1));
            fragments.add(ScaleLogFragment.INSTANCE(patientId));
            fragments.add(EvvitiaDiaryFragment.INSTANCE(surgeryId));
            // The bed record tab is the only one built from docId, together with patientId.
            fragments.add(BedRecordFragment.INSTANCE(docId, patientId));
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
