/*
 * Shows the user's orders as five tabs, each an OrderListFragment for one status key.
 * OrderPagerAdapter maps tab positions to keys and fixed titles. setTabCount, called from outside
 * with a JSON string, rewrites the titles of tabs 1 to 3 to include their counts. tabLayout is
 * kept as a field so those later updates can reach it.
 */
package com.ixvivel.gangchang.ui.personal;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import app.personal.OrderListFragment;
import app.util.TextSpanUtils;
import androidx.core.content.ContextCompat;

public class MyOrderActivity extends BaseActivity {

    private JkySlidingTabLayout tabLayout;

    private SpannableStringBuilder buildTabTitle(String title){
        // Passes the range from index 3 to the end together with a gray color; for a
        // three-character label such as 待付款(5), that range is exactly the "(5)" suffix.
        return TextSpanUtils.getString(title, 3, title.length(), ContextCompat.getColor(this, R.color.color_gray_848e9d));
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.act_my_order_tab);
        ViewPager viewPager = findViewById(R.id.act_my_order_viewpager);
        // A limit of 6 exceeds the five pages, so every order list stays alive once created.
        viewPager.setOffscreenPageLimit(6);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_order_layout;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("我的订单").addBottomLine();
    }

    public void setTabCount(String datasCount){
        // Any exception during parsing or updating is caught and dropped, so callers never see
        // one.
        try {
            // Skips the update until initViews has set tabLayout, and also when the input is null
            // or empty.
            if (tabLayout != null && !TextUtils.isEmpty(datasCount)) {
                JSONObject jsonObject = JSON.parseObject(datasCount);
                // getIntValue yields 0 for a missing key, so an absent count shows as (0).
                int spend = jsonObject.getIntValue("wait");
                int done = jsonObject.getIntValue("payed");
                int refund = jsonObject.getIntValue("refund");
                // Tab indices 1 to 3 match the adapter's wait, payed and refund pages; tabs 0 and
                // 4 keep their plain titles.
                tabLayout.getTitleView(1).setText(buildTabTitle("待付款" + "(" + spend +")"));
                tabLayout.getTitleView(2).setText(buildTabTitle("已付款" + "(" + done +")"));
                tabLayout.getTitleView(3).setText(buildTabTitle("已退款" + "(" + refund +")"));
            }
        }catch (Exception e){}
    }

    public static class OrderPagerAdapter extends FragmentPagerAdapter{
        String titles[] = new String[]{"全部", "待付款", "已付款", "已退款", "已完成"};
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on each call. FragmentPagerAdapter asks for one only when
            // that position has no fragment in the manager yet.
            if (position == 0){
                return OrderListFragment.newInstance("all");
            }else if (position == 1){
                return OrderListFragment.newInstance("wait");
            }else if (position == 2){
                return OrderListFragment.newInstance("payed");
            }else if (position == 3){
                return OrderListFragment.newInstance("refund");
            }else {
                // Every position from 4 up maps to complete; with five titles, that is only
                // position 4.
                return OrderListFragment.newInstance("complete");
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // As in the collect pager, every page counts as changed when notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
