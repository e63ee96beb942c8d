package com.ixvivel.gangchang;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountExploreTest {
    @Test
    public void explore() throws Exception {
        Host host = new Host().launch().loginAs(System.getProperty("phone", "13800000001"));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA");
        String[] steps = System.getProperty("steps", "").split(";");
        for (String s : steps) {
            try {
                if (s.startsWith("text:")) host.tapText(s.substring(5));
                else if (s.equals("back")) host.back();
                else if (s.startsWith("type:")) { String[] w = s.split(":"); host.type(w[1], w[2]); }
                else if (!s.isEmpty()) host.tap(s);
            } catch (Throwable t) { t.printStackTrace(); }
            System.out.println("STEP " + s + "\n" + host.describe() + "\nTOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        host.stop();
    }
}
