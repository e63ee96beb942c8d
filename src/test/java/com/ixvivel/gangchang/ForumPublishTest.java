package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsActivity;
import com.ixvivel.gangchang.ui.bbs.PublishPostsSuccessActivity;

import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the forum's publish menu: a post with pictures, a core-technology post with a video. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {
    private Host host;

    @Before
    public void login() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new Host().launch().loginAs("13800000001");
        assertTrue(host.current() instanceof MainActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aPostWithPicturesIsPublished() throws Exception {
        host.tap("adapter_home_common_title_more").tap("act_bbs_iv_publish_posts").tapText("发布帖子");
        assertTrue(host.screens().toString(), host.current() instanceof PublishPostsActivity);
        host.type("act_publish_posts_et_title", "肛瘘术后换药经验分享");
        editor().setText("每日坐浴后换药，创面愈合良好。");
        host.tap("act_publish_posts_tv_select_image");
        ForumTest.pick(host, ForumTest.picture("c.png"));
        host.tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof PublishPostsSuccessActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("发布成功", "混合痔术后大出血一例")));

        JSONObject post = host.backend.store().find("cases", "title", "肛瘘术后换药经验分享");
        String url = host.backend.store().find("uploads", "name", "c.png").getString("img_url");
        assertEquals("academic 1001", post.getString("subtype") + " " + post.getString("uid"));
        assertEquals("<img src=\"" + url + "\"/>每日坐浴后换药，创面愈合良好。", post.getString("content"));
        assertEquals(Arrays.asList(url), post.getJSONArray("images"));
    }

    /** The first text field of the post's rich text editor. */
    private EditText editor() {
        return first((ViewGroup) host.find("act_publish_posts_rich_editor"));
    }

    private static EditText first(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
