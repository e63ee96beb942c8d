/*
 * Hosts the lesson detail fragment for the Lesson parcelable passed in the "lesson" extra, in a
 * plain container with no title bar. The status bar is made translucent and, except on Oppo or
 * Vivo devices at API 22 or lower, switched to light mode.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.os.Build;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;

import app.util.DeviceUtil;

import app.lesson2.LessonDetailFragment;

public class LessonDetailAllActivity extends BaseActivity {
   private Lesson lesson;

   @Override
   protected int getLayoutId() {
      return R.layout.view_fragment_container;
   }

   @Override
   protected void setupTitle() {
      //do nothing
   }

   @Override
   protected boolean shouldSkipTitle() {
      return true;
   }

   @Override
   protected void initData() {
      // Read before initViews builds the fragment from it.
      lesson = getIntent().getParcelableExtra("lesson");
   }

   @Override
   protected void initViews() {
      // After recreation the fragment manager restores the existing fragment, so a second one is
      // not added over it.
      if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
         return;
      }
      LessonDetailFragment lessonDetailFragment = LessonDetailFragment.newInstance(lesson, true);
      getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.fragment_container, lessonDetailFragment)
            .commit();
   }

   @Override
   protected void setStatusBarColor() {
      StatusBarUtil.setTranslucentForImageView(this, 0, null);
      // Oppo or Vivo devices at API 22 or lower keep the translucent bar without light mode; all
      // others get light mode.
      if ((DeviceUtil.isOppo() || DeviceUtil.isVivo()) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
         //不处理
      } else {
         StatusBarUtil.setLightMode(this);
      }
   }
}
