/*
 * Checks a patient's case screen, reached from patient management by tapping one of the patient's
 * records, by reading the views of whichever ViewPager tab is showing. Several tests first change
 * rows in the backend store, so the screen loads the changed data when it is opened. page walks
 * the current tab's view tree depth first, collecting visible non-empty texts, optionally only
 * from views with one id. pictures counts the images in each day's row of the picture tab.
 * pageView ties these helpers to the pager, so they always read the tab that was last selected.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.message.ChatHistoryActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.workbench.history.PatientCaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A patient's history (病案) from the patient's record: the service's chat, its pictures, scale logs, ward round and bed records. */
@RunWith(RobolectricTestRunner.class)
public class PatientHistoryTest {
    /**
     * The app driver for one test, created in login and released in stop.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        // Every test starts on the patient management list, reached through the workbench tab.
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_workbench").tapText("患者管理");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void historyOfAServiceByTab() {
        // A record of the patient opens the case screen, whose title is the patient's name
        // followed by 病案.
        host.tapText("刘建华").tapText("智能查房：术后伤口渗血");
        assertTrue(host.screens().toString(), host.current() instanceof PatientCaseActivity);
        assertTrue(host.texts().toString(), host.texts().contains("刘建华病案"));

        List<String> all = page();
        assertTrue(all.toString(), all.containsAll(Arrays.asList("医生，术后第一天伤口有点渗血", "刘建华")));
        // A RecyclerView lays out only the items in view, so the chat is scrolled to its last item
        // before the voice message is looked for.
        RecyclerView chat = (RecyclerView) pageView().findViewById(R.id.view_recyclerView);
        chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
        // waitFor(0) runs the pending work, so the scroll has laid out before the texts are read.
        assertTrue(page().toString(), host.waitFor(0).texts().contains("语音消息 00:12"));

        host.waitFor(600).tapText("图片记录");
        // The picture tab shows one date per day's row, and this check also fixes the rows' order.
        assertEquals(Arrays.asList("2025-11-29", "2025-11-30"), page()); // one day's pictures a row
        host.waitFor(600).tapText("文字记录");
        // Limiting the walk to the text content id leaves only the two text messages, without
        // names or times.
        assertEquals(Arrays.asList("医生，术后第一天伤口有点渗血", "少量渗血不要紧，换药后保持创面干燥"), page(R.id.adapter_chat_type_text_content));
        host.waitFor(600).tapText("医学量表");
        List<String> scales = page();
        // The fixed indexes 1 and 3 pin the order of the scale entries, while the entry of another
        // patient must not appear.
        assertEquals(scales.toString(), 1, scales.indexOf("排便情况：正常"));
        assertEquals(scales.toString(), 3, scales.indexOf("疼痛评分（NRS）：中度 5分"));
        assertFalse(scales.contains("疼痛评分（NRS）：轻度 2分")); // 张秀英's
        host.waitFor(600).tapText("查房");
        assertTrue(page().toString(), page().containsAll(Arrays.asList("术后第1天", "术后第2天")));
        host.waitFor(600).tapText("病床记录");
        List<String> beds = page();
        // Each bed record's heading joins a day and a name with a full-width space.
        assertTrue(beds.toString(), beds.containsAll(Arrays.asList("2025-11-29　李明远", "2025-11-30　李明远")));
        // The first text is the record's content. It starts with the temperature, then the wound
        // section, whose details are indented by a full-width space.
        assertTrue(beds.toString(), beds.get(0).startsWith("体温：36.8℃\n伤口情况：\n　渗出物：少量;"));

        // a message leads into the service's chat, at that message
        host.waitFor(600).tapText("全部").waitFor(600).tapText("医生，术后第一天伤口有点渗血");
        // Tapping a message in the "全部" tab opens the live chat for that patient's account.
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("zhgchz2002", host.current().getIntent().getStringExtra("account"));
        // The chat is positioned by the "pointTime" extra, one below a fixed stamp.
        assertEquals(1764388800000L - 1, host.current().getIntent().getLongExtra("pointTime", 0));
        // The case screen is expected to have been closed when the chat opened.
        assertFalse(host.screens().contains("PatientCaseActivity"));
    }

    @Test
    public void aBedRecordWithoutTemperatureStartsAtTheWound() {
        // Without the temperature field on bed log 1, the content starts directly at the wound
        // section.
        host.backend.store().find("bed_logs", "id", "1").remove("temperature");
        host.tapText("刘建华").tapText("智能查房：术后伤口渗血").waitFor(600).tapText("病床记录");
        List<String> beds = page();
        assertTrue(beds.toString(), beds.get(0).startsWith("伤口情况：\n　渗出物：少量;"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real line breaks
    public void aLongBedRecordFoldsToThreeLinesWithItsIcon() {
        // The wound field is itself a JSON string. One long exudate text here makes the content
        // run past three lines, and native graphics mode gives the TextView real line breaks to
        // count.
        host.backend.store().find("bed_logs", "id", "1").put("wound", "{\"shenchuwu\":\"少量淡黄色渗液，敷料边缘轻度浸湿，创面周围皮肤无红肿\"}");
        host.tapText("刘建华").tapText("智能查房：术后伤口渗血").waitFor(600).tapText("病床记录");
        TextView content = pageView().findViewById(R.id.adapter_bed_record_content);
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("体温：36.8℃\n伤口情况：\n　渗出物：少量淡黄色渗液"));
        // getLayout comes from the text view's real layout, so the count reflects the folded text
        // as drawn.
        assertEquals(3, content.getLayout().getLineCount()); // the expand icon stays on the third line
    }

    @Test
    public void anEndedServicesMessageOpensTheChatsArchive() {
        // With the service's chat marked ended, a tapped message opens the chat archive screen
        // instead of the live chat.
        host.backend.store().find("chats", "service_id", "w2").put("status", "end");
        host.tapText("刘建华").tapText("智能查房：术后伤口渗血").waitFor(600).tapText("少量渗血不要紧，换药后保持创面干燥");
        assertTrue(host.screens().toString(), host.current() instanceof ChatHistoryActivity);
        assertEquals("zhgchz2002", host.current().getIntent().getStringExtra("account"));
        assertEquals(1764389400000L - 1, host.current().getIntent().getLongExtra("pointTime", 0));
    }

    @Test
    public void morePicturesOfTheSameDayJoinItsRow() {
        for (int i = 0; i < 20; i++) { // 22 pictures: the second page holds the last 2 of 2025-11-30
            // Each picture is a copy of message h4 with a new id and a time one minute after the
            // previous one. For example, i = 3 gives 1764478800000 + 180000.
            JSONObject picture = (JSONObject) host.backend.store().find("service_messages", "msg_id", "h4").clone();
            picture.put("msg_id", "p" + i);
            picture.put("msg_time", 1764478800000L + i * 60000L);
            host.backend.store().list("service_messages").add(picture);
        }
        host.tapText("刘建华").tapText("智能查房：术后伤口渗血").waitFor(600).tapText("图片记录");
        assertEquals(Arrays.asList("2025-11-29", "2025-11-30"), page(R.id.adapter_chat_type_image_list_time));
        // The counts follow the order the rows are laid out in, and 1 + 19 make the first page's
        // 20 pictures.
        assertEquals(Arrays.asList(1, 19), pictures());

        ((SmartRefreshLayout) pageView().findViewById(R.id.view_refreshLayout)).autoLoadMore();
        // Passing a second of time lets the load-more request finish before the rows are read.
        host.passTime(1000);
        // The two loaded pictures join their day's existing row, so there is still no third date
        // row.
        assertEquals(Arrays.asList("2025-11-29", "2025-11-30"), page(R.id.adapter_chat_type_image_list_time));
        // After loading, the rows hold 1 + 21 = 22 pictures, which is all the stored ones.
        assertEquals(Arrays.asList(1, 21), pictures());
    }

    @Test
    public void aCaseWithoutServiceOrRecordsShowsEmptyTabs() {
        // The record is of type smart_ward. Its link carries the patient's account, name and ids
        // as JSON after the query mark, but names no service.
        JSONObject record = new JSONObject();
        record.put("type", "smart_ward");
        record.put("title", "首次就诊");
        record.put("latest_time", "1763000000");
        record.put("link", "aigc://patient_case?{\"account\":\"zhgchz2003\",\"name\":\"陈桂兰\",\"patientId\":\"2003\",\"userId\":\"1001\"}");
        // The new record replaces all of this patient's records.
        host.backend.store().find("patients", "p_uid", "2003").put("records", Collections.singletonList(record));
        // This patient is last in the list, so the list is scrolled first to make its row exist
        // before it is tapped by text.
        RecyclerView patients = (RecyclerView) host.find("view_recyclerView");
        patients.scrollToPosition(patients.getAdapter().getItemCount() - 1);
        host.waitFor(0).tapText("陈桂兰").tapText("首次就诊");
        assertTrue(host.texts().toString(), host.texts().contains("陈桂兰病案"));
        // Every tab in turn must show only the empty text, and each assertion message names its
        // tab so a failure shows which one.
        for (String tab : new String[]{"全部", "图片记录", "文字记录", "医学量表", "病床记录"}) {
            host.waitFor(600).tapText(tab);
            assertEquals(tab, Collections.singletonList("暂无数据"), page());
        }
    }

    /** The page of the tab that shows. */
    private View pageView() {
        // The view searched is that of the fragment the adapter gives for the pager's current
        // position.
        ViewPager pager = (ViewPager) host.find("act_chat_history_with_type_vp");
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Its texts. */
    private List<String> page() {
        // An id of 0 means no filter: every visible text view counts.
        return page(0);
    }

    /** The number of pictures in each day's row of the pictures' page. */
    private List<Integer> pictures() {
        // getChildCount counts only the row views currently attached, so rows scrolled out of view
        // are not counted.
        RecyclerView days = (RecyclerView) pageView().findViewById(R.id.view_recyclerView);
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            // Each day row holds its own nested RecyclerView. Its adapter count includes pictures
            // that are not laid out.
            RecyclerView row = (RecyclerView) days.getChildAt(i).findViewById(R.id.adapter_chat_type_image_list_rv);
            counts.add(row.getAdapter().getItemCount());
        }
        return counts;
    }

    /** The texts of its views of this id (0: of all). */
    private List<String> page(int id) {
        List<String> texts = new ArrayList<>();
        collect(pageView(), id, texts);
        return texts;
    }

    /** The shown texts under the view (of the views with this id, 0: of all). */
    private static void collect(View view, int id, List<String> texts) {
        // A view that is not visible hides its whole subtree, so the walk stops there. A null view
        // is possible, for example a fragment that has no view yet.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. With id 0 every text view counts, otherwise only views with
        // that id count, yet children are walked whatever their id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && (id == 0 || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts come out in view-tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
