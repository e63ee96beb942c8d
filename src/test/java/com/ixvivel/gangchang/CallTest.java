/*
 * Exercises the app's audio and video calls under Robolectric: one-to-one calls coming in from the
 * patient account or placed from the chat, team calls reached through the chat or through a custom
 * invite notification, and the floating window and ongoing-call notification. Each test logs both
 * accounts in, then drives the call from the patient side through LocalHub and LocalAVChat while
 * tapping the doctor's screens through the host. passTime and waitFor run posted and delayed work,
 * so every remote action is followed by one of them before the screen is checked. LocalAVChat is
 * reset after each test, so no call carries over into the next.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.avchat.p2p.OneToOneAvChatActivity;
import com.ixvivel.gangchang.ui.avchat.team.TeamAvChatActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.LocalAVChat;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import app.avchat.call.OneToOneAvChatManager;
import app.avchat.layout.TeamAvChatManager;
import host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** Audio and video calls: a patient's call answered, controlled and hung up, or ended otherwise. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Built fresh before every test and stopped after it.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        // The doctor's account signs in through the app's own login.
        host = new Host().launch().loginAs("13800000001");
        // The patient account is signed in with its display name, which the incoming-call screen
        // shows.
        LocalHub.get().login("zhgchz2008", "赵先生");
    }

    @After
    public void stop() {
        // LocalAVChat is shared through get(), so its calls and rooms are cleared before the next
        // test starts.
        LocalAVChat.get().reset();
        host.stop();
    }

    @Test
    public void aPatientsCallIsAnsweredAndHungUp() throws Exception {
        // host.call starts an incoming call from the given account. The call type decides whether
        // the screen offers audio or video consultation.
        host.call("zhgchz2008", AVChatType.AUDIO);
        assertTrue(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("赵先生"));
        assertTrue(host.texts().toString(), host.texts().contains("邀请您进行语音接诊"));

        host.tap("view_team_avchat_call_in_tvAnswer");
        // lastCall returns the newest call with that account, and its state follows what the
        // doctor tapped.
        assertEquals(LocalAVChat.CallState.ACCEPTED, LocalAVChat.get().lastCall("zhgchz2008").getState());

        // Mute and hands-free are read back from AVChatManager, so the taps must reach the call
        // engine and not just change the labels.
        host.tap("view_team_avchat_audio_success_tvMute");
        assertTrue(AVChatManager.getInstance().isMicrophoneMute());
        host.tap("view_team_avchat_audio_success_tvHandsFree");
        assertTrue(AVChatManager.getInstance().speakerEnabled());
        host.tap("view_team_avchat_audio_success_tvHangUp");
        assertEquals(LocalAVChat.CallState.HUNG_UP, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
    }

    @Test
    public void aVideoCallsCameraIsTurnedOffAndSwitchedAndTheCallGoesToAudioAndBack() throws Exception {
        // Two cameras are registered so the switch below has a second camera to move to; after the
        // switch the front camera is no longer in use.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        host.call("zhgchz2008", AVChatType.VIDEO);
        assertTrue(host.texts().toString(), host.texts().contains("邀请您进行视频接诊"));
        host.tap("view_team_avchat_call_in_tvAnswer");

        // Turning the camera off mutes local video, and the button's label changes to the turn-on
        // text.
        host.tap("view_team_avchat_video_success_tvCameraOpenAndClose");
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        assertTrue(host.texts().toString(), host.texts().contains("打开摄像头"));
        host.tap("view_team_avchat_video_success_tvSwitchCamera");
        assertFalse(OneToOneAvChatManager.getInstance().isFrontCamera());

        // Switching to audio shows the switch-to-video button. Pressing it asks the patient to
        // accept video, so the waiting text appears.
        host.tap("view_team_avchat_audio_success_switchAudio");
        assertTrue(host.texts().toString(), host.texts().contains("切换视频"));
        host.tap("view_team_avchat_audio_success_switchVideo");
        assertTrue(host.texts().toString(), host.texts().contains("正在等待对方接受邀请"));
        // The patient side answers with control byte 6. passTime(0) runs the posted work, after
        // which the video layout and its switch-to-audio label are back.
        LocalAVChat.get().control("zhgchz2008", (byte) 6);
        host.passTime(0);
        assertTrue(host.texts().toString(), host.texts().contains("切换语音"));
        // The exact sequence of control bytes recorded on the call is compared as it stands, order
        // included.
        assertEquals(Arrays.asList((byte) 8, (byte) 5), LocalAVChat.get().lastCall("zhgchz2008").getCommands());
    }

    @Test
    public void callsEndByRejectCancelTimeOutOrAPhoneCall() throws Exception {
        host.call("zhgchz2008", AVChatType.AUDIO);
        // Hanging up before answering rejects the call and closes the call screen.
        host.tap("view_team_avchat_call_in_tvHangUp");
        assertEquals(LocalAVChat.CallState.REJECTED, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);

        host.call("zhgchz2008", AVChatType.AUDIO);
        // The patient hangs up while the call still rings; the app reports the cancel in a toast
        // and closes the screen.
        LocalAVChat.get().hangUp("zhgchz2008");
        host.passTime(0);
        assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);

        host.call("zhgchz2008", AVChatType.AUDIO);
        // Forty-five seconds without an answer ends the ringing call with a timeout toast and
        // marks it rejected.
        host.passTime(45000);
        assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalAVChat.CallState.REJECTED, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);

        host.call("zhgchz2008", AVChatType.AUDIO);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing phone call on the device ends the ringing app call as rejected once the looper
        // runs.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        host.passTime(0);
        assertEquals(LocalAVChat.CallState.REJECTED, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);

        // while the phone rings, a new call is answered busy
        host.call("zhgchz2008", AVChatType.AUDIO);
        assertEquals(LocalAVChat.CallState.BUSY, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
    }

    /** The patient writes; the doctor opens the chat (permissions for calls granted). */
    private void openChat() {
        // Storage, microphone and camera permissions are granted up front so that neither the chat
        // nor the calls stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The patient's text is what makes the chat show up in the doctor's message centre.
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "医生您好"));
        // Three hundred milliseconds let the message arrive. The last back leaves the message list
        // so that the chat is the current screen.
        host.waitFor(300).tap("view_custom_title_msg").tapText("医生您好").back();
    }

    /** In the chat, the more grid's call item past the mobile-data warning. */
    private void callFromChat(String item) throws Exception {
        // Opening the more panel fills the grid whose items are searched by title below.
        host.tap("view_chat_btn_more");
        GridView more = (GridView) host.find("view_chat_gv_more");
        for (int i = 0; i < more.getChildCount(); i++) {
            // Titles are compared as character sequences. The loop does not stop at a match, so
            // every item with that title is clicked.
            if (item.contentEquals(((TextView) more.getChildAt(i).findViewById(R.id.adapter_chat_more_item_title)).getText())) {
                more.performItemClick(more.getChildAt(i), i, i);
            }
        }
        // The click's work is posted, so it has to run before the mobile-data warning can be
        // checked. Each call placed through this helper goes through the warning's OK button.
        host.passTime(0);
        assertTrue(host.texts().toString(), host.texts().contains("您当前正在使用移动网络，继续通话将消耗流量"));
        host.tap("dialog_prompt_btn_ok");
    }

    @Test
    public void theDoctorCallsThePatientWhoAnswersThenRejectsOrIsBusy() throws Exception {
        openChat();
        callFromChat("语音通话");
        assertTrue(host.texts().toString(), host.texts().contains("正在等待对方接受邀请..."));
        // The outgoing call is fetched once and kept, so its later hang-up is checked on the same
        // object.
        LocalAVChat.Call call = LocalAVChat.get().lastCall("zhgchz2008");
        assertFalse(call.isIncoming());
        assertEquals(AVChatType.AUDIO, call.getType());
        // The call's extra data is JSON carrying the patient's openid.
        assertTrue(call.getExtra(), call.getExtra().contains("\"openid\":\"zhgchz2008\""));
        // host.answer makes the patient accept. The connected audio screen then shows its mute
        // button.
        host.answer("zhgchz2008");
        assertTrue(host.texts().toString(), host.texts().contains("静音"));
        host.tap("view_team_avchat_audio_success_tvHangUp");
        assertEquals(LocalAVChat.CallState.HUNG_UP, call.getState());
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);

        callFromChat("语音通话");
        // A rejection from the patient ends the dialling with a toast and leaves the doctor in the
        // chat.
        LocalAVChat.get().reject("zhgchz2008");
        host.passTime(0);
        assertEquals("患者已拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);

        callFromChat("语音通话");
        // A busy reply ends the dialling with its own toast and a BUSY state on the newest call.
        LocalAVChat.get().busy("zhgchz2008");
        host.passTime(0);
        assertEquals("患者正忙，请稍后再拨", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalAVChat.CallState.BUSY, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);

        callFromChat("视频通话"); // the one-to-one video call
        assertEquals(AVChatType.VIDEO, LocalAVChat.get().lastCall("zhgchz2008").getType());
    }

    @Test
    public void aTeamVideoCallFromTheChatLinkInvitesThePatient() throws Exception {
        openChat();
        callFromChat("多人视频");
        assertTrue(host.screens().toString(), host.current() instanceof TeamAvChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("正在等待对方接受邀请..."));
        // The first room created for the team call must be named after the team id t2008 and must
        // already contain this device.
        String room = LocalAVChat.get().rooms().get(0);
        assertTrue(room, room.startsWith("t2008") && LocalAVChat.get().isDeviceInRoom(room));
        // The patient receives a custom notification whose JSON is an invite naming that room.
        String invite = LocalHub.get().notifications("zhgchz2008").get(0).getContent();
        assertTrue(invite, invite.contains("\"type\":\"invite\"") && invite.contains(room));
        // The backend keeps a call-state record for the team that shows this doctor's account as
        // the sender.
        JSONObject state = host.backend.store().find("call_states", "tid", "t2008");
        assertEquals("send", state.getString("type"));
        assertEquals("zhgcys1001", state.getString("accid"));

        // Once the patient joins the room, the waiting screen turns into the connected video
        // layout with its camera switch.
        LocalAVChat.get().joinRoom("zhgchz2008", room);
        host.passTime(0);
        assertTrue(host.texts().toString(), host.texts().contains("切换摄像头"));
        // Hanging up takes the device out of the room and returns to the chat.
        host.tap("view_team_avchat_video_success_tvHangUp");
        assertFalse(LocalAVChat.get().isDeviceInRoom(room));
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
    }

    @Test
    public void aCallGoesToTheFloatingWindowAndComesBackFromItOrFromItsNotification() throws Exception {
        host.call("zhgchz2008", AVChatType.AUDIO);
        host.tap("view_team_avchat_call_in_tvAnswer");
        // Without overlay permission, the floating-window button opens a prompt dialog and the
        // call screen stays.
        host.tap("view_avchat_into_ivFloatingWindow");
        assertEquals("浮窗权限未获取", ((TextView) host.find("dialog_prompt_tv_title")).getText().toString());

        // With overlay permission, the same tap moves the call to a floating window and leaves the
        // call screen.
        ShadowSettings.setCanDrawOverlays(true);
        host.tap("view_avchat_into_ivFloatingWindow");
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The window added last is taken to be the floating window, which shows the running audio
        // time.
        View floating = shown.get(shown.size() - 1);
        assertEquals(View.VISIBLE, floating.findViewById(R.id.view_team_avchat_fw_audio_time).getVisibility());
        // Clicking the floating window, with its posted work run, reopens the call screen. The
        // call stays accepted throughout.
        floating.performClick();
        host.passTime(0);
        assertTrue(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("挂断"));
        assertEquals(LocalAVChat.CallState.ACCEPTED, LocalAVChat.get().lastCall("zhgchz2008").getState());

        // the home key: the ongoing-call notification, whose tap brings the call back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.passTime(0);
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing-call notification is read by the id 1004 under which the app posts it.
        Notification ongoing = shadowOf(notifications).getNotification(1004);
        assertEquals("正在与赵先生医生进行音频咨询，点击继续", shadowOf(ongoing).getContentText().toString());
        // the builder's importance 4 (high) is the notification's high priority, and its channel vibrates
        assertEquals(Notification.PRIORITY_HIGH, ongoing.priority);
        assertTrue(notifications.getNotificationChannel(ongoing.getChannelId()).shouldVibrate());
        // host.open starts the intent saved in the notification's PendingIntent, as a tap on the
        // notification would. The connected call screen with its hang-up button comes back.
        host.open(shadowOf(ongoing.contentIntent).getSavedIntent());
        assertTrue(host.texts().toString(), host.texts().contains("挂断"));
    }

    /** The patient's invite to the team's audio call (restrict open: paid time of that many seconds). */
    private static String invite(String restrict, int seconds) {
        // The JSON names team t2008 and room t2008room, which the tests create beforehand. It
        // marks the patient as initiator and lists the doctor as the second user. With restrict
        // "close" the seconds are ignored by the tests that use it.
        return "{\"type\":\"invite\",\"result\":{\"options\":{\"id\":\"f1\",\"chattype\":1,\"restrict\":\"" + restrict + "\","
                + "\"restricttime\":" + seconds + "},\"teaminfo\":{\"teamid\":\"t2008\",\"roomname\":\"t2008room\"},"
                + "\"users\":[{\"account\":\"zhgchz2008\",\"name\":\"赵先生\",\"isinitiate\":1},{\"account\":\"zhgcys1001\",\"name\":\"王医生\"}]}}";
    }

    @Test
    public void aTeamInviteIsAnsweredOrAnsweredBusyDuringAPhoneCall() throws Exception {
        // The room exists with the patient in it before the invite arrives, so answering has a
        // room to join.
        LocalAVChat.get().createRoom("t2008room", "");
        LocalAVChat.get().joinRoom("zhgchz2008", "t2008room");
        String invite = invite("close", 0);
        LocalHub.get().notify("zhgchz2008", "zhgcys1001", invite);
        host.passTime(0);
        assertTrue(host.texts().toString(), host.texts().contains("邀请您进行语音接诊"));
        host.tap("view_team_avchat_call_in_tvAnswer");
        assertTrue(LocalAVChat.get().isDeviceInRoom("t2008room"));
        assertTrue(host.texts().toString(), host.texts().contains("静音"));
        host.tap("view_team_avchat_audio_success_tvHangUp");
        assertFalse(LocalAVChat.get().isDeviceInRoom("t2008room"));
        assertFalse(host.screens().toString(), host.current() instanceof TeamAvChatActivity);

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK means a phone call is in progress. The repeated invite then opens no call
        // screen, and the app replies to the patient with a busy notification.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        LocalHub.get().notify("zhgchz2008", "zhgcys1001", invite);
        host.passTime(0);
        assertFalse(host.screens().toString(), host.current() instanceof TeamAvChatActivity);
        // The patient's received notifications are in order, so the last one is the app's reply.
        List<CustomNotification> replies = LocalHub.get().notifications("zhgchz2008");
        assertTrue(replies.get(replies.size() - 1).getContent(), replies.get(replies.size() - 1).getContent().contains("busy"));
    }

    @Test
    public void aPaidTeamCallCountsDownAndEndsWhenTheTimeIsUp() throws Exception {
        LocalAVChat.get().createRoom("t2008room", "");
        LocalAVChat.get().joinRoom("zhgchz2008", "t2008room");
        LocalHub.get().notify("zhgchz2008", "zhgcys1001", invite("open", 65));
        host.passTime(0);
        // The invite grants 65 paid seconds. Half a second after answering, the countdown has
        // ticked once and shows 01:04.
        host.tap("view_team_avchat_call_in_tvAnswer").passTime(500); // the countdown's first second
        assertTrue(host.texts().toString(), host.texts().contains("通话时长还剩余：01:04"));
        // After about 5.5 seconds in all, roughly 60 paid seconds remain, which brings the warning
        // toast.
        host.passTime(5000);
        assertEquals("视频服务将在60秒后关闭", ShadowToast.getTextOfLatestToast());
        // Another 61 seconds exhaust the rest. The call ends with a toast, leaves the room and
        // closes its screen.
        host.passTime(61000);
        assertEquals("通话服务时间已到，通话结束", ShadowToast.getTextOfLatestToast());
        assertFalse(LocalAVChat.get().isDeviceInRoom("t2008room"));
        assertFalse(host.screens().toString(), host.current() instanceof TeamAvChatActivity);
    }

    @Test
    public void aHungUpPaidTeamCallKeepsTheRestOfItsTime() throws Exception {
        LocalAVChat.get().createRoom("t2008room", "");
        LocalAVChat.get().joinRoom("zhgchz2008", "t2008room");
        LocalHub.get().notify("zhgchz2008", "zhgcys1001", invite("open", 65));
        host.passTime(0);
        // Ten seconds of talk pass before hanging up. The unused paid time is then kept in
        // TeamAvChatManager, keyed by the team id.
        host.tap("view_team_avchat_call_in_tvAnswer").passTime(10000);
        host.tap("view_team_avchat_audio_success_tvHangUp");
        // ten seconds of talk and about one of the taps' own time leave 54 of the paid 65 for the next call
        assertEquals(Long.valueOf(54), TeamAvChatManager.getInstance().restrictTimes.get("t2008"));
    }
}
