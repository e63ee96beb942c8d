/*
 * Drives the cards of the My tab through a Host that is launched, logged in and switched to the My
 * tab before each test. Each test taps by view id or visible text, then checks the top screen's
 * class, its texts, the link extra handed to web screens, or rows written to the backend's store,
 * such as play reports and subscriptions. The camera test grants permissions through Robolectric's
 * application shadow before opening the scanner, and scan feeds codes into it. The document test
 * calls Navigator directly with the current activity and waits before each check.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bertsir.zbar.CameraPreview;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.DocumentPreviewActivity;
import com.ixvivel.gangchang.ui.dialog.CustomerServiceDialogActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.academic.AcademicDetailsActivity;
import com.ixvivel.gangchang.ui.home.CameraActivity;
import com.ixvivel.gangchang.ui.home.core.CoreTabActivity;
import com.ixvivel.gangchang.ui.home.innovate.InnovateTechnologyIndexActivity;
import com.ixvivel.gangchang.ui.home.innovate.InnovateTechnologySubListActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneCodeErrorActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneInputActivity;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import app.navigation.Navigator;
import host.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The screens the My tab's cards open: innovation, the CORE platform, goods, documents and customer service. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        // Tapping the My tab needs the main screen, so a failed login is caught here in setup
        // rather than as a confusing tap failure later.
        assertTrue(host.current() instanceof MainActivity);
        host.tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void innovationListEnterpriseVideosAndProductDetail() {
        host.tapText("创新技术");
        assertTrue(host.texts().toString(), host.texts().contains("一次性肛肠吻合器"));
        host.tap("adapter_academic_list_top");
        assertTrue(host.screens().toString(), host.current() instanceof InnovateTechnologyIndexActivity);
        assertTrue(host.texts().toString(), host.texts().contains("年度新品发布会回顾"));

        host.tapText("技术视频");
        assertTrue(host.screens().toString(), host.current() instanceof InnovateTechnologySubListActivity);
        assertTrue(host.texts().toString(), host.texts().contains("超声引导下肛瘘挂线技术"));
        // Play opens a prompt whose OK must be pressed. After that the store is expected to hold
        // exactly one play_reports row, so a second report would break the size check.
        host.tap("prepare_ivPlay").tap("dialog_prompt_btn_ok");
        List<JSONObject> plays = host.backend.store().list("play_reports");
        assertEquals(1, plays.size());
        assertEquals("v-t1", plays.get(0).getString("tid"));
        // 1001 is the uid the store gives the login number used in setup; the other test classes
        // expect the same uid.
        assertEquals("1001", plays.get(0).getString("uid"));

        // The two back steps leave the sub list and the index screen, so the product row is tapped
        // on the innovation list again.
        host.back().back().tapText("一次性肛肠吻合器");
        assertTrue(host.screens().toString(), host.current() instanceof AcademicDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().contains("示例医疗器械有限公司"));
        // The details screen links to the same index screen class that the list's top row opened.
        host.tap("adapter_academic_detail_innovate_technology");
        assertTrue(host.screens().toString(), host.current() instanceof InnovateTechnologyIndexActivity);
    }

    @Test
    public void coreIndexOpensItsTabsWithTheSharedCases() {
        host.tapText("CORE平台");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("平台介绍", "病例分享", "技能评价", "学习")));
        host.tapText("病例分享");
        assertTrue(host.screens().toString(), host.current() instanceof CoreTabActivity);
        // This user has shared no case yet, so the page shows its empty state, and that state's
        // button is what opens the publish web page.
        assertTrue(host.texts().toString(), host.texts().contains("还没有分享过病例"));
        host.tap("view_mine_case_empty_tv_button");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/core/case/publish", host.current().getIntent().getStringExtra("link"));

        // Back from the web page to the tab screen; the other switch then lists cases shared by
        // other users.
        host.back().tap("frag_core_case_share_tv_other");
        assertTrue(host.texts().toString(), host.texts().contains("PPH术后吻合口狭窄一例"));
    }

    @Test
    public void coreTabsShowTheSkillEvaluationsAndTheCourse() {
        host.tapText("CORE平台").tapText("技能评价");
        assertTrue(host.screens().toString(), host.current() instanceof CoreTabActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("医生技能", "孙海涛 主治医师", "机构技能",
                "申报人：周立")));
        host.tapText("学习");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("课程介绍", "课程目录", "第一章 痔的手术",
                "第一节 吻合器痔上黏膜环切术", "更新提醒")));
        // Subscribing is checked twice: on screen by the subscribed label, and in the store by the
        // first subscribes row.
        host.tap("act_lesson_details_update_notify_layout"); // the CORE course's update reminder
        assertTrue(host.texts().toString(), host.texts().contains("已订阅"));
        JSONObject subscribe = host.backend.store().list("subscribes").get(0);
        // The three fields are joined with spaces so one comparison covers them: uid 1001, type
        // course and id 18.
        assertEquals("1001 course 18", subscribe.getString("uid") + " " + subscribe.getString("type") + " " + subscribe.getString("id"));
    }

    @Test
    public void cameraHandsAGeneKitCodeOnAndRefusesAnotherCode() {
        // Robolectric reports permissions as denied until they are granted, so they are granted
        // before the camera screen is opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap("act_main_tab_home").tap("view_custom_title_camera");
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        assertTrue(host.texts().toString(), host.texts().contains("条码扫描"));
        // An eleven-character code of four letters and seven digits is expected to pass on as the
        // code extra of GeneInputActivity, while the five-digit code below is expected to lead to
        // the error screen.
        scan("ABCD1234567");
        assertTrue(host.screens().toString(), host.current() instanceof GeneInputActivity);
        assertEquals("ABCD1234567", host.current().getIntent().getStringExtra("code"));

        host.back().tap("view_custom_title_camera");
        scan("12345");
        assertTrue(host.screens().toString(), host.current() instanceof GeneCodeErrorActivity);
        assertTrue(host.texts().toString(), host.texts().contains("扫描条码错误"));

        // on the video tab the scanner stays off, also when the screen comes back from the gallery
        host.back().tap("view_custom_title_camera").tapText("视频").tap("act_camera_local_file").back();
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        // The view found as cp reports whether its preview started, which tells whether scanning
        // resumed on the video tab.
        assertFalse(((CameraPreview) host.find("cp")).isPreviewStart());
    }

    @Test
    public void goodsListOpensTheGoodsPage() {
        host.tapText("商城");
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("肛肠术后坐浴盆", "医用痔疮冷敷贴")));
        host.tapText("医用痔疮冷敷贴");
        assertEquals("https://app-server.example/h5/shop/g3", host.current().getIntent().getStringExtra("link"));
    }

    @Test
    public void aDocumentIsDownloadedOnceAskedAndShownInTheReader() {
        String url = host.backend.baseUrl() + "/upload/document/gene-report.txt";
        // The preview is started from the current activity rather than by a tap, so the test waits
        // before it checks which screen is on top.
        Navigator.toDocumentPreview(host.current(), url, "基因检测报告");
        host.waitFor(0);
        assertTrue(host.screens().toString(), host.current() instanceof DocumentPreviewActivity);
        assertTrue(host.texts().toString(), host.texts().contains("取消")); // not on Wi-Fi: asks before the download
        // Cancelling the download prompt closes the preview screen as well, leaving the main
        // screen on top.
        host.tap("dialog_prompt_btn_cancel");
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);

        Navigator.toDocumentPreview(host.current(), url, "基因检测报告");
        // On the second opening the prompt is confirmed, and the whole downloaded text, newlines
        // included, is expected as one text of the reader.
        host.waitFor(0).tap("dialog_prompt_btn_ok");
        assertTrue(host.texts().toString(), host.texts().contains("结直肠癌基因检测报告\n受检者：张某\n结论：未检出致病突变。\n"));

        host.back();
        Navigator.toDocumentPreview(host.current(), url, "基因检测报告"); // kept: shown without asking again
        host.waitFor(0);
        assertTrue(host.texts().toString(), host.texts().contains("结直肠癌基因检测报告\n受检者：张某\n结论：未检出致病突变。\n"));
    }

    @Test
    public void customerServiceOffersTheServersPhoneAndWeChat() {
        host.tapText("联系客服");
        assertTrue(host.screens().toString(), host.current() instanceof CustomerServiceDialogActivity);
        assertTrue(host.texts().toString(), host.texts().contains("客服电话：0123-4567001"));
        host.tap("dialog_customer_service_lay_wechat");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/kf/wechat", host.current().getIntent().getStringExtra("link"));

        // The phone choice leaves MainActivity on top, because the dialler is not an app screen
        // and the dialog has closed.
        host.back().waitFor(600).tapText("联系客服").tap("dialog_customer_service_lay_tel"); // the dialler is outside the app
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);
    }

    /** Types the code into the scanner stand-in's field and confirms it. */
    private void scan(String code) {
        // The cp view's first child is a bar whose first child is the code field, so this cast
        // chain depends on that layout order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) host.find("cp")).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(code);
        host.tapText("确定");
    }
}
