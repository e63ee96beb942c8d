package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.workbench.service.ServiceRevenueActivity;

import host.Host;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Service revenue: the doctor's service incomes, all of them and by status, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchRevenueTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eachStatusTabListsTheDoctorsIncomesOfThatStatus() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("服务收益");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceRevenueActivity);
        List<String> texts = host.texts();
        // the tabs all, wait, used, settled and refund are laid out side by side
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "周建国"));
        assertTrue(texts.toString(), texts.contains("吴丽") && texts.contains("孙志强"));
        assertEquals(1, Collections.frequency(texts, "暂无数据"));
        assertFalse(texts.contains("郑秀英"));
    }
}
