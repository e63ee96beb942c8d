/*
 * Sends group notices from the workbench tab and reads back what the backend store received. The
 * @Before method opens the notice editor, so every test starts there with an empty group_notices
 * list. Sends are appended to that list in order, and picked pictures are uploaded into uploads,
 * whose save URLs the notice then refers to. Recipients come from a group, a picked patient, a
 * recent-follow window or, when none is chosen, every patient.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeAddActivity;
import com.ixvivel.gangchang.ui.workbench.groupnotice.GroupNoticeAddSuccessActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Group notices from the clinic tab: a notice with a science item to a group, the records and sending again. */
@RunWith(RobolectricTestRunner.class)
public class ScienceGroupNoticeTest {
    private Host host;

    /**
     * Every test needs the editor open, so reaching it and checking the screen happens once here.
     */
    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_workbench").tapText("群发通知");
        assertTrue(host.current() instanceof GroupNoticeAddActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void sendANoticeWithAScienceItemToAGroupThenSendItAgain() {
        host.tap("act_group_notice_science_info");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("常用", "热门", "我的科普科教")));
        // Tapping send on a recommended row attaches that item, which the editor then shows as its
        // labelled title.
        host.tap("adapter_recommend_science_tv_send");
        assertTrue(host.texts().toString(), host.texts().contains("【图文】痔疮术后如何科学换药"));

        // The 600 ms pauses come before taps on a chooser that has just opened, the same way the
        // order test spaces out its clicks.
        host.tap("act_group_notice_receiver_type").tapText("选择分组发送").waitFor(600).tapText("痔疮术后").tap("title_tv_right")
                .type("act_group_notice_content", "本周六上午义诊，欢迎复查").tap("act_group_notice_add");
        assertTrue(host.current() instanceof GroupNoticeAddSuccessActivity);
        // The list starts empty, so index 0 is this send; the second send below makes it two.
        JSONObject sent = host.backend.store().list("group_notices").get(0);
        assertEquals("本周六上午义诊，欢迎复查", sent.getString("content"));
        assertEquals("1", sent.getJSONObject("science").getString("id"));
        // The chosen group holds only patient 2001.
        assertEquals(Arrays.asList("2001"), sent.getJSONArray("patient_ids"));

        host.tap("act_group_notice_records_send_back");
        assertTrue(host.texts().toString(), host.texts().contains("已通知1位患者：张秀英"));
        // Sending again reopens the editor with the record's recipients already picked, here the
        // one patient.
        host.tap("adapter_group_notice_record_again");
        assertTrue(host.texts().toString(), host.texts().contains("选择患者（1人）："));
        host.type("act_group_notice_content", "请带上病历本").tap("act_group_notice_add");
        List<JSONObject> notices = host.backend.store().list("group_notices");
        assertEquals(2, notices.size());
        // The resend is appended after the first notice and keeps the same single recipient.
        assertEquals(Arrays.asList("2001"), notices.get(1).getJSONArray("patient_ids"));
    }

    @Test
    public void sendPicturesToAllPatients() throws Exception {
        // Permissions are granted before the add cell is tapped, so the picker opens without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((View) host.find("adapter_add_image_jiv").getParent()).performClick(); // the "add picture" cell
        // Lets the picker screen come up so it is the current activity when it is answered.
        host.waitFor(0);
        // the gallery here is empty: the picker hands back the two photos a person picks
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            // Each file gets a few bytes ending in its index, so the two photos differ on disk.
            Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            LocalMedia media = new LocalMedia();
            media.setPath(photo.getPath());
            // Both paths point at the same file, so whichever path the upload reads exists.
            media.setCompressPath(photo.getPath());
            picked.add(media);
        }
        // Setting the result and finishing the picker hands the two photos back to the editor as
        // if a person had chosen them.
        host.current().setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        host.current().finish();
        host.waitFor(0).type("act_group_notice_content", "本周六上午义诊").tap("act_group_notice_add");

        JSONObject sent = host.backend.store().list("group_notices").get(0);
        // No recipient mode was picked, so the notice goes to all five of the doctor's patients.
        assertEquals(Arrays.asList("2001", "2002", "2003", "2008", "2009"), sent.getJSONArray("patient_ids"));
        assertEquals(2, sent.getJSONArray("imgls").size());
        // Picture order is kept: the second upload's save_url is the notice's second image, and
        // uploads are tagged pushmsg.
        assertEquals(host.backend.store().list("uploads").get(1).getString("save_url"), sent.getJSONArray("imgls").get(1));
        assertEquals("pushmsg", host.backend.store().list("uploads").get(1).getString("type"));
    }

    @Test
    public void chosenPatientsAndTheEmptyOrUnmatchedNotice() {
        // Empty content is refused first, before any recipient mode is involved.
        host.tap("act_group_notice_add");
        assertEquals("请详细描述通知内容，不少于3个字", ShadowToast.getTextOfLatestToast());

        // Confirming the group mode with nothing ticked is refused.
        host.tap("act_group_notice_receiver_type").tapText("选择分组发送").tap("title_tv_right");
        assertEquals("请勾选需要群发的收件人", ShadowToast.getTextOfLatestToast());
        // Recent-follow mode without a time window ticked is refused as well.
        host.waitFor(600).tapText("选择最近关注的患者").tap("title_tv_right");
        assertEquals("请勾选需要群发的时间条件", ShadowToast.getTextOfLatestToast());
        host.waitFor(600).tapText("选择患者发送").waitFor(600).tapText("刘建华").tap("title_tv_right");
        assertTrue(host.texts().toString(), host.texts().contains("选择患者（1人）："));
        host.type("act_group_notice_content", "复查时间改到下周一").tap("act_group_notice_add");
        // Picking one patient by name sends to that patient's id alone.
        assertEquals(Arrays.asList("2002"), host.backend.store().list("group_notices").get(0).getJSONArray("patient_ids"));

        // Reopens the editor from the workbench and picks the three-day window, which matches no
        // patient.
        host.back().tapText("群发通知").tap("act_group_notice_receiver_type").tapText("选择最近关注的患者")
                .waitFor(600).tapText("最近3天").tap("title_tv_right")
                .type("act_group_notice_content", "复查时间改到下周一").tap("act_group_notice_add");
        assertEquals("没有符合条件的患者", ShadowToast.getTextOfLatestToast());
        // The unmatched notice is refused, so the store still holds only the first send.
        assertEquals(1, host.backend.store().list("group_notices").size());
    }
}
