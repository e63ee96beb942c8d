/*
 * Each test logs in, shows the workbench tab and then the My tab, and opens the service settings
 * list; a service's own screen is reached from there by its title. The tests change fields, save,
 * and read back the service_settings row the backend store keeps for the service type, such as
 * txzx or zycf. Time slots sit in a RecyclerView whose rows rowView reaches by adapter position. A
 * slot's hour is set through pick, which clicks a time view and then chooses in the picker Host
 * shows.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingTxzxActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingZycfActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingsActivity;

import host.Host;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The audio/video and prescription settings of the service settings screen (a My-tab card). */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchSettingTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_workbench").tap("act_main_tab_my").tapText("服务设置");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theAudioVideoConsultationGetsAPriceAndANewTimeSlot() {
        host.tapText("音视频咨询");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingTxzxActivity);
        // The audio/video setting starts with a price of 80.00 and one slot beginning at 09:00.
        assertTrue(host.texts().toString(), host.texts().contains("80.00") && host.texts().contains("09:00"));

        // The add button appends an empty second slot, and saving while it is unfilled is refused
        // with a toast.
        host.type("act_service_setting_et_txzx_Price", "120").tap("adapter_urgent_help_time_iv_add");
        host.tap("view_service_settings_service_tv_save");
        assertEquals("请设置完整的服务时间", ShadowToast.getTextOfLatestToast());
        // Row 1 is the added slot; hours 14 and 16 become 14:00 and 16:00.
        pick(rowView(1, "adapter_urgent_help_time_tv_start"), 14);
        pick(rowView(1, "adapter_urgent_help_time_tv_end"), 16);
        host.tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save returns to the settings list.
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingsActivity);
        JSONObject setting = host.backend.store().find("service_settings", "service_type", "txzx");
        assertEquals("120", setting.getString("price"));
        // Slots are saved in list order as [start, end] pairs, with the existing 09:00 to 11:00
        // slot kept first.
        assertEquals("[[\"09:00\",\"11:00\"],[\"14:00\",\"16:00\"]]", setting.getJSONArray("time").toJSONString());
    }

    @Test
    public void aServiceWithoutTimesSavesTheSlotFilledIn() {
        // The stored row is changed in place before the screen opens, so the screen shows a single
        // empty row 0, which is filled in and saved alone.
        host.backend.store().find("service_settings", "service_type", "txzx").put("time", new JSONArray());
        host.tapText("音视频咨询");
        pick(rowView(0, "adapter_urgent_help_time_tv_start"), 14);
        pick(rowView(0, "adapter_urgent_help_time_tv_end"), 16);
        host.tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject setting = host.backend.store().find("service_settings", "service_type", "txzx");
        assertEquals("[[\"14:00\",\"16:00\"]]", setting.getJSONArray("time").toJSONString());
    }

    @Test
    public void thePrescriptionServiceIsOpenedAndTheWorkbenchReloads() {
        ((RecyclerView) host.find("view_recyclerView")).scrollToPosition(2); // the third row, below the screen
        // The row is looked up by its text only after waitFor, once the scroll has been applied.
        host.waitFor(0).tapText("专业处方");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingZycfActivity);
        // Switching the prescription service on shows its description and its notes.
        host.tap("act_service_settings_iv_service_status");
        assertTrue(host.texts().toString(), host.texts().contains("为复诊患者开具处方") && host.texts().contains("处方须知"));

        // The first clinic tool is renamed in the store before saving, so the new title shows on
        // the workbench only if the workbench loads its tools again after the save.
        host.backend.store().list("clinic_tools").get(0).put("title", "处方服务");
        host.tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        // The switched-on state is stored as the integer 1.
        assertEquals(1, host.backend.store().find("service_settings", "service_type", "zycf").getIntValue("status"));
        host.back().tap("act_main_tab_workbench");
        assertTrue(host.texts().toString(), host.texts().contains("处方服务"));
    }

    @Test
    public void aSecondSaveAfterTheClinicTabWasShownReloadsTheWorkbench() {
        // The first save is left unchanged and the second sets a new price; only the second one's
        // price is checked in the store.
        host.tapText("音视频咨询").tap("view_service_settings_service_tv_save");
        host.tapText("音视频咨询").type("act_service_setting_et_txzx_Price", "130").tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("130", host.backend.store().find("service_settings", "service_type", "txzx").getString("price"));
        host.back().tap("act_main_tab_workbench");
        assertTrue(host.texts().toString(), host.texts().contains("周建国（男，58岁）")); // the urgent help tab's patient
        assertEquals(host.texts().toString(), 1, Collections.frequency(host.texts(), "张女士")); // one online clinic row each
    }

    /** The view of that id in the row at the position of the time slots' list. */
    private View rowView(int position, String idName) {
        // The list of the service's time slots.
        RecyclerView slots = (RecyclerView) host.find("act_service_setting_rv_txzx_range");
        // Turns the id name into the app's resource id at run time, because the test names views
        // by string.
        int id = slots.getResources().getIdentifier(idName, "id", slots.getContext().getPackageName());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        return slots.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the time view and picks the hour (minute 0) in the time picker. */
    private void pick(View time, int hour) {
        time.performClick();
        // waitFor(0) comes before choosing, so the picker opened by the click is shown; hour 14 is
        // picked as 14:00.
        host.waitFor(0).pick(hour + ":00");
    }

}
