package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.gangchang.ui.message.ChatMsgMeasureModelActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.recommend.doctor.RecommendDoctorActivity;
import com.ixvivel.gangchang.ui.workbench.science.RecommendScienceListActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import host.Host;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cards sent into a chat: a recommended doctor, a medical scale and a science item. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest {
    private Host host;

    @Before
    public void openChat() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        LocalHub.get().login("zhgchz2008", "赵先生");
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "医生您好"));
        host.waitFor(300).tap("view_custom_title_msg").tapText("医生您好").back();
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aDoctorFoundByPhoneIsRecommended() {
        host.tap("view_chat_btn_more");
        moreItem("推荐医生");
        assertTrue(host.screens().toString(), host.current() instanceof RecommendDoctorActivity);
        host.tap("view_common_tv_search");
        assertEquals("请输入要推荐的医生的手机号码", ShadowToast.getTextOfLatestToast());
        host.type("view_common_et_search", "13800000009").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("查询无结果！"));
        host.type("view_common_et_search", "13800000002").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("王晓岚"));

        host.tap("adapter_recommend_doctor_tv_send");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("王晓岚"));
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("[推荐医生]") && card.contains("示例县中医院"));
    }

    @Test
    public void aMedicalScaleIsPreviewedAndSent() {
        host.tap("view_chat_btn_more");
        moreItem("医学量表");
        assertTrue(host.screens().toString(), host.current() instanceof ChatMsgMeasureModelActivity);
        assertTrue(host.texts().toString(), host.texts().contains("排便情况"));
        host.tap("adapter_chat_measure_model_preview"); // 疼痛评分（NRS）
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("疼痛评分（NRS）", "4-6:中度")));
        host.tap("dialog_chatmsg_measure_model_send");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("疼痛评分（NRS）"));
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("template_scaleplate") && card.contains("\"id\":\"m1\""));
    }

    /** The newest message of the patient's chat with the doctor. */
    private static RecentContact lastToPatient() {
        return LocalHub.get().recentContacts("zhgchz2008").get(0);
    }

    /** Taps the chat's more grid item with this name. */
    private void moreItem(String name) {
        GridView more = (GridView) host.find("view_chat_gv_more");
        for (int i = 0; i < more.getChildCount(); i++) {
            if (name.contentEquals(((TextView) more.getChildAt(i).findViewById(R.id.adapter_chat_more_item_title)).getText())) {
                more.performItemClick(more.getChildAt(i), i, i);
                host.waitFor(0);
                return;
            }
        }
        throw new IllegalStateException("no item " + name);
    }

    @Test
    public void aScienceItemChosenInItsPickerGoesAsACard() {
        host.tapText("科普宣教");
        assertTrue(host.screens().toString(), host.current() instanceof RecommendScienceListActivity);
        ScienceBean science = new ScienceBean();
        science.setTitle("痔疮术后如何坐浴");
        science.setType("video");
        science.setLink("https://app-server.example/h5/science/detail?id=31");
        science.setCover_img(host.backend.baseUrl() + "/upload/avatar/default.png");
        pick("selectScience", science); // the doctor chose it in the picker
        assertTrue(host.texts().toString(), host.texts().contains("【视频】痔疮术后如何坐浴"));
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("[科普宣教]") && card.contains("id=31"));
    }

    /** The current picker screen returns this one item under the key. */
    private void pick(String key, Parcelable item) {
        ArrayList<Parcelable> chosen = new ArrayList<>();
        chosen.add(item);
        host.current().setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(key, chosen));
        host.current().finish();
        host.waitFor(0);
    }
}
