/*
 * Opens the help list from the My tab, taps the second video and checks the full-screen pager
 * built from that list. After dismissing the mobile-data prompt, the test reads the pager's size
 * and starting page, moves it forward and checks the new page.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.ui.message.VerticalVideoPlayActivity;
import com.ixvivel.gangchang.ui.personal.UseHelpActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help videos (the My tab's card): the list from the server, then full-screen videos swiped through. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHelpTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void helpVideosListAndPlayOneAfterAnother() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("使用帮助");
        assertTrue(host.screens().toString(), host.current() instanceof UseHelpActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("如何开通在线诊室", "如何给患者发送宣教")));

        host.tapText("如何给患者发送宣教");
        assertTrue(host.screens().toString(), host.current() instanceof VerticalVideoPlayActivity);
        host.tap("dialog_prompt_btn_ok"); // mobile data: play anyway
        ViewPager pager = (ViewPager) host.find("act_vertical_video_play_vp");
        // The pager holds three videos and starts on index 1, the position of the tapped row, not
        // at the start.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Gives the page change time to be handled before the current item is read again.
        host.waitFor(300);
        assertEquals(2, pager.getCurrentItem());
    }
}
