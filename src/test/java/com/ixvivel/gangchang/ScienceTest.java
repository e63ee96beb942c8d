/*
 * Covers patient education reached from the My tab: publishing articles and videos, editing and
 * deleting, the lists, and reading, forwarding and sharing an article. Each check reads the
 * sciences rows in the backend store, and video uploads are also checked in videos. Shares through
 * the SDK entry activity are checked in its sent list. The helpers find the rich editor's first
 * text field and type into it.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeAddActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceListActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceShareSuccessActivity;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.plugin.base.stub.WXEntryActivity;

import app.navigation.Navigator;
import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Patient education: publishing, the doctor's own and the patients' lists, and reading an article. */
@RunWith(RobolectricTestRunner.class)
public class ScienceTest {
    /**
     * Long enough to pass the publisher's length check, which the short text in
     * aShortTitleOrTextIsRefused fails.
     */
    private static final String BODY = "痔疮术后饮食应以清淡、易消化为主，多吃富含膳食纤维的蔬菜水果，保持大便通畅。"
            + "避免辛辣刺激食物和饮酒，每天饮水不少于两千毫升。排便时不要久蹲用力，便后可用温水坐浴，"
            + "保持肛周清洁干燥。术后一周内以半流质饮食为主，逐步过渡到普通饮食。如出现大量出血、"
            + "剧烈疼痛或发热，请及时到医院复诊，遵医嘱按时换药和复查。";

    private Host host;

    @Before
    public void login() throws Exception {
        // Every test starts on the My tab, where the education entries are.
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void publishAnArticleForDoctorsAndPatients() {
        host.tapText("患者科普").tap("act_science_list_publish_article")
                .type("act_science_publish_title_et", "痔疮术后的饮食注意事项");
        typeInEditor("act_science_publish_content", BODY);
        // With the doctor box ticked, the saved course_type is all.
        host.tap("act_science_publish_cb_doctor").tap("act_science_publish_submit");

        assertTrue(host.texts().toString(), host.texts().contains("公开的内容需要审核，审核通过后将展示给您选择的人群"));
        JSONObject saved = host.backend.store().find("sciences", "title", "痔疮术后的饮食注意事项");
        assertEquals("1001", saved.getString("uid"));
        assertEquals("all", saved.getString("course_type"));
        // The audit status goes with the audit notice on the success screen.
        assertEquals("audit", saved.getString("status"));
        assertTrue(saved.getString("content"), saved.getString("content").contains("多吃富含膳食纤维的蔬菜水果"));

        host.tap("act_science_publish_success_return_home");
        // Returning home lands on the doctor's list, which now includes the new article.
        assertTrue(host.current() instanceof ScienceListActivity);
        assertTrue(host.texts().toString(), host.texts().contains("痔疮术后的饮食注意事项"));
    }

    @Test
    public void publishARecordedVideo() throws Exception {
        host.tapText("患者科普");
        // the camera screen hands its recording to the preview
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
        // Twelve bytes are written, which the video's recorded size must match below.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Opens the preview directly with the file path, standing in for the camera handing over
        // its recording.
        Navigator.toScienceVideoPreview(host.current(), recording.getPath(), null, false);
        host.waitFor(0).tap("act_science_video_preview_next")
                .type("act_science_publish_title_et", "肛周脓肿的早期信号讲解")
                .type("act_science_publish_content", "三分钟讲清肛周脓肿的早期表现").tap("act_science_publish_submit");

        assertTrue(host.texts().toString(), host.texts().contains("您的内容已提交"));
        JSONObject saved = host.backend.store().find("sciences", "title", "肛周脓肿的早期信号讲解");
        assertEquals("video", saved.getString("type"));
        JSONObject video = host.backend.store().find("videos", "videoid", saved.getString("videoid"));
        assertEquals("normal", video.getString("status"));
        // The 4 + 8 bytes written above give a size of 12.
        assertEquals(12, video.getIntValue("size"));
        // The science row points at the uploaded video's playurl.
        assertEquals(video.getString("playurl"), saved.getString("url"));
    }

    @Test
    public void aShortTitleOrTextIsRefused() {
        host.tapText("患者科普").tap("act_science_list_publish_article")
                .type("act_science_publish_title_et", "饮食").tap("act_science_publish_submit");
        // A short title shows as an error on the title field itself, not as a toast.
        assertEquals("标题不少于5个字", ((EditText) host.find("act_science_publish_title_et")).getError().toString());

        host.type("act_science_publish_title_et", "痔疮术后的饮食注意事项");
        typeInEditor("act_science_publish_content", "多喝水，多吃蔬菜。");
        host.tap("act_science_publish_submit");
        assertTrue(host.texts().toString(), host.texts().contains("字数低于150字，请您多多分享您宝贵的科普知识哦~"));
        // Both refusals leave the store with its four seeded sciences.
        assertEquals(4, host.backend.store().list("sciences").size());
    }

    @Test
    public void editAndDeleteInMyScienceList() {
        // Edits the first row of the doctor's list; the no-share box makes the range private.
        host.tapText("患者科普").tap("adapter_science_list_edit")
                .type("act_science_publish_title_et", "痔疮术后如何科学地换药").tap("act_science_publish_cb_no_share");
        typeInEditor("act_science_publish_content", BODY);
        host.tap("act_science_publish_submit").back();
        JSONObject edited = host.backend.store().find("sciences", "id", "1");
        assertEquals("痔疮术后如何科学地换药", edited.getString("title"));
        assertEquals("private", edited.getString("range"));
        assertTrue(host.texts().toString(), host.texts().contains("痔疮术后如何科学地换药"));

        host.tap("adapter_science_list_del").tap("dialog_prompt_btn_ok");
        // Deleting removes the row, so a lookup by its id finds nothing.
        assertNull(host.backend.store().find("sciences", "id", "1"));
        assertFalse(host.texts().contains("痔疮术后如何科学地换药"));
    }

    @Test
    public void aDoctorWithNoScienceIsInvitedToPublish() {
        // Removing every row with uid 1001 before the list opens leaves it empty, so the
        // invitation shows.
        host.backend.store().list("sciences").removeIf(science -> "1001".equals(science.getString("uid")));
        host.tapText("患者科普");
        assertTrue(host.texts().toString(), host.texts().contains("您暂时还没有发布科普内容\n请点击以上内容发布按钮\n发表您的第一篇内容吧~"));
    }

    @Test
    public void educationAndPatientsLists() {
        host.tapText("科普宣教");
        assertTrue(host.texts().toString(), host.texts().contains("转发到主页的文章，患者可在您的主页查阅"));
        // The two leading spaces are part of this row's displayed text.
        assertTrue(host.texts().toString(), host.texts().contains("  便秘患者的饮食建议"));
        host.back().tapText("患者直播");
        assertTrue(host.texts().toString(), host.texts().contains("便秘患者的饮食指导"));
    }

    @Test
    public void readAnArticleForwardItAndSendItToPatients() {
        host.tapText("患者科普").tapText("痔疮术后如何科学换药");
        assertTrue(host.texts().toString(), host.texts().contains("温水坐浴盆"));

        // Forwarding to the homepage adds uid 1001 to the article's transferred_by list.
        host.tap("act_science_article_detail_tv_share_index");
        assertTrue(host.screens().toString(), host.current() instanceof ScienceShareSuccessActivity);
        assertTrue(host.backend.store().find("sciences", "id", "1").getJSONArray("transferred_by").contains("1001"));
        host.tap("act_science_share_success_go"); // opens the homepage mini program and closes
        assertTrue(host.texts().toString(), host.texts().contains("已转发"));
        // A second forward is refused by toast, because the article is already forwarded.
        host.tap("act_science_article_detail_tv_share_index");
        assertEquals("该文章已经转发", ShadowToast.getTextOfLatestToast());

        // Each share is followed by a pause so that its request is recorded before the next tap.
        host.tap("act_science_article_detail_tv_share_wechat").waitFor(500);
        host.tap("act_science_article_detail_tv_share_circle").waitFor(500);
        assertEquals(2, WXEntryActivity.sent.size());
        // Scene 0 is a chat and 1 the timeline, per the SDK's scene constants: chat first, then
        // timeline.
        assertEquals(0, WXEntryActivity.sent.get(0).scene);
        assertEquals(1, WXEntryActivity.sent.get(1).scene);
        assertEquals("痔疮术后如何科学换药", WXEntryActivity.sent.get(1).message.title);
        // The shared web page is the article's stored link.
        assertEquals(host.backend.store().find("sciences", "id", "1").getString("link"),
                ((WXWebpageObject) WXEntryActivity.sent.get(1).message.mediaObject).webpageUrl);

        // Sending to patients opens the group notice editor with this article already attached.
        host.tap("act_science_article_detail_tv_share_patient");
        assertTrue(host.current() instanceof GroupNoticeAddActivity);
        assertTrue(host.texts().toString(), host.texts().contains("【图文】痔疮术后如何科学换药"));

        // After leaving the editor and the detail, a second article is opened and its text link is
        // followed to a page listing related articles.
        host.back().back().tapText("  便秘患者的饮食建议");
        host.tapText("温水坐浴盆");
        assertTrue(host.texts().toString(), host.texts().contains("相关科普"));
        assertTrue(host.texts().toString(), host.texts().contains("便秘患者的饮食建议"));
        assertTrue(host.texts().toString(), host.texts().contains("痔疮术后如何科学换药"));
    }

    @Test
    public void anArticleAwaitingAuditCannotBeShared() {
        // Puts the stored article back into audit before it is opened.
        host.backend.store().find("sciences", "id", "1").put("status", "audit");
        host.tapText("患者科普").tapText("痔疮术后如何科学换药");
        host.tap("act_science_article_detail_tv_share_index");
        assertEquals("内容审核通过后才能分享", ShadowToast.getTextOfLatestToast());
        host.tap("act_science_article_detail_tv_share_patient");
        assertEquals("内容审核通过后才能分享", ShadowToast.getTextOfLatestToast());
        // Neither share went through, so transferred_by was never created on the row.
        assertNull(host.backend.store().find("sciences", "id", "1").get("transferred_by"));
    }

    /** Types into the rich text editor's first text block, as a person does. */
    private void typeInEditor(String idName, String text) {
        // Setting text on the inner field fires the same watchers as typing, and the wait lets
        // them run.
        firstEditText(host.find(idName)).setText(text);
        host.waitFor(0);
    }

    /** The first text field in the view (the view itself if it is one); null when there is none. */
    static EditText firstEditText(View view) {
        // A view that is itself a text field is returned at once.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first in child order; for a view that is not a group the loop ends at once and
        // null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            // The first match down any branch wins; for a group holding a label and then a layout
            // with a field inside, that field is returned.
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
