/*
 * Plays a list of videos passed in the intent, one per page of a vertical pager, and keeps the
 * screen on while the screen is open. On a page change, the fragment at the old index is stopped
 * and the one at the new index started. Fragments are found by reading the adapter's private
 * fragment list. The first video starts 200 ms after setup, after a confirmation dialog when on
 * mobile data.
 */
package com.ixvivel.gangchang.ui.message;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.viewpager.VerticalViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.helper.DialogUtil;

import app.bean2.VideoInfo;

import app.videoplay.VideoPlayFragment;

import app.util.EmptyChecks;

import net.ellazo.NetworkUtils;

public class VerticalVideoPlayActivity extends BaseActivity{

    private VideoPagerAdapter pagerAdapter;
    private ArrayList<VideoInfo> videos;
    /**
     * Index of the playing page, read from the "index" extra and updated on each page change.
     */
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vertical_video_play;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // `videos` stays null if the "video" extra is absent; `initViews` checks it with
            // `EmptyChecks.noEmptyList` before use.
            videos = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("video");
            currentIndex = getIntent().getIntExtra("index", 0);
        }
    }

    @Override
    protected void initViews() {
        // This flag is cleared again in `onDestroy`.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        VerticalViewPager viewPager = find(R.id.act_vertical_video_play_vp);

        if (EmptyChecks.noEmptyList(videos)) {
            pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), videos);
            viewPager.setAdapter(pagerAdapter);
            // Up to three pages on each side of the current one are kept alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(currentIndex);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The old index is saved before it is overwritten, so the page being left is
                    // stopped and the new one started. A swipe from 2 to 3 stops index 2, then
                    // starts 3.
                    int oldIndex = currentIndex;
                    currentIndex = position;

                    stopFragment(oldIndex);
                    startFragment(currentIndex);
                }
            });

            // The fragment at `currentIndex` is looked up only after this delay. If none is found
            // at that point, nothing plays.
            viewPager.postDelayed(this::playCurrentIfAllowed, 200);
        } else {
            showToast("播放地址不能为空");
        }
    }

    /**
     * 移动网络下，弹框提示
     */
    private void playCurrentIfAllowed() {
        // On mobile data, playback waits for the dialog, and `onMobileDataConfirmed` starts it
        // only for the OK button id.
        if (NetworkUtils.isMobileConnected(this)) {
            DialogUtil.showDialog(this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消", this::onMobileDataConfirmed);
        } else {
            startFragment(currentIndex);
        }
    }

    private void startFragment(int index) {
        // A null result or a fragment of another type is ignored, so nothing starts.
        Fragment next = getFragmentAt(pagerAdapter, index);
        if (next instanceof VideoPlayFragment) {
            VideoPlayFragment fragment = (VideoPlayFragment) next;
            fragment.start();
        }
    }

    private void stopFragment(int index) {
        Fragment current = getFragmentAt(pagerAdapter, index);
        if (current instanceof VideoPlayFragment) {
            VideoPlayFragment fragment = (VideoPlayFragment) current;
            fragment.stop();
        }
    }

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    @Override
    protected void setupTitle() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onMobileDataConfirmed(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            startFragment(currentIndex);
        }
    }

    private static class VideoPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<VideoInfo> videoList;

        public VideoPagerAdapter(FragmentManager fm, ArrayList<VideoInfo> videoList) {
            // With this behavior only the current page's fragment is resumed. Playback itself is
            // still driven by the explicit `start` and `stop` calls.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.videoList = videoList;
        }

        /**
         * Replaces the whole list and tells the pager to rebuild its pages.
         */
        public void setUrl(ArrayList<VideoInfo> lists) {
            videoList = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Each call creates a new fragment for the video at that position.
            return VideoPlayFragment.newInstance(videoList.get(i));
        }
    }

    /**
     * 从FragmentStatePagerAdapter里，获取指定位置的fragment
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter pagerAdapter, int position) {
        // Reads the adapter's private field mFragments by reflection and treats it as the fragment list.
        // A position past the list, a missing field or a failed cast all return null, and callers
        // then skip the fragment through their instanceof check.
        try {
            Class pagerAdapterClass = FragmentStatePagerAdapter.class;

            Field mFragmentManager = pagerAdapterClass.getDeclaredField("mFragments");
            mFragmentManager.setAccessible(true);
            ArrayList<Fragment> mFragments = (ArrayList<Fragment>) mFragmentManager.get(pagerAdapter);
            if (EmptyChecks.noEmptyList(mFragments) && position < mFragments.size()) {
                return mFragments.get(position);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
