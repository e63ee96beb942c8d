/*
 * Opens the My tab's course list for two accounts. One account has courses, and each row carries a
 * line with lesson counts and study progress. The other has none and gets the empty prompt with
 * the browse button instead.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.personal.MyCourseActivity;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My courses (the My tab's card): the doctor's own courses with his progress; without any, the catalogue button. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCourseTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsCoursesShowWithProgress() throws Exception {
        // The progress line is matched as one exact string, bullets and spaces included, so any
        // change to its format fails containsAll.
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("我的课程");
        assertTrue(host.screens().toString(), host.current() instanceof MyCourseActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("肛肠外科手术技巧精讲",
                "视频课 • 共12节 • 已更新10节 • 已学40%", "结直肠癌早筛实践")));
    }

    @Test
    public void withoutCoursesTheCatalogueButtonShows() throws Exception {
        // This second account has no courses in the backend, so the list's empty state is what
        // renders.
        host = new Host().launch().loginAs("13900000031").tap("act_main_tab_my").tapText("我的课程");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("您暂时未购买或领取课程", "去看看")));
        // Guards against the first doctor's course leaking into an account that owns none.
        assertFalse(host.texts().contains("肛肠外科手术技巧精讲"));
    }
}
