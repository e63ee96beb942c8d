/*
 * Exercises the forum reached from the home tab's more link. A Host is launched before each test
 * and each test logs in itself, so it can change the backend's store first. Tests read either the
 * whole screen's texts or pageTexts, which walks only the ViewPager's shown fragment. They then
 * check rows in the store, such as cases, forum_replies, likes, collects, reports, uploads and
 * videos. Publishing tests grant Robolectric permissions, pick files with host.choose and compare
 * the stored content markup. openPost and openCoreTechnology hold the tap chains that several
 * tests share.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.bbs.BBSActivity;
import com.ixvivel.gangchang.ui.bbs.BBSCommentDetailActivity;
import com.ixvivel.gangchang.ui.bbs.BBSDetailActivity;
import com.ixvivel.gangchang.ui.bbs.BBSVideoPlayerActivity;
import com.ixvivel.gangchang.ui.bbs.PublishCoreTechnologyActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsSuccessActivity;
import com.ixvivel.gangchang.view.DetailsWebView;
import com.ixvivel.videoplayer.JkyVideoPlayer;

import backend.Store;
import host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The forum from the home tab: its subtype tabs with their case lists, a post's page, commenting and publishing. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private Host host;

    @Before
    public void launch() throws Exception {
        host = new Host().launch();
    }

    private Host login() {
        host.loginAs("13800000001");
        assertTrue(host.current() instanceof MainActivity);
        return host;
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The texts of the forum's shown tab. */
    private List<String> pageTexts() {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>. The tag
        // built from the current item therefore picks the shown fragment, while whole-screen texts
        // would also hold the neighbour pages the pager keeps created.
        ViewPager pager = (ViewPager) host.find("act_bbs_vp");
        Fragment page = ((BBSActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        List<String> texts = new ArrayList<>();
        collect(page.getView(), texts);
        return texts;
    }

    /**
     * Depth-first walk that adds each TextView whose own visibility is VISIBLE and whose text is
     * not empty, EditTexts included.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition makes a leaf view run no iterations, so no
        // separate branch is needed.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void forumHomeShowsTheSubtypeTabsAndTheirCases() {
        login().tap("adapter_home_common_title_more");
        assertTrue(host.screens().toString(), host.current() instanceof BBSActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("病例讨论", "5帖子，10点赞", "全部", "疑难病例")));
        assertTrue(pageTexts().toString(), pageTexts().contains("PPH 手术操作演示"));
        host.tapText("疑难病例");
        assertTrue(pageTexts().toString(), pageTexts().containsAll(Arrays.asList("低位直肠癌保肛术后吻合口瘘", "王晓岚")));
        assertFalse(pageTexts().contains("PPH 手术操作演示"));
        host.tapText("低位直肠癌保肛术后吻合口瘘");
        assertTrue(host.screens().toString(), host.current() instanceof BBSDetailActivity);
        // Opening the post is expected to raise the stored views count of c4 to 403.
        assertEquals(403, host.backend.store().find("cases", "id", "c4").getIntValue("views"));
    }

    @Test
    public void theForumHeaderCountsPraisesInTenThousands() {
        JSONObject post = host.backend.store().find("cases", "id", "c4");
        // The header sums the praises of all posts and shows large sums in units of ten thousand.
        // The seeded total of 10 plus 218990 gives 219000, which becomes 21.9万.
        post.put("praises", post.getIntValue("praises") + 218990); // 219000 in all
        login().tap("adapter_home_common_title_more");
        assertTrue(host.texts().toString(), host.texts().contains("5帖子，21.9万点赞"));
    }

    @Test
    public void aRefreshedPostWithoutAuthorShowsNoOldAuthor() {
        login().tap("adapter_home_common_title_more");
        assertTrue(pageTexts().toString(), pageTexts().contains("李明远"));
        // Removing the author from every case after the first load, then refreshing, checks that
        // rows bound again drop the old name and title instead of keeping them.
        host.backend.store().list("cases").forEach(post -> post.remove("author"));
        ViewPager pager = (ViewPager) host.find("act_bbs_vp");
        Fragment page = ((BBSActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) page.getView().findViewById(R.id.view_refreshLayout)).autoRefresh();
        host.passTime(1000);
        assertFalse(pageTexts().toString(), pageTexts().contains("李明远"));
        assertFalse(pageTexts().toString(), pageTexts().contains("主任医师"));
    }

    /** Whether a text of the screen starts so (times show in the device's time zone). */
    private boolean startsWith(String prefix) {
        // Floor lines end in a time that depends on the device's time zone, so tests match their
        // start only.
        for (String text : host.texts()) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Home, the forum, the tab of difficult cases, the post c4 with its body loaded. */
    private void openPost() {
        login().tap("adapter_home_common_title_more").tapText("疑难病例").tapText("低位直肠癌保肛术后吻合口瘘");
    }

    @Test
    public void aPostShowsItsBodyAndCommentsSortedEitherWay() {
        openPost();
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("低位直肠癌保肛术后吻合口瘘", "全部评论（2）")));
        // Before sorting, a floor-1 line for the post and a floor-3 line are expected but no
        // floor-2 line. After the ascending tap, floor 2 with its one reply shows and floor 3 does
        // not.
        assertTrue(startsWith("1楼 发布于2025-11-") && startsWith("3楼 2025-11-") && !startsWith("2楼 "));
        host.tap("adapter_bbs_detail_comment_title_tv_asc");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
                "建议先行 CT 评估瘘口位置，必要时预防性造口。", "共1条回复 >")));
        assertTrue(startsWith("2楼 2025-11-") && !startsWith("3楼 "));
    }

    @Test
    public void aPostIsLikedAndCollectedAndACommentReported() {
        openPost();
        host.tap("act_bbs_detail_fl_support").tap("act_bbs_detail_iv_collect");
        host.tap("adapter_bbs_detail_comment_tv_comment").tapText("举报").tapText("广告");
        assertTrue(host.texts().toString(), host.texts().contains("举报成功，我们会尽快核实处理"));
        Store store = host.backend.store();
        // One like is expected to bring the stored praises of c4 to 9.
        assertEquals(9, store.find("cases", "id", "c4").getIntValue("praises"));
        assertEquals("1001 bbs c4", mark(store.list("likes").get(0), "id"));
        assertEquals("1001 bbs c4", mark(store.list("collects").get(0), "id"));
        // A report names its comment in c_id rather than id, which is why mark takes the id field
        // as a parameter.
        assertEquals("1001 comment r2", mark(store.list("reports").get(0), "c_id"));
        assertEquals("ad", store.list("reports").get(0).getString("report_type"));
    }

    @Test
    public void aVoiceCommentPlaysAndTurnsToText() {
        openPost();
        // ShadowMediaPlayer needs media info for the exact data source URL before that source can
        // be played. The duration of 6000 ms matches the 6'' label, so the progress reads 0''/6''
        // right after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.backend.baseUrl() + "/upload/bbsaudio/r2.amr"),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        assertTrue(host.texts().contains("6''"));
        host.tap("adapter_bbs_detail_comment_tv_audio");
        assertTrue(host.texts().toString(), host.texts().contains("0''/6''"));
        host.tap("adapter_bbs_detail_comment_tv_transform");
        assertTrue(host.texts().toString(), host.texts().contains("引流通畅的话可以先保守治疗观察"));
    }

    @Test
    public void aCommentsRepliesShowAndTakeAReply() {
        openPost();
        // The ascending order is set first so that the floor-2 comment, the one with replies, is
        // on screen when its replies link is tapped.
        host.tap("adapter_bbs_detail_comment_title_tv_asc").tap("adapter_bbs_detail_comment_tv_comments");
        assertTrue(host.screens().toString(), host.current() instanceof BBSCommentDetailActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("建议先行 CT 评估瘘口位置，必要时预防性造口。",
                "王晓岚", "楼主", "CT 已做，瘘口较小。")));
        assertTrue(startsWith("1楼 2025-11-"));
        host.tap("act_bbs_comment_detail_tv_comment").type("act_publish_comment_et_content", "同意，先保守治疗。")
                .tap("title_tv_right");
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof BBSCommentDetailActivity);
        assertEquals(3, ((RecyclerView) host.find("act_bbs_comment_detail_recyclerView")).getAdapter().getItemCount());
        JSONObject reply = host.backend.store().find("forum_replies", "content", "同意，先保守治疗。");
        // tid is the post, pid the comment being answered, and floorindex 2 the reply's floor
        // inside that comment.
        assertEquals("c4 r1 1001 2", reply.getString("tid") + " " + reply.getString("pid") + " " + reply.getString("uid")
                + " " + reply.getString("floorindex"));
    }

    @Test
    public void certifiedContentAsksAnUncertifiedDoctorToCertify() {
        // The flag is cleared before login so the profile the app loads already marks the doctor
        // as uncertified.
        host.backend.store().find("users", "uid", "1001").put("is_doctor_status", 0);
        login().tap("adapter_home_common_title_more").tapText("PPH 手术操作演示");
        assertTrue(host.texts().toString(), host.texts().contains("医学专业内容仅供医生使用，请前往认证。"));
        host.tap("dialog_prompt_btn_cancel");
        assertTrue(host.screens().toString(), host.current() instanceof BBSActivity);
    }

    @Test
    public void aCommentWithTextAndPicturesIsPublished() throws Exception {
        grantPictures();
        openPost();
        host.tap("act_bbs_detail_tv_comment").tap("act_publish_comment_tv_image").tap("view_select_image_empty_iv_select");
        // Both pictures are chosen in one call; the stored images list is later expected in the
        // same order.
        host.choose("a.png", "b.png");
        host.type("act_publish_comment_et_content", "术前影像如图").tap("title_tv_right");
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof BBSDetailActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("全部评论（3）", "术前影像如图")));
        JSONObject reply = host.backend.store().find("forum_replies", "content", "术前影像如图");
        // Three replies exist before this comment, and the new one is expected at floorindex 4
        // while the case's comments count becomes 3.
        assertEquals("c4 1001 4", reply.getString("tid") + " " + reply.getString("uid") + " " + reply.getString("floorindex"));
        assertEquals(Arrays.asList(url("a.png"), url("b.png")), reply.getJSONArray("images"));
        assertEquals(3, host.backend.store().find("cases", "id", "c4").getIntValue("comments"));
    }

    @Test
    public void aRecordedVoiceCommentIsPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openPost();
        host.tap("act_bbs_detail_tv_comment").tap("act_publish_comment_tv_audio");
        // Holding for 1100 ms gives an audio_time of 1, the whole seconds, shown as 1''.
        host.hold("act_publish_comment_tv_record", 1100); // held a little over a second
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("听一下", "重录", "发送语音")));
        host.tap("act_publish_comment_tv_upload");
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("全部评论（3）", "1''")));
        JSONObject reply = host.backend.store().find("forum_replies", "floorindex", "4");
        JSONObject upload = host.backend.store().find("uploads", "type", "bbsaudio");
        assertEquals("c4 1001 1 bbs_audio.amr", reply.getString("tid") + " " + reply.getString("uid") + " "
                + reply.getString("audio_time") + " " + upload.getString("name"));
        // The reply's audio field must be the URL the upload row received.
        assertEquals(upload.getString("img_url"), reply.getString("audio"));
        // the server has no text for a new voice comment and says so
        host.tap("adapter_bbs_detail_comment_tv_transform");
        assertEquals("语音暂时无法识别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        openPost();
        host.tap("act_bbs_detail_tv_comment").tap("title_tv_right");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The store still holds its three seeded replies, so the refused comment was never sent.
        assertEquals(3, host.backend.store().list("forum_replies").size());
    }

    /** The URL the backend stand-in gave the upload of this file. */
    private String url(String name) {
        return host.backend.store().find("uploads", "name", name).getString("img_url");
    }

    private static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPostWithPicturesIsPublished() throws Exception {
        grantPictures();
        login().tap("adapter_home_common_title_more").tap("act_bbs_iv_publish_posts").tapText("发布帖子");
        assertTrue(host.screens().toString(), host.current() instanceof PublishPostsActivity);
        host.type("act_publish_posts_et_title", "肛瘘术后换药经验分享");
        // This field has no id to tap, so it is found by its hint text.
        host.type("请输入内容（不少于5字）", "每日坐浴后换药，创面愈合良好。"); // the editor's field, by its hint
        host.tap("act_publish_posts_tv_select_image");
        host.choose("c.png");
        host.tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof PublishPostsSuccessActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("发布成功", "混合痔术后大出血一例")));

        JSONObject post = host.backend.store().find("cases", "title", "肛瘘术后换药经验分享");
        String url = host.backend.store().find("uploads", "name", "c.png").getString("img_url");
        assertEquals("academic 1001", post.getString("subtype") + " " + post.getString("uid"));
        // The picture's img tag is appended after the typed text, carrying the upload's URL.
        assertEquals("每日坐浴后换药，创面愈合良好。<img src=\"" + url + "\"/>", post.getString("content")); // after the typed text
        assertEquals(Arrays.asList(url), post.getJSONArray("images"));

        host.back().back().tap("act_main_tab_my").tapText("我的帖子"); // the doctor's posts hold it
        assertTrue(host.texts().toString(), host.texts().contains("主贴肛瘘术后换药经验分享"));
    }

    @Test
    public void aCoreTechnologyPostWithAVideoIsPublished() throws Exception {
        openCoreTechnology();
        host.type("act_publish_posts_et_title", "PPH 术后疼痛管理视频");
        // These fields are found through the label texts that precede them.
        host.type("患者性别：", "男").type("患者年龄：", "45").type("主诉：", "便血两周，伴肛门坠胀。"); // the fields after these labels
        host.tap("act_publish_posts_tv_select_image");
        host.choose("op.mp4");
        host.tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof PublishPostsSuccessActivity);
        assertTrue(host.texts().toString(), host.texts().contains("发布成功"));

        JSONObject video = host.backend.store().find("videos", "filename", "op.mp4");
        assertEquals("1001 normal 14", video.getString("uid") + " " + video.getString("status") + " " + video.getString("size"));
        JSONObject post = host.backend.store().find("cases", "title", "PPH 术后疼痛管理视频");
        assertEquals("video", post.getString("subtype"));
        assertEquals(Arrays.asList(video.getString("videoid")), post.get("videoids"));
        assertTrue(post.getString("content"), post.getString("content").startsWith(
                "<span><strong>患者性别：</strong><font>男</font></span><span><strong>患者年龄：</strong><font>45</font></span>"));
        // The video tag carries the stored videoid, not the play URL.
        assertTrue(post.getString("content").endsWith("<video src='" + video.getString("videoid") + "' ></video></span>"));
    }

    @Test
    public void aCoreTechnologyPostNeedsItsTitleSexAndAge() throws Exception {
        openCoreTechnology();
        host.type("act_publish_posts_et_title", "PPH").tap("title_tv_right");
        assertEquals("标题不少于5个字", ShadowToast.getTextOfLatestToast());
        // the title bar's button takes one tap in 800 ms
        host.type("act_publish_posts_et_title", "PPH 术后疼痛管理").waitFor(800).tap("title_tv_right");
        assertEquals("请输入患者性别", ShadowToast.getTextOfLatestToast());
        host.type("患者性别：", "女").waitFor(800).tap("title_tv_right");
        assertEquals("请输入患者年龄", ShadowToast.getTextOfLatestToast());
        // Five cases remain in the store, so none of the refused attempts created a post.
        assertEquals(5, host.backend.store().list("cases").size());
    }

    private void openCoreTechnology() {
        grantPictures();
        login().tap("adapter_home_common_title_more").tap("act_bbs_iv_publish_posts").tapText("发布核心技术");
        assertTrue(host.screens().toString(), host.current() instanceof PublishCoreTechnologyActivity);
    }

    @Test
    public void aPostsVideoPlaysFullScreen() {
        login().tap("adapter_home_common_title_more").tapText("PPH 手术操作演示");
        JSONObject video = host.backend.store().find("videos", "videoid", "vod900");
        WebView page = (WebView) host.find("adapter_bbs_detail_content_wv");
        // the page's script hands the tapped video to the app
        ((DetailsWebView.JsBridge) shadowOf(page).getJavascriptInterface("jky")).playVideo("vod900", video.getString("playurl"), "");
        host.waitFor(300);
        assertTrue(host.screens().toString(), host.current() instanceof BBSVideoPlayerActivity);
        JkyVideoPlayer player = (JkyVideoPlayer) host.find("act_bbs_video_player");
        assertEquals(JkyVideoPlayer.STATE_PLAYING, player.getCurrentPlayState());
        assertTrue(host.texts().toString(), host.texts().contains("01:00"));
        host.tap("act_bbs_video_player_iv_back");
        assertTrue(host.screens().toString(), host.current() instanceof BBSDetailActivity);
    }

    /** uid, type and the id field of a like, collect or report. */
    private static String mark(JSONObject row, String idField) {
        // The three values are joined with single spaces, giving strings such as 1001 bbs c4.
        return row.getString("uid") + " " + row.getString("type") + " " + row.getString(idField);
    }
}
