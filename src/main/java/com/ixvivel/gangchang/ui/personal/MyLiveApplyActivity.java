/*
 * Collects a live-session application: a doctor name, a theme and a date chosen from a picker. It
 * posts them and, once the reply comes back, opens the general result screen and closes itself.
 * initViews registers clicks on the date field, the submit button and the customer-service view,
 * and doClickAction dispatches them by id. The submit request uses type 0, the same value
 * handleJson checks, which ties the response back to this form.
 */
package com.ixvivel.gangchang.ui.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.helper.CommonSettings;
import app.navigation.Navigator;
import app.util.CommonUtils;
import network.HttpManager;
import response.ResponseData;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lzy.okgo.model.HttpParams;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

public class MyLiveApplyActivity extends BaseActivity {

    private EditText nameEdit, themeEdit;
    private TextView timeView, serviceView;

    /**
     * Built lazily on the first tap on the date field and reused afterwards, so its date range is
     * fixed at that moment.
     */
    private TimePickerView timePicker;
    /**
     * The pattern yyyy-MM-dd gives a zero-padded month and day, and the text it produces is what
     * submit later sends as live_time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * v is the view passed to show and handed back by the picker. The only caller passes timeView,
     * so both writes set the same text.
     */
    private void setSelectedDate(Date date, View v) {
        timeView.setText(dateFormat.format(date));
        ((TextView) v).setText(dateFormat.format(date));
    }

    private void submit() {
        // Values are read exactly as displayed; the date is whatever text the picker last wrote
        // into timeView.
        String name = nameEdit.getText().toString();
        String time = timeView.getText().toString();
        String theme = themeEdit.getText().toString();
        // Request type 0 is the value handleJson matches. The request is posted only when
        // tryStartRequest accepts it.
        if (tryStartRequest(0, true, "正在提交申请，请勿重复操作...")) {
            HttpParams params = new HttpParams();
            params.put("doc_name", name);
            params.put("live_time", time);
            params.put("theme", theme);
            HttpManager.post("https://app-server.example/api/na/v1.0/live/live_sign", params, 0, this);
        }
    }

    private void showTimePicker(View v) {
        if (timePicker == null){
            Calendar calendarStart = Calendar.getInstance();
            // The earliest choice is the day after today and the latest is six months from now,
            // both computed from the current time when the picker is first built.
            calendarStart.add(Calendar.DAY_OF_MONTH,1);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.MONTH, 6);
            // The boolean array turns on only the year, month and day columns, hiding hour, minute
            // and second.
            timePicker = new TimePickerBuilder(this, (date, v1) -> setSelectedDate(date, v1))
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setContentTextSize(22)
                    .setSubmitColor(0xff1c756f)
                    .setCancelColor(0xff666666)
                    .setTitleText("直播时间")
                    .setRangDate(calendarStart, calendarEnd)
                    .setDate(calendarStart)
                    .isCenterLabel(false)
                    .setDividerColor(0XFF888888)
                    .setTextColorCenter(0XFF000000)
                    .setLineSpacingMultiplier(1.5f)
                    .setDecorView(null)
                    .build();
        }
        // Passing the view here is what makes it come back as v1 in the selection callback.
        timePicker.show(v);
    }

    @Override
    public void doClickAction(int viewid) {
        super.doClickAction(viewid);
        if (viewid == R.id.act_my_live_apply_et_time){
            showTimePicker(timeView);
        }else if (viewid == R.id.act_my_live_apply_tv_submit){
            submit();
        }else if (viewid == R.id.act_my_live_apply_tv_customer_service){
            CommonUtils.telTo(this, CommonSettings.getKfTel());
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Only the submit response (type 0) moves on to the result page; finish() removes the form
        // so that going back does not return to it.
        if (requestType == 0){
            Navigator.toCommonReturnResult(this, ReturnResultActivity.FromType.TYPE_GENERAL,false);
            finish();
        }
    }

    @Override
    protected void initViews() {
        nameEdit = find(R.id.act_my_live_apply_et_name);
        timeView = find(R.id.act_my_live_apply_et_time);
        themeEdit = find(R.id.act_my_live_apply_et_theme);
        serviceView = find(R.id.act_my_live_apply_tv_customer_service);
        click(timeView);
        click(serviceView);
        click(R.id.act_my_live_apply_tv_submit);
        // The number shown here and the number dialled in doClickAction both come from
        // CommonSettings.getKfTel.
        serviceView.setText(String.format("客服电话：%s", CommonSettings.getKfTel()));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_my_live_apply_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("医生有话说报名表");
    }
}
