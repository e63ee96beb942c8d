/*
 * Opens the doctor base-info screen directly with an Intent for uid 1001. The first test checks
 * that the hospital field's suggestions can be picked and saved, and that saving updates both the
 * backend record and the in-memory user. The second checks that a suggestion reply arriving after
 * the doctor moved on still shows in the list.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.account.DocBaseInfoActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The doctor's base info (opened as the science article's "去认证" does): name, hospital with suggestions, department. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void baseInfoIsSavedWithASuggestedHospital() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        host.open(new Intent(host.current(), DocBaseInfoActivity.class));
        EditText hospital = (EditText) host.find("act_apply_interests_et_company");
        // The field starts filled with the hospital already on record.
        assertEquals("示例市第一人民医院", hospital.getText().toString());

        host.type("act_apply_interests_et_company", "中医");
        ListView suggestions = (ListView) host.find("act_apply_interests_listview");
        // The backend answers this query with two suggestions; clicking the first fills the
        // hospital field.
        assertEquals(2, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        host.type("act_apply_interests_et_dept", "结直肠外科").tap("act_apply_interests_tv_apply");
        // Saving returns to the main screen.
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);
        JSONObject user = host.backend.store().find("users", "uid", "1001");
        assertEquals("示例市中医院", user.getString("hospital"));
        assertEquals("结直肠外科", user.getString("dept"));
        assertEquals("示例市中医院", ((JkyApp) host.current().getApplication()).userInfo.getHospital());
    }

    @Test
    public void aSuggestionReplyAfterTheFocusMovedOnStillReachesTheShownList() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        host.open(new Intent(host.current(), DocBaseInfoActivity.class));
        host.type("act_apply_interests_et_company", "中医");
        ListView suggestions = (ListView) host.find("act_apply_interests_listview");
        // the doctor types on and moves to the department field before the reply comes
        ((EditText) host.find("act_apply_interests_et_company")).setText("人民");
        host.find("act_apply_interests_et_dept").requestFocus();
        // The pending reply is delivered only here, after the text and focus have changed.
        host.passTime(0);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The list must stay visible with three rows even though focus has left the hospital
        // field.
        assertEquals(3, suggestions.getCount());
    }
}
