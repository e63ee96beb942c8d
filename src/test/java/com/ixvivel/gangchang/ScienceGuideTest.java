/*
 * Manages rehabilitation guides from the My tab, checked against the guides list in the backend
 * store. Removing a guide keeps its row with status backup, and adding a guide from a channel's
 * list sets its status to on. Writing a new guide is saved under the channel whose add button
 * opened the list. The two private helpers read a guide by id and type into the rich editor.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.evvitia.EvvitiaGuideActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rehabilitation guides: the channels' guides, removing one, choosing a channel's guides, writing one. */
@RunWith(RobolectricTestRunner.class)
public class ScienceGuideTest {
    private Host host;

    @Before
    public void login() throws Exception {
        // Each test starts on the guide screen, reached from the My tab.
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("康复指导");
        assertTrue(host.current() instanceof EvvitiaGuideActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void removeAGuideAndChooseAnotherForTheChannel() {
        assertTrue(host.texts().toString(), host.texts().contains("术后第一周饮食安排"));
        // Guide 2 is in the store but not yet on its channel.
        assertFalse(host.texts().contains("温水坐浴的正确方法"));
        // Removing the first child row asks for confirmation, then marks guide 1 as backup instead
        // of deleting it.
        host.tap("adapter_evvitia_guide_child_remove").tap("dialog_prompt_btn_ok");
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("backup", guide("1").getString("status"));
        assertFalse(host.texts().contains("术后第一周饮食安排"));

        // The channel's add button opens that channel's list of guides.
        host.tap("adapter_evvitia_guide_parent_add");
        assertTrue(host.texts().toString(), host.texts().contains("痔疮术后"));
        // Picking guide 2 turns it on, and going back shows it on the channel while guide 1 stays
        // backup.
        host.waitFor(600).tapText("温水坐浴的正确方法").tap("title_iv_left");
        assertEquals("on", guide("2").getString("status"));
        assertEquals("backup", guide("1").getString("status"));
        assertTrue(host.texts().toString(), host.texts().contains("温水坐浴的正确方法"));
    }

    @Test
    public void writeANewGuideAndEditOne() {
        // New, then confirm, opens an empty editor, where a five-character minimum title is
        // checked first.
        host.tap("adapter_evvitia_guide_parent_add").tap("act_evvitia_add_list_new").tap("dialog_prompt_btn_ok")
                .type("act_publish_evvitia_guide_et_title", "复查").tap("title_tv_right");
        assertEquals("标题不少于5个字", ShadowToast.getTextOfLatestToast());
        host.type("act_publish_evvitia_guide_et_title", "术后复查时间安排").tap("title_tv_right");
        // The store still holds only its four seeded guides.
        assertEquals(4, host.backend.store().list("guides").size()); // too short a text: 内容不少于5个字
        typeInEditor("术后两周、一个月和三个月各复查一次。");
        host.tap("title_tv_right");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject written = host.backend.store().find("guides", "title", "术后复查时间安排");
        // The guide is saved under hemorrhoid, the channel whose add button started this flow.
        assertEquals("hemorrhoid", written.getString("channel"));
        assertTrue(written.getString("content"), written.getString("content").contains("术后两周、一个月和三个月各复查一次。"));
        assertTrue(host.texts().toString(), host.texts().contains("术后复查时间安排"));

        // Goes back to the list and edits the first child row, which opens guide 1 with its title
        // filled in.
        host.back().tap("adapter_evvitia_guide_child_edit");
        assertTrue(host.texts().toString(), host.texts().contains("术后第一周饮食安排"));
        host.type("act_publish_evvitia_guide_et_title", "术后第一周的饮食安排").tap("title_tv_right");
        assertEquals("术后第一周的饮食安排", guide("1").getString("title"));
    }

    /**
     * Store lookup by id; ScienceTest relies on this kind of lookup returning null once a row is
     * deleted.
     */
    private JSONObject guide(String id) {
        return host.backend.store().find("guides", "id", id);
    }

    private void typeInEditor(String text) {
        // Reuses ScienceTest's search for the editor's first text field, then lets the editor's
        // listeners run.
        ScienceTest.firstEditText(host.find("act_publish_evvitia_guide_rich_editor")).setText(text);
        host.waitFor(0);
    }
}
