package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.home.live.LiveExpertListActivity;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the doctors' live list (the My tab's card) with its coming shows, replays and subscribing. */
@RunWith(RobolectricTestRunner.class)
public class ContentLiveTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void subscribeToAComingShow() {
        host.tapText("直播");
        assertTrue(host.screens().toString(), host.current() instanceof LiveExpertListActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("复杂肛瘘手术直播", "赵启明", "预约观看")));
        host.tap("adapter_live_expert_preview_reservation");
        assertTrue(host.texts().toString(), host.texts().contains("已预约"));
        assertEquals(1, host.backend.store().list("subscribes").size());
        assertEquals("v1", host.backend.store().list("subscribes").get(0).getString("target"));
    }
}
