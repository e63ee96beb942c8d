/*
 * Exercises patient management from the workbench tab: grouped lists and search, group assignment
 * and editing, ward round summaries, pain feedback, surgery info, observation groups and remarks.
 * Each test starts on the patient list and stops the host afterwards. Actions are made through the
 * UI by view id or shown text. Results are checked in the backend store, looked up by collection,
 * field and value, and in the texts shown afterwards. Refusals are checked through the latest
 * toast. groupIds reads the group ids the store lists on one patient, in their stored order.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.manager.PatientActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientRecordActivity;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Patient management from the clinic tab: the patients by group, the search, a patient's record. */
@RunWith(RobolectricTestRunner.class)
public class PatientTest {
    /**
     * The app driver for one test, created in login and released in stop.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_workbench").tapText("患者管理");
        assertTrue(host.screens().toString(), host.current() instanceof PatientActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void patientsByGroupAndSearch() {
        // Each group tab shows its patient count in brackets: five for all patients and one for
        // each named group.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("全部患者(5)", "痔疮术后(1)", "肛瘘随访(1)")));
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张秀英", "肛瘘", "刘建华")));

        // The search keyword is a diagnosis word. The matching patient must be shown and another
        // patient must not.
        host.tap("title_tv_right").type("view_common_et_search", "肛瘘").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("刘建华"));
        assertFalse(host.texts().contains("张秀英"));
        // Searching with an empty keyword first clears the earlier search, so the age filter
        // applies to all patients.
        host.type("view_common_et_search", "").tap("view_common_tv_search").tap("act_patient_search_filter_ll_age");
        host.tapText("60岁以上");
        assertTrue(host.texts().toString(), host.texts().contains("陈桂兰"));
        assertFalse(host.texts().contains("张秀英"));
    }

    @Test
    public void assignAddRenameAndDeleteGroups() {
        host.tapText("张秀英").tap("adapter_patient_list_group");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("痔疮术后", "肛瘘随访")));
        // Ticking the second group keeps the first one, so the patient ends in g1 and g2, in that
        // order, and the record lists both names.
        host.waitFor(600).tapText("肛瘘随访").tap("act_patient_group_tv_save");
        assertEquals("分组保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("g1", "g2"), groupIds());
        assertTrue(host.texts().toString(), host.texts().contains("分组：痔疮术后，肛瘘随访"));

        // Saving the group screen's add dialog with an empty name is refused.
        host.tap("adapter_patient_list_group").tap("title_tv_right").tap("act_patient_group_tv_save")
                .tap("dialog_chat_add_group_ok");
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        // The new group is expected to be stored with id g4.
        host.type("dialog_chat_add_group_input", "便秘调理").tap("dialog_chat_add_group_ok");
        assertEquals("便秘调理", host.backend.store().find("patient_groups", "id", "g4").getString("name"));
        // Renaming g1 must also rename the copy of the group held inside the patient's row.
        host.tap("adapter_patient_group_edit_tv_edit").type("dialog_chat_add_group_input", "痔疮术后随访")
                .tap("dialog_chat_add_group_ok");
        assertEquals("痔疮术后随访", host.backend.store().find("patient_groups", "id", "g1").getString("name"));
        assertEquals("痔疮术后随访", host.backend.store().find("patients", "p_uid", "2001").getJSONArray("group")
                .getJSONObject(0).getString("name"));
        // Confirming the delete removes g1 both from the groups and from the patient, leaving only
        // g2.
        host.tap("adapter_patient_group_edit_tv_delete").tap("dialog_prompt_btn_ok");
        assertEquals(null, host.backend.store().find("patient_groups", "id", "g1"));
        assertEquals(Arrays.asList("g2"), groupIds());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("肛瘘随访", "便秘调理")));
    }

    @Test
    public void wardRoundFromTheSearchWithADailySummary() {
        host.back().tap("act_main_tab_my").tapText("智能查房")
                .type("view_common_et_search", "刘").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("刘建华"));
        assertFalse(host.texts().contains("张秀英"));
        host.tapText("刘建华");
        // The first day with a record is shown on opening, with its date in brackets.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("手术当天", "术后第2天", "术后第1天(2025-11-29)", "已排尿")));
        // The name and the sex and age are joined by a full-width space inside a longer text,
        // hence anyMatch with contains.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(text -> text.contains("刘建华\u3000(男，52岁)")));
        host.waitFor(600).tapText("术后第2天");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("术后第2天(2025-11-30)", "恢复良好")));

        // The comment typed in the dialog is saved as a second ward template and is then listed
        // beside the existing one.
        host.waitFor(600).tapText("术后第1天").tap("frag_evvitia_diary_comments_add")
                .type("dialog_doctor_comments_et", "恢复良好，按时复诊").tap("dialog_doctor_comments_save");
        assertEquals(2, host.backend.store().list("ward_templates").size());
        assertEquals("恢复良好，按时复诊", host.backend.store().list("ward_templates").get(1).getString("summary"));
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("恢复良好，继续坐浴换药", "恢复良好，按时复诊")));
        // Submitting writes the summary into day "1" of ward round w2.
        host.type("frag_evvitia_diary_comments_et", "疼痛减轻，继续观察").tap("frag_evvitia_diary_comments_submit");
        assertEquals("疼痛减轻，继续观察", host.backend.store().find("ward_rounds", "id", "w2").getJSONObject("days")
                .getJSONObject("1").getString("summary"));
        assertTrue(host.texts().toString(), host.texts().contains("疼痛减轻，继续观察"));
    }

    @Test
    public void answerPainFeedbackWithATemplate() {
        host.tapText("张秀英");
        // The record list lays out only the items in view.
        RecyclerView record = (RecyclerView) host.find("view_recyclerView");
        record.scrollToPosition(record.getAdapter().getItemCount() - 1); // the latest items are at the end
        // waitFor(0) lets the scroll lay out, so the feedback item exists to be tapped by text.
        host.waitFor(0).tapText("肛门疼痛，夜间加重");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张秀英（女，45岁）", "5级疼痛", "夜间疼痛明显")));
        host.tap("title_tv_right");
        // Saving without a handling plan is refused.
        assertEquals("请添加处置方案", ShadowToast.getTextOfLatestToast());
        // Picking a template fills the plan field with its full text.
        host.tap("act_pain_deal_with_tv_select_template").tapText("温水坐浴");
        assertEquals("每日温水坐浴两次，每次10分钟，疼痛加重请及时复诊",
                ((TextView) host.find("act_pain_deal_with_et_add_template")).getText().toString());
        host.tap("title_tv_right");
        // Saving stores the plan as the solution of pain report a1 and returns to the record.
        assertEquals("每日温水坐浴两次，每次10分钟，疼痛加重请及时复诊",
                host.backend.store().find("aches", "id", "a1").getString("solution"));
        assertTrue(host.current() instanceof PatientRecordActivity);
    }

    @Test
    public void addSurgeryInfo() throws Exception {
        host.tapText("张秀英").tapText("补充手术信息");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("混合痔", "2025-11-28")));
        // Saving without an operation is refused.
        host.tap("act_add_surgery_info_tv_save");
        assertEquals("请填写手术方式", ShadowToast.getTextOfLatestToast());
        // The picture is added before the save, so exactly one pre-op image is expected.
        host.addPicture("act_add_surgery_info_rv_surgery_image", "preop.png");
        host.type("act_add_surgery_info_et_surgery_way", "PPH术").tap("act_add_surgery_info_tv_save");
        JSONObject surgery = host.backend.store().find("surgeries", "p_uid", "2001");
        assertEquals("PPH术", surgery.getString("operation"));
        assertEquals(1, surgery.getJSONArray("preop_imgls").size());
        // The surgery date is kept from the record and was not typed here.
        assertEquals("2025-11-28", surgery.getString("operate_date"));
    }

    @Test
    public void joinAnObservationGroupAndCreateOne() {
        host.tapText("张秀英").tapText("添加入组观察");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("痔疮术后观察组", "李明远", "孙护士")));
        // A new observation group needs a name.
        host.tap("title_tv_right").tap("act_add_observe_group_tv_save");
        assertEquals("请输入组名", ShadowToast.getTextOfLatestToast());
        // The two picked members are expected to become the group's doc_list.
        host.type("act_add_observe_group_et_name", "肛瘘术后观察组").waitFor(600).tapText("赵启航").waitFor(600).tapText("钱护士")
                .tap("act_add_observe_group_tv_save");
        JSONObject created = host.backend.store().find("observe_groups", "group_name", "肛瘘术后观察组");
        assertEquals(2, created.getJSONArray("doc_list").size());
        assertTrue(host.texts().toString(), host.texts().contains("肛瘘术后观察组"));

        // Adding the patient to observation group 1 returns to the record and lists patient "2001"
        // in that group.
        host.tap("adapter_observe_group_tv_add");
        assertTrue(host.current() instanceof PatientRecordActivity);
        assertTrue(host.backend.store().find("observe_groups", "id", "1").getJSONArray("patients").contains("2001"));
        // Tapping the already-recommended entry is refused with a toast.
        host.waitFor(600).tapText("已推荐入组");
        assertEquals("该患者已添加入组", ShadowToast.getTextOfLatestToast());
    }

    private List<String> groupIds() {
        List<String> ids = new ArrayList<>();
        // The ids are collected in stored order, so assertions on the list check the order too.
        for (Object group : host.backend.store().find("patients", "p_uid", "2001").getJSONArray("group")) {
            ids.add(((JSONObject) group).getString("id"));
        }
        return ids;
    }

    @Test
    public void editAPatientsRemark() {
        host.tapText("张秀英");
        host.tap("title_tv_right");
        assertTrue(host.texts().toString(), host.texts().contains("2025-12-01")); // since when the patient follows the doctor
        // An empty remark is refused.
        host.type("dialog_chat_update_etnote", "").tap("dialog_chat_update_ok");
        assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
        host.type("dialog_chat_update_etnote", "张秀英（术后）").tap("dialog_chat_update_ok");
        assertEquals("添加备注成功", ShadowToast.getTextOfLatestToast());
        // The remark is stored as remark_pname and shown together with the patient's group.
        assertEquals("张秀英（术后）", host.backend.store().find("patients", "p_uid", "2001").getString("remark_pname"));
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("分组：痔疮术后", "备注：张秀英（术后）")));
    }
}
