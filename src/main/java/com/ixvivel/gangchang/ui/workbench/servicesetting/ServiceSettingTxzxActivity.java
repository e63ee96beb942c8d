/*
 * Settings screen for a service with a price and a list of daily time ranges. Each range is a
 * two-entry list of "HH:mm" start and end strings shown by a BrilaLixTimeAdapter row. Tapping a
 * start or end cell remembers the row and which end was tapped, then opens a shared hour/minute
 * picker. The picker's callback writes the chosen time into that row's list and rebinds the row.
 * On save, open services must pass checkTimeValid; the ranges are then sent as URL-encoded JSON
 * with the price.
 */
package com.ixvivel.gangchang.ui.workbench.servicesetting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.click.OnTypedPositionClickListener;
import app.input.DecimalInputFilter;
import app.brilalix.BrilaLixTimeAdapter;
import app.util.EmptyChecks;
import app.util.TimeUtil;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import servicedata.ServiceDetail;

public class ServiceSettingTxzxActivity extends BaseServiceSettingDetailActivity implements OnTypedPositionClickListener<List<String>> {

    private EditText priceEdit;
    private TextView desText;
    private BrilaLixTimeAdapter timeAdapter;
    /**
     * Built once in initContentViews and reused for every start/end tap. The fields below it
     * record which row and list the next selection belongs to.
     */
    private TimePickerView timePicker;
    private ServiceDetail detailBean;
    private int pickerType;   // 1代表开始时间，2代表结束时间
    /**
     * Row index used to rebind after a time is picked.
     */
    private int clickPosition;
    /**
     * The list handed in by the row click, so setting its entries changes that row's range in
     * place.
     */
    private List<String> clickTimes;

    private void initTimePicker() {
        // The type flags show only the hour and minute wheels.
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            onTimeSelected(date, v);
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(1.5f)
                .setDecorView(null)
                .build();
    }

    private void onTimeSelected(Date date, View v) {
        // Pads the list to two entries so that both set(0) and set(1) are safe. For example, []
        // becomes ["", ""] and ["09:00"] becomes ["09:00", ""].
        if (clickTimes != null) {
            if (clickTimes.size() == 0) {
                clickTimes.add("");
                clickTimes.add("");
            } else if (clickTimes.size() == 1) {
                clickTimes.add("");
            }
        } else {
            clickTimes = new ArrayList<>();
            clickTimes.add("");
            clickTimes.add("");
        }
        if (pickerType == 1) {
            clickTimes.set(0, TimeUtil.getStringFromTime(date, "HH:mm"));
        } else if (pickerType == 2) {
            clickTimes.set(1, TimeUtil.getStringFromTime(date, "HH:mm"));
        }
        // The "setTime" payload lets the adapter do a partial rebind of just this row.
        timeAdapter.notifyItemChanged(clickPosition, "setTime");
    }

    private boolean checkTimeValid(boolean service_status) {
        // A closed service skips every time check.
        if (service_status) {
            if (!EmptyChecks.noEmptyList(timeAdapter.getDatas())) {
                showToast("请设置服务时间");
                return false;
            } else {
                // Empty inner lists are skipped. A one-entry range needs its start, and a longer
                // one needs both start and end. For example, ["09:00", ""] fails with a prompt.
                List<List<String>> times = timeAdapter.getDatas();
                for (List<String> item : times) {
                    if (EmptyChecks.noEmptyList(item)) {
                        if (item.size() == 1) {
                            if (TextUtils.isEmpty(item.get(0))) {
                                showToast("请设置完整的服务时间");
                                return false;
                            }
                        } else {
                            if (TextUtils.isEmpty(item.get(0)) || TextUtils.isEmpty(item.get(1))) {
                                showToast("请设置完整的服务时间");
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * One blank range, so an open service with no stored times still shows a row to fill in.
     */
    private List<List<String>> createDefaultTimes() {
        List<List<String>> times = new ArrayList<>();
        List<String> onceTime = new ArrayList<>();
        onceTime.add("");
        onceTime.add("");
        times.add(onceTime);
        return times;
    }

    @Override
    protected void showDetail(ServiceDetail serviceDetail) {
        // The super call must come first because it creates timeAdapter and the edits through
        // initContentViews on the first load.
        super.showDetail(serviceDetail);
        this.detailBean = serviceDetail;
        // On a reload, rows already in the adapter are kept as the fallback instead of being reset
        // to one blank range.
        List<List<String>> defTimes = EmptyChecks.noEmptyList(timeAdapter.getDatas()) ? timeAdapter.getDatas() : createDefaultTimes();
        List<List<String>> infoTimes;
        if (!TextUtils.isEmpty(serviceDetail.getDes())) {
            desText.setText(serviceDetail.getDes());
            desText.setVisibility(View.VISIBLE);
        } else {
            desText.setVisibility(View.GONE);
        }
        priceEdit.setText(serviceDetail.getPrice());
        priceEdit.setSelection(priceEdit.getText().toString().length());
        // Times from the server win whenever they are non-empty.
        infoTimes = EmptyChecks.noEmptyList(serviceDetail.getTime()) ? serviceDetail.getTime() : defTimes;
        timeAdapter.setData(infoTimes);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_service_setting_txzx_layout;
    }

    @Override
    protected void initContentViews(View view) {
        initTimePicker();
        priceEdit = (EditText) find(view, R.id.act_service_setting_et_txzx_Price);
        desText = (TextView) find(view, R.id.act_service_setting_tv_txzx_des);
        priceEdit.setFilters(new DecimalInputFilter[]{new DecimalInputFilter()});
        priceEdit.addTextChangedListener(new PriceLimitWatcher(priceEdit));
        RecyclerView timeRangeView = (RecyclerView) find(view, R.id.act_service_setting_rv_txzx_range);
        // Row clicks come back to onClick below through OnTypedPositionClickListener.
        timeRangeView.setAdapter(timeAdapter = new BrilaLixTimeAdapter(this));
        timeAdapter.setOnChildBeanClickListener(this);
    }

    @Override
    protected void submit(boolean isOpen) {
        // Validation runs before the request starts, so a failed check shows a toast and sends
        // nothing.
        if (!checkTimeValid(isOpen)) {
            return;
        }
        String price = priceEdit.getText().toString();
        // For example, one range from 9 to 12 serializes to [["09:00","12:00"]], which is then
        // URL-encoded when the service is open.
        String time = JSON.toJSONString(timeAdapter.getDatas());
        if (tryStartRequest(0, true, "正在保存设置，请稍候...")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid(), new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            params.put("service_status", isOpen ? "open" : "close", new boolean[0]);
            if (isOpen) {
                try {
                    params.put("service_price", price, new boolean[0]);
                    params.put("service_time", URLEncoder.encode(time, "utf-8"), new boolean[0]);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            HttpManager.post("https://api.example/api/na/v1.0/workbench/service/setting_info/save", params, 0, this);
        }
    }

    @Override
    public void onClick(View view, int position, List<String> t) {
        // The same icon adds on the last row and deletes on any other row.
        if (view.getId() == R.id.adapter_urgent_help_time_iv_add) {
            if (position == timeAdapter.getItemCount() - 1) {
                // 点击了➕按钮,添加一个可选时间段
                boolean canAdd = !(EmptyChecks.isEmptyList(t) || t.size() == 1 || TextUtils.isEmpty(t.get(0)) || TextUtils.isEmpty(t.get(1)));
                // Only a last row with both start and end filled may add a new blank range.
                // notifyItemChanged then rebinds the former last row, which is no longer last.
                if (canAdd) {
                    List<String> newTime = new ArrayList<>();
                    newTime.add("");
                    newTime.add("");
                    timeAdapter.add(timeAdapter.getItemCount(), newTime);
                    timeAdapter.notifyItemChanged(position, "addItem");
                } else {
                    showToast("请填写完当前服务时间再添加");
                }
            } else {
                // 点击了➖按钮,删除对应位置的可选时间段
                timeAdapter.delete(position);
            }
        } else if (view.getId() == R.id.adapter_urgent_help_time_tv_start) {
            // Start and end taps differ only in pickerType, which picks the slot onTimeSelected
            // writes.
            clickPosition = position;
            clickTimes = t;
            pickerType = 1;
            timePicker.show();
        } else if (view.getId() == R.id.adapter_urgent_help_time_tv_end) {
            clickPosition = position;
            clickTimes = t;
            pickerType = 2;
            timePicker.show();
        }
    }

}
