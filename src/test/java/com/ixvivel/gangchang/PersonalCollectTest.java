/*
 * Drives the app under Robolectric as a logged-in doctor and checks the collections screen reached
 * from the My tab. The test first writes four collect rows straight into the host's backend store,
 * before any screen loads them. It then checks which titles are listed, and which link the web
 * screen receives when the forum row is tapped. The host is built inside the test and stopped by
 * the @After method.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.personal.MyCollectActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My collections (the My tab's card): the doctor's collected course, post and article (not others'), each opening. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCollectTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsCollectsShowAndOpen() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        // Each row is uid, type and id; three rows belong to uid 1001, the logged-in doctor's id
        // throughout these tests, and the last to 1002, whose article must stay hidden.
        String[][] collects = {{"1001", "course", "l1"}, {"1001", "bbs", "c4"}, {"1001", "academic", "a1"}, {"1002", "academic", "a2"}};
        for (String[] c : collects) { // what common/collect keeps of the doctors' collects
            // The rows go into the store before the collections screen opens, so its first load
            // already reads them.
            host.backend.store().list("collects").add(new com.alibaba.fastjson.JSONObject()
                    .fluentPut("uid", c[0]).fluentPut("type", c[1]).fluentPut("id", c[2]).fluentPut("addtime", 1764000000));
        }
        host.tap("act_main_tab_my").tapText("收藏夹");
        assertTrue(host.screens().toString(), host.current() instanceof MyCollectActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList(
                "肛瘘的规范化诊疗", "低位直肠癌保肛术后吻合口瘘", "痔病诊治新进展")));
        assertFalse(host.texts().toString(), host.texts().contains("协会年会主旨报告"));

        host.tapText("低位直肠癌保肛术后吻合口瘘");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        // The forum row's id c4 comes back as the id parameter of the link extra handed to the web
        // screen.
        assertEquals("https://app-server.example/h5/bbs/index?id=c4", host.current().getIntent().getStringExtra("link"));
    }
}
