package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.ixvivel.gangchang.ui.workbench.certificate.CertificateActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Electronic certificates: the doctor's certificates of a type, each saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchCertificateTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void certificatesOfTheTypeAreListedAndSavedToTheGallery() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("电子证书");
        assertTrue(host.screens().toString(), host.current() instanceof CertificateActivity);
        assertTrue(host.texts().toString(), host.texts().contains("执业医师电子证书"));
        assertFalse(host.texts().contains("协会会员证书"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap("adapter_certificate_list_tv_save");
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
