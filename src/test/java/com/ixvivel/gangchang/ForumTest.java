package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.bbs.BBSActivity;
import com.ixvivel.gangchang.ui.bbs.BBSDetailActivity;

import host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forum from the home tab: its subtype tabs with their case lists, and a post's page. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        assertTrue(host.current() instanceof MainActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The texts of the forum's shown tab. */
    private List<String> pageTexts() {
        ViewPager pager = (ViewPager) host.find("act_bbs_vp");
        Fragment page = ((BBSActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        List<String> texts = new ArrayList<>();
        collect(page.getView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void forumHomeShowsTheSubtypeTabsAndTheirCases() {
        host.tap("adapter_home_common_title_more");
        assertTrue(host.screens().toString(), host.current() instanceof BBSActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("病例讨论", "5帖子，10点赞", "全部", "疑难病例")));
        assertTrue(pageTexts().toString(), pageTexts().contains("PPH 手术操作演示"));
        host.tapText("疑难病例");
        assertTrue(pageTexts().toString(), pageTexts().containsAll(Arrays.asList("低位直肠癌保肛术后吻合口瘘", "王晓岚")));
        assertFalse(pageTexts().contains("PPH 手术操作演示"));
        host.tapText("低位直肠癌保肛术后吻合口瘘");
        assertTrue(host.screens().toString(), host.current() instanceof BBSDetailActivity);
        System.out.println("EXPLORE " + host.describe());
        assertEquals(403, host.backend.store().find("cases", "id", "c4").getIntValue("views"));
    }
}
