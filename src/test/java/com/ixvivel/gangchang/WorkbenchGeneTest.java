/*
 * Each test logs in as one doctor's phone, opens the gene kit list from the My tab, and starts
 * from there. The tests then go through the input, scanned and success screens by view ids and
 * visible texts. They check the gene_kits rows in the backend store, looked up by goods_code.
 * Assertion messages print the screen stack or the visible texts, so a failure shows where
 * navigation ended.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.DocumentPreviewActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GarnoRixListActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneBindSuccessActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneCodeScannedActivity;
import com.ixvivel.gangchang.ui.workbench.gene.GeneInputActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gene kits: the doctor's kit list and its reports, binding a kit code to a person, editing and refusals. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchGeneTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        assertTrue(host.current() instanceof MainActivity);
        host.tap("act_main_tab_my").tapText("基因检测盒");
        assertTrue(host.screens().toString(), host.current() instanceof GarnoRixListActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void kitListOpensAReportAndANewKitIsBound() {
        // The summary line counts the kits held for this doctor: two bound, one report out, one
        // abnormal sample.
        assertTrue(host.texts().toString(), host.texts().contains("绑定2个检测盒，已出1份报告，1个标本异常"));
        host.tapText("查看报告");
        assertTrue(host.screens().toString(), host.current() instanceof DocumentPreviewActivity);

        // Cancelling the preview's prompt returns to the kit list, whose title opens the code
        // input screen.
        host.tap("dialog_prompt_btn_cancel").tap("view_gen_detection_title_tv_title");
        assertTrue(host.screens().toString(), host.current() instanceof GeneInputActivity);
        host.type("act_gene_input_code_et", "abcd1234567").type("act_gene_input_phone_et", "13900000099")
                .type("act_gene_input_name_et", "赵敏").tap("act_gene_input_submit");
        assertTrue(host.screens().toString(), host.current() instanceof GeneBindSuccessActivity);
        // The code was typed in lower case but is shown and stored upper-cased, so store lookups
        // use the upper-case form.
        assertTrue(host.texts().toString(), host.texts().contains("条码信息：ABCD1234567"));
        JSONObject kit = host.backend.store().find("gene_kits", "goods_code", "ABCD1234567");
        // The new kit is bound to the logged-in doctor's id, 1001, together with the typed
        // person's name and phone.
        assertEquals("1001", kit.getString("doc_id"));
        assertEquals("赵敏", kit.getString("c_realname"));
        assertEquals("13900000099", kit.getString("c_phone"));
    }

    @Test
    public void aBoundKitIsEditedAndWrongOrForeignCodesAreRefused() {
        host.tap("view_gen_detection_title_tv_title").type("act_gene_input_code_et", "GC12").tap("act_gene_input_submit");
        // GC12 is too short, so submitting is refused with an error set on the code field itself
        // rather than with a toast.
        assertEquals("请输入正确格式的编码", ((EditText) host.find("act_gene_input_code_et")).getError().toString());

        host.type("act_gene_input_code_et", "GCKT0000003").type("act_gene_input_phone_et", "13900000099")
                .type("act_gene_input_name_et", "赵敏").tap("act_gene_input_submit");
        // This code is held by doctor 1002, so the bind is refused on screen and the stored row
        // keeps that owner.
        assertTrue(host.texts().toString(), host.texts().contains("该检测盒已被其他医生绑定"));
        assertEquals("1002", host.backend.store().find("gene_kits", "goods_code", "GCKT0000003").getString("doc_id"));

        // Typing a code this doctor already holds opens the scanned screen with its current
        // holder, without tapping submit.
        host.back().type("act_gene_input_code_et", "GCKT0000001");
        assertTrue(host.screens().toString(), host.current() instanceof GeneCodeScannedActivity);
        assertTrue(host.texts().toString(), host.texts().contains("检测人姓名：张建华"));
        // Edit reopens the input form; only the name is retyped, and the save overwrites
        // c_realname in the same row.
        host.tap("act_gene_code_scanned_edit").type("act_gene_input_name_et", "张建中").tap("act_gene_input_submit");
        assertTrue(host.screens().toString(), host.current() instanceof GeneBindSuccessActivity);
        assertEquals("张建中", host.backend.store().find("gene_kits", "goods_code", "GCKT0000001").getString("c_realname"));
    }
}
