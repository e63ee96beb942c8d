/*
 * Shows one lesson's detail screen by posting the lesson id (request type 1), parsing the reply
 * into a LessonDetail and handing it to a video, audio or article hook that subclasses fill in.
 * The same object backs two follow-up requests: toggling the favourite (type 3), which flips the
 * local flag on success, and fetching a playable file url (type 4), whose result goes to
 * onFileUrlLoaded. Taps in the section catalog arrive in onItemClick, which reloads this screen in
 * place, opens another detail screen, opens the full course or shows a toast. initData must run
 * before initViews, because initViews sends the request for lessonId and attaches the adapters
 * built in initData.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseDetailsActivity;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.bean.home.lesson.LessonSection;

import java.util.LinkedList;
import java.util.List;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.util.ToastUtils;

import app.home.adapter.LessonCatalogAdapter;

import app.lesson.LessonArticleAdapter;
import app.lesson.LessonTitleAdapter;

import app.lesson.model.ContentType;
import app.lesson.model.LessonDetail;

import app.click.OnTypedItemClickListener;
import app.click.ThrottledClickListener;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

public class BaseLessonDetailActivity extends BaseDetailsActivity implements OnTypedItemClickListener<LessonSection> {

   /**
    * Null until the first successful parseData, and replaced on every reload; the collect and
    * file-url requests read it, so they assume a load has finished.
    */
   protected LessonDetail lessonDetail;

   protected LessonTitleAdapter sectionAdapter;
   protected LessonArticleAdapter webAdapter;
   protected LessonCatalogAdapter commentAdapter;

   /**
    * Filled in initData as title, article, then catalog, and handed unchanged to
    * recyclerView.setAdapters in initViews.
    */
   protected List<DelegateAdapter.Adapter> adapters;

   /**
    * Starts as the intent's "id" extra, is replaced by the parsed id after each load and by a
    * section id when a same-type section is reloaded in place.
    */
   protected String lessonId;
   /**
    * The intent's "fromType" extra; it picks the top layout and decides whether a clicked section
    * reloads here. It never changes after initData.
    */
   protected String fromType;


   /**
    * Set when details or a file url are parsed; the subclass plays a url only if this stamp is
    * under 60 seconds old.
    */
   protected long lastLoadTime;

   /**
    * An audition value of 0 swaps this screen for the full course screen, built from the course
    * id. Any other value opens the section's own detail on top and keeps this screen.
    */
   private void openSection(LessonSection lessonSection) {
      if (lessonSection.getAudition() == 0) {
         Lesson lesson = new Lesson(lessonDetail.getCourse_id());
         Navigator.toLessonDetailAll(this, lesson);
         finish();
      } else {
         Navigator.toLessonDetails(this, lessonSection.getType(), lessonSection.getId());
      }
   }

   @Override
   protected void refreshData() {
      // The reply comes back tagged with request type 1, which handleBaseJsonException also uses
      // when parsing fails.
      if (tryStartRequest(1, false, null)) {
         HttpParams params = new HttpParams();
         params.put("id", lessonId);
         HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/details_sub", params, 1, this);
      }
   }

   protected void requestCollect() {
      if (app.userInfo == null) {
         showToast("请先登录");
         Navigator.toLogin(this);
         return;
      }
      if (tryStartLoading(3)) {
         HttpParams params = new HttpParams();
         params.put("id", lessonDetail.getCourse_id());
         // Sends the opposite of the current state: is_collect 0 sends operate 1, and any other
         // value sends 0.
         params.put("operate", lessonDetail.getIs_collect() == 0 ? 1 : 0);
         params.put("type", "course");
         params.put("uid", app.userInfo.getUid());
         HttpManager.post("https://api.lessons.example/api/na/v1.0/common/collect", params, 3, this);
      }
   }

   protected void requestFileUrl() {
      if (tryStartLoading(4)) {
         HttpParams params = new HttpParams();
         params.put("bucket", lessonDetail.getBucket());
         params.put("filename", lessonDetail.getUrl());
         HttpManager.post("https://api.lessons.example/api/na/v1.0/common/get_fileurl", params, 4, this);
      }
   }


   @Override
   protected int getTopLayoutId() {
      // TextUtils.equals accepts null, so a missing fromType falls through to the base layout, as
      // does an article.
      if (TextUtils.equals(ContentType.VIDEO.getValue(), fromType)) {
         return R.layout.view_lesson_detail_video_layout;
      } else if (TextUtils.equals(ContentType.AUDIO.getValue(), fromType)) {
         return R.layout.view_lesson_detail_audio_layout;
      } else {
         return super.getTopLayoutId();
      }
   }

   @Override
   protected void setupTitle() {
      titleView.addLeftImg();
   }

   @Override
   protected boolean isLoadMoreEnabled() {
      return false;
   }

   @Override
   protected void loadMoreData() {
   }

   @Override
   protected void parseMoreData(String json) {
   }

   @Override
   protected void parseData(String json) {
      // Stamped before parsing, so even a reply that parses to null restarts the 60 second url
      // window.
      lastLoadTime = System.currentTimeMillis();
      LessonDetail lessonDetail = JSON.parseObject(json, LessonDetail.class);
      this.lessonDetail = lessonDetail;
      if (this.lessonDetail != null) {
         // Keeps lessonId in line with the server's id, so a later refreshData asks for the lesson
         // shown.
         BaseLessonDetailActivity.this.lessonId = lessonDetail.getId();
         recyclerView.scrollToPosition(0);

         // With a share url the share icon takes the first right slot and the like icon moves to
         // the second; without one the like icon takes the first slot.
         if (!TextUtils.isEmpty(this.lessonDetail.getShare_url())) {
            titleView.addRightImg(R.drawable.ic_share_black)
                  .addRightImg2(this.lessonDetail.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
         } else {
            titleView.addRightImg(this.lessonDetail.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
         }

         // A type matching none of the three values leaves the content untouched, with no hook
         // called.
         if (TextUtils.equals(ContentType.VIDEO.getValue(), this.lessonDetail.getType())) {
            onVideoLoaded();
         } else if (TextUtils.equals(ContentType.AUDIO.getValue(), this.lessonDetail.getType())) {
            onAudioLoaded();
         } else if (TextUtils.equals(ContentType.ARTICLE.getValue(), this.lessonDetail.getType())) {
            onArticleLoaded();
         }
      } else {
         handleBaseJsonException(1);
      }
   }

   protected void onArticleLoaded() {
   }

   protected void onAudioLoaded() {
   }

   protected void onVideoLoaded() {
   }

   protected void onCollectChanged() {
      // Updates the flag locally with no reload: 0 becomes 1, and any other value becomes 0.
      lessonDetail.setIs_collect(lessonDetail.getIs_collect() == 0 ? 1 : 0);
   }

   @Override
   public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
      // The base handling runs first; types 3 and 4 then add their own steps.
      super.handleJson(responseData, json, requestType, isCache);
      if (requestType == 3) {
         onCollectChanged();
      } else if (requestType == 4) {
         // Restamped here so the fresh url falls inside the 60 second window when the subclass
         // plays it.
         lastLoadTime = System.currentTimeMillis();
         String fileUrl;
         try {
            fileUrl = JSON.parseObject(json).getString("fileurl");
         } catch (Exception e) {
            // If parsing throws, an empty string is passed on, and the player shows its
            // cannot-play toast for it.
            fileUrl = "";
         }
         onFileUrlLoaded(fileUrl);
      }
   }

   protected void onFileUrlLoaded(String fileUrl) {
   }

   @Override
   protected void initData() {
      super.initData();
      Intent intent = getIntent();
      fromType = intent.getStringExtra("fromType");
      lessonId = intent.getStringExtra("id");

      // Built before initViews needs them; the catalog adapter gets this activity as its listener,
      // so its taps reach onItemClick.
      adapters = new LinkedList<>();
      sectionAdapter = new LessonTitleAdapter(this, null);
      adapters.add(sectionAdapter);
      webAdapter = new LessonArticleAdapter(this, null);
      adapters.add(webAdapter);
      commentAdapter = new LessonCatalogAdapter(this, true, this);
      adapters.add(commentAdapter);
   }

   @Override
   protected void initViews() {
      super.initViews();
      // Turning off clipping lets rows scroll through the bottom padding and not be cut at its
      // edge.
      recyclerView.setClipToPadding(false);
      recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.x20));

      // The request is sent before the adapters are attached; its reply fills them later through
      // the type hooks.
      showStateLoading();
      refreshData();

      recyclerView.setAdapters(adapters);
   }

   protected void showVerifyDialog() {
      // Both buttons finish this screen: confirm first opens doctor verification, and cancel only
      // dismisses the dialog.
      DialogUtil.showDialog(this, "提示", "医学专业内容仅供医生使用，请前往认证。", "立即认证", "返回", new ThrottledClickListener() {
         @Override
         public void onLimitClick(View v) {
            if (v.getId() == R.id.dialog_prompt_btn_ok) {
               Navigator.toVerifiedDoctorInfo(BaseLessonDetailActivity.this.app, BaseLessonDetailActivity.this);
               finish();
            } else if (v.getId() == R.id.dialog_prompt_btn_cancel) {
               DialogUtil.cancelDialog();
               finish();
            }
         }
      }, false, true);
   }

   @Override
   public void onItemClick(View view, int position, LessonSection data) {
      // Traced cases: unlocked with is_buy 0 goes to openSection; unlocked with any other is_buy
      // reloads here if the type matches fromType, or else opens that section and finishes. Locked
      // with is_buy 0 also goes to openSection, and locked with any other value only shows a
      // toast.
      if (data.getIs_locked() == 0) {
         if (data.getIs_buy() == 0) {
            openSection(data);
         } else {
            if (TextUtils.equals(fromType, data.getType())) {
               // The type equals fromType, so the top layout chosen at start still fits the new
               // section.
               lessonId = data.getId();
               showLoading();
               refreshData();
            } else {
               Navigator.toLessonDetails(this, data.getType(), data.getId());
               finish();
            }
         }
      } else {
         if (data.getIs_buy() == 0) {
            openSection(data);
         } else {
            ToastUtils.showToastLong(app, "课程未更新");
         }
      }
   }
}
