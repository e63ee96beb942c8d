/*
 * Shows patient cases grouped by categories returned from an options request. Each category
 * becomes a tab in a flex layout and a PatientListFragment page in a ViewPager. handleJson lays
 * out every tab, then the handler polls until the layout has measured its lines. It then counts
 * the tabs on the first line, rebuilds the row with only those and builds the pager. The arrow
 * toggles between that one-line row and all tabs. Tab clicks and page swipes keep selectedPos and
 * the tab colours in step. A local "update_groups" broadcast reloads the options and rebuilds
 * everything.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.util.LogUtils;
import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.academic.AcademicClass;
import app.navigation.Navigator;
import network.HttpManager;
import patientlist.PatientListFragment;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者病案
 */

public class PatientActivity extends BaseActivity {

    private ViewPager viewPager;
    private FlexboxLayout flexLayout;
    private ImageView spreadIcon;
    private View lineView;

    private List<AcademicClass> academicClasses;
    private List<PatientListFragment> fragments;
    /**
     * Tabs that fit on the first measured line; addTabViews(true) stops after this many.
     */
    private int tabsPerLine;
    // Bumped for each new set of pages so their fragment tags differ from earlier sets.
    private int pagerGeneration;

    // Waits until the flex layout has measured its first line, then keeps only that line's tabs
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stops the polling once the activity is closing.
            if(isFinishing()) return;

            List<FlexLine> lines = flexLayout.getFlexLines();
            // Lines stay empty until the flex layout has been laid out, so it retries every 300 ms
            // until they exist.
            if(lines != null && lines.size() > 0) {
                FlexLine line = lines.get(0);
                // If the first line holds 4 tabs, tabsPerLine becomes 4 and the rebuilt row holds
                // tabs 0 to 3.
                tabsPerLine = line.getItemCount();

                flexLayout.removeAllViews();
                addTabViews(true);
                // The pager is built only here, after measurement, so each options response yields
                // one fresh set of pages.
                setupPager();
            }
            else {
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
    };

    private int selectedPos = 0;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Broadcasts on this action with any other type are ignored.
            if ("update_groups".equals(type)) {
                loadOptions();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_manager1_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .setTitle("患者病案")
                .addRightText("搜索");
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        if(action == R.id.title_tv_right) {
            Navigator.toPatientSearch(this);
        }
        else if(action == R.id.act_patient_manager_spread) {
            // A max line of 1 means collapsed; -1 lifts the limit so all tabs wrap onto as many
            // lines as needed.
            if(flexLayout.getMaxLine() == 1) {
                flexLayout.setMaxLine(-1);
                spreadIcon.setImageResource(R.drawable.ic_arrow_up_gray);
                flexLayout.removeAllViews();
                addTabViews(false);
            }
            else {
                // The row is rebuilt with only first-line tabs before the one-line limit is
                // restored.
                flexLayout.removeAllViews();
                addTabViews(true);
                flexLayout.setMaxLine(1);
                spreadIcon.setImageResource(R.drawable.ic_arrow_down_gray);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so group updates reach only a live
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("action_patient_update_note"));
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) find(R.id.act_patient_manager_viewpager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        flexLayout = (FlexboxLayout) find(R.id.act_patient_manager_flex_layout);

        spreadIcon = (ImageView) find(R.id.act_patient_manager_spread);
        lineView = find(R.id.act_patient_manager_line);
        click(spreadIcon);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("lastPos = " + selectedPos + "    position = " + position);
                // Bounds checks are needed because the collapsed row can have fewer tab views than
                // pages. With 4 tabs shown and page 6 selected, no tab is recoloured, but
                // selectedPos still becomes 6 and expanding later highlights tab 6.
                if (flexLayout.getFlexItemCount() > selectedPos) {
                    TextView tvLastBtn = (TextView) flexLayout.getFlexItemAt(selectedPos);
                    tvLastBtn.setTextColor(0xFF333333);
                }
                if (flexLayout.getFlexItemCount() > position){
                    TextView tvBtn = (TextView) flexLayout.getFlexItemAt(position);
                    tvBtn.setTextColor(0xFF1C756F);
                }
                selectedPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

        });

        loadOptions();
    }

    private void loadOptions() {
        showStateLoading();
        // Request type 0; handleJson does not check the type and parses every response as a
        // category list.
        HttpManager.post("https://api.service.example/api/na/v1.0/workbench/case/options", new HttpParams(), 0, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        try {
            academicClasses = JSON.parseArray(json, AcademicClass.class);

            fragments = new ArrayList<>();

            flexLayout.removeAllViews();
            // Selection resets to the first tab, matching setCurrentItem(0) in setupPager.
            selectedPos = 0;
            // Every tab is added so the flex layout can measure how many fit on its first line.
            addTabViews(false);

            // Starts the polling that waits for that measurement.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTabViews(boolean isSub) {
        int position = 0;
        for (AcademicClass academ : academicClasses) {
            TextView tvBtn = createTabView(academ.getValue() + "(" + academ.getCount() + ")", position);
            flexLayout.addView(tvBtn);
            // Before measurement tabsPerLine is 0, so position never equals -1 and every tab is
            // added.
            if (isSub && position == tabsPerLine - 1) {
                break;
            }
            position ++;
        }
    }

    private void setupPager() {
        flexLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        spreadIcon.setVisibility(View.VISIBLE);

        // Bumped before the adapter is created so the new adapter captures the new value.
        pagerGeneration++;
        fragments = new ArrayList<>();
        for (AcademicClass academ : academicClasses) {
            fragments.add(PatientListFragment.newInstance(academ.getKey()));
        }

        viewPager.setAdapter(new PatientPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
    }

    private TextView createTabView(String value, int position) {
        TextView textView = new TextView(this, null);
        // Colour comes from selectedPos, so rebuilt rows keep the current highlight.
        if (selectedPos == position) {
            textView.setTextColor(0xFF1C756F);
        } else {
            textView.setTextColor(0xFF333333);
        }
        textView.setSingleLine();
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f30));
        textView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.x30), getResources().getDimensionPixelSize(R.dimen.x30));
        textView.setText(value);
        // The tag holds the index that selectTab reads back to pick the page.
        textView.setTag(position);

        textView.setOnClickListener(view -> selectTab(position, view));
        return textView;
    }

    private void selectTab(int position, View view) {
        int pos = (Integer) view.getTag();
        // If the page changes, onPageSelected recolours as well; both leave the same tab
        // highlighted.
        viewPager.setCurrentItem(pos);

        LogUtils.i("btnclick lastPos = " + selectedPos + "    position = " + position);

        if (flexLayout.getFlexItemCount() > selectedPos) {
            TextView tvLastBtn = (TextView) flexLayout.getFlexItemAt(selectedPos);
            tvLastBtn.setTextColor(0xFF333333);
        }
        if (flexLayout.getFlexItemCount() > position) {
            TextView tvBtn = (TextView) flexLayout.getFlexItemAt(position);
            tvBtn.setTextColor(0xFF1C756F);
        }
        selectedPos = position;
    }

    public class PatientPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Fixed when the adapter is created and combined into every item id.
         */
        private final int generation = pagerGeneration;

        PatientPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names its fragments by item id, so a new generation gives new
            // tags and old fragments are not reused for the same positions. Generation 2 at
            // position 3 gives 0x200000003.
            return ((long) generation << 32) | position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same label text the tabs show.
            return academicClasses.get(position).getValue() + "(" + academicClasses.get(position).getCount() + ")";
        }


        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }
    }
}
