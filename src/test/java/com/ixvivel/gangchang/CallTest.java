package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.ixvivel.gangchang.ui.avchat.p2p.OneToOneAvChatActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.LocalAVChat;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Audio and video calls: a patient's call answered, rejected and hung up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String PATIENT_EXTRA = "{\"openid\":\"zhgchz2008\",\"info\":{\"name\":\"赵先生\",\"clinic_name\":\"肛肠外科\"}}";
    private Host host;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        LocalHub.get().login("zhgchz2008", "赵先生");
    }

    @After
    public void stop() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        LocalAVChat.get().reset();
        host.stop();
    }

    /** Starts the services the app started (Robolectric creates none by itself) and lets the screens follow. */
    @SuppressWarnings("unchecked")
    private Host runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
        }
        return host.passTime(0);
    }

    @Test
    public void aPatientsCallIsAnsweredAndHungUp() throws Exception {
        LocalAVChat.get().call("zhgchz2008", AVChatType.AUDIO, PATIENT_EXTRA);
        host.passTime(0);
        runServices();
        assertTrue(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("赵先生"));
        assertTrue(host.texts().toString(), host.texts().contains("邀请您进行语音接诊"));

        host.tap("view_team_avchat_call_in_tvAnswer");
        runServices();
        assertEquals(LocalAVChat.CallState.ACCEPTED, LocalAVChat.get().lastCall("zhgchz2008").getState());

        host.tap("view_team_avchat_audio_success_tvMute");
        assertTrue(AVChatManager.getInstance().isMicrophoneMute());
        host.tap("view_team_avchat_audio_success_tvHangUp");
        runServices();
        assertEquals(LocalAVChat.CallState.HUNG_UP, LocalAVChat.get().lastCall("zhgchz2008").getState());
        assertFalse(host.screens().toString(), host.current() instanceof OneToOneAvChatActivity);
    }
}
