package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateEditActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chat's fast replies: add, edit and delete a template, and send one into the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyTemplateTest {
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
    public void templatesAreAddedEditedDeletedAndSent() {
        host.tapText("快捷回复");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateActivity);
        assertTrue(host.texts().toString(), host.texts().contains("换药提醒"));

        host.tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateEditActivity);
        host.tap("act_reply_template_tv_submit");
        assertEquals("请填写快速回复的标题", ShadowToast.getTextOfLatestToast());
        host.type("act_reply_template_et_title", "用药说明").tap("act_reply_template_tv_submit");
        assertEquals("请填写快速回复的内容", ShadowToast.getTextOfLatestToast());
        host.type("act_reply_template_et_content", "马应龙痔疮膏每日两次").tap("act_reply_template_tv_submit");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateActivity);
        JSONObject added = host.backend.store().find("reply_templates", "title", "用药说明");
        assertEquals("1001", added.getString("uid"));
        assertTrue(host.texts().toString(), host.texts().contains("用药说明"));

        host.tap("adapter_reply_template_tv_edit"); // the newest first
        assertEquals("用药说明", ((EditText) host.find("act_reply_template_et_title")).getText().toString());
        host.type("act_reply_template_et_content", "痔疮膏每日早晚各一次").tap("act_reply_template_tv_submit");
        assertEquals("痔疮膏每日早晚各一次", added.getString("content"));
        assertTrue(host.texts().toString(), host.texts().contains("痔疮膏每日早晚各一次"));

        host.tap("adapter_reply_template_tv_delete").tap("dialog_prompt_btn_ok");
        assertEquals("模板删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(host.backend.store().find("reply_templates", "title", "用药说明"));
        assertFalse(host.texts().contains("用药说明"));

        host.tap("adapter_reply_template_tv_send"); // 复查提醒
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("术后两周请来门诊复查，挂号时选择肛肠外科。", ((EditText) host.find("view_chat_et_text_input")).getText().toString());
        host.tap("view_chat_btn_send");
        assertEquals("术后两周请来门诊复查，挂号时选择肛肠外科。",
                LocalHub.get().recentContacts("zhgchz2008").get(0).getContent());
    }
}
