/*
 * Opens the wound ruler from the My tab and checks the picture address the image view was given.
 * It then saves that picture to the gallery and checks the toast and the media insert. The view
 * has to be marked visible and the storage permissions granted before the download tap, or the
 * save has nothing to write.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.Uri;

import com.ixvivel.gangchang.ui.personal.WoundRulerActivity;
import com.ixvivel.jkyimage.JImageView;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wound ruler (the My tab's card): the server's ruler picture shown, then saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulerTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theRulerShowsAndIsSavedToTheGallery() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("伤口测量尺");
        assertTrue(host.screens().toString(), host.current() instanceof WoundRulerActivity);
        // The url field holds the address the view was given, so it can be read before any image
        // has loaded.
        Uri shown = ((JImageView) host.find("act_wound_ruler_iv_ruler")).url;
        // The expected address is built from the test backend's own base URL.
        assertEquals(host.backend.baseUrl() + "/upload/avatar/default.png", String.valueOf(shown));

        // a device tells the shown window's views they are visible (Robolectric doesn't), so the picture is fetched
        ReflectionHelpers.callInstanceMethod(host.current().getWindow().getDecorView(), "dispatchVisibilityAggregated",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Granting storage permissions first lets the save go ahead without stopping at a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The three-second wait gives the fetched picture time to arrive before the download
        // button is tapped.
        host.waitFor(3000).tap("act_wound_ruler_tv_download");
        assertEquals("已成功下载到相册", ShadowToast.getTextOfLatestToast());
        // The first insert recorded by the shadow content resolver must target the external images
        // collection, which is where the saved ruler goes.
        assertTrue(String.valueOf(Shadows.shadowOf(host.current().getContentResolver()).getInsertStatements().get(0).getUri())
                .startsWith("content://media/external/images"));
    }
}
