/*
 * Collects a member-benefits application (year, real name, workplace, title, hometown, political
 * status) and posts it, with a suggestion dropdown under the workplace field. initData builds the
 * year list and the fixed id/title option lists. initViews wires the views and a TextWatcher on
 * the workplace field. onCreate prefills and locks some fields when the user already has a real
 * name. Typing a workplace posts a keyword request, and handleJson uses its string-array reply to
 * fill correlateItems and show or hide the list. Picker callbacks store the chosen year and ids,
 * which validateForm checks before submitApply posts them; the apply response then opens the
 * result screen.
 */
package com.ixvivel.gangchang.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.utils.ScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.navigation.Navigator;

import app.helper.ErrorStyleHelper;
import app.helper.SpanHelper;
import app.helper.CommonSettings;

import app.util.LogUtils;

import app.util.ScreenUtils;

import androidx.core.content.ContextCompat;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

import model.LinkItem;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 申请会员权益
 */
public class InterestsApplyActivity extends BaseActivity {
    /**
     * Request type codes passed to HttpManager and echoed back in handleJson to tell the apply
     * reply from a suggestion reply.
     */
    private static final int REQUEST_APPLY = 0;
    private static final int REQUEST_CORRELATE = 1;

    private TextView tvYear, tvPosition, tvParty;
    private EditText etName, etCompany, etHome;
    private ScrollListView correlateList;
    private View layoutYear, layoutPosition, layoutParty, layoutName, layoutCompany, layoutHome;
    private CorrelateAdapter adapter; // 下拉联动
    /**
     * Set just before the code itself writes a suggestion into etCompany, so the TextWatcher skips
     * that one lookup; the watcher clears it after every text change.
     */
    private boolean notCorrelate = false; //一个标志，不联动

    private String realName; //真实姓名
    private String company; //工作单位
    private String hometown; //籍贯

    /**
     * Stays null until a year is picked, which makes validateForm stop at the year row.
     */
    private String selectedYear;
    /**
     * Ids taken from the chosen LinkItem, not the shown title; positionId may also be set by the
     * title lookup in onCreate.
     */
    private String partyId, positionId; //政治面貌/具体职务
    private List<String> yearList; //年份
    private List<LinkItem> positionList; //具体职务
    private List<String> positionTitles; //具体职务名称
    private List<LinkItem> partyList; //政治面貌
    private List<String> partyTitles; //政治面貌

    /**
     * Replaced wholesale by each suggestion reply; the adapter reads it directly, so it must never
     * be null.
     */
    private List<String> correlateItems = new ArrayList<>(); //下拉联动ITEMS

    /**
     * Routes clicks on the apply button and the three picker fields; submission happens only when
     * validateForm passes.
     */
    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        LogUtils.i("etCompany.isFocused() = " + etCompany.isFocused());
        if (id == R.id.act_apply_interests_tv_apply) { //提交申请
            if (validateForm()) {
                submitApply();
            }
        } else if (id == R.id.act_apply_interests_tv_year) { //年份选择器
            showYearPicker();
        } else if (id == R.id.act_apply_interests_tv_position) { //职称选择器
            showPositionPicker();
        } else if (id == R.id.act_apply_interests_tv_party) { //党派选择器
            showPartyPicker();
        }
    }

    /**
     * While suggestions show, a touch inside the list or the workplace field keeps everything as
     * is; a touch anywhere else hides the list and then falls through to the base keyboard
     * handling.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {
        // correlateList显示时，点击correlateList及etCompany以外的区域，隐藏correlateList
        if (correlateList.getVisibility() == View.VISIBLE) {
            // The list's on-screen rectangle comes from its window position plus its current width
            // and height.
            int[] location = new int[]{0, 0};
            correlateList.getLocationInWindow(location);

            int listExLeft = location[0];
            int listExTop = location[1];
            int listExBottom = location[1] + correlateList.getHeight();
            int listExRight = location[0] + correlateList.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > listExLeft && event.getX() < listExRight
                    && event.getY() > listExTop && event.getY() < listExBottom) {
                return;
            }

            // The same containment test is repeated at the workplace field's window position, so
            // touches there don't close the dropdown.
            location = new int[]{0, 0};
            etCompany.getLocationInWindow(location);

            listExLeft = location[0];
            listExTop = location[1];
            listExBottom = location[1] + correlateList.getHeight();
            listExRight = location[0] + correlateList.getWidth();

            if (event.getX() > listExLeft && event.getX() < listExRight
                    && event.getY() > listExTop && event.getY() < listExBottom) {
                return;
            }

            // The list is hidden before the base handling runs, so both happen for a touch
            // outside.
            correlateList.setVisibility(View.GONE);
            super.hideKeyboardOnTouch(event);
        } else {
            super.hideKeyboardOnTouch(event);
        }
    }

    /**
     * The apply reply opens the shared result screen for member review; a suggestion reply
     * replaces correlateItems and sets the list's visibility.
     */
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == REQUEST_APPLY) { //提交申请
            Navigator.toCommonReturnResult(InterestsApplyActivity.this, ReturnResultActivity.FromType.TYPE_MEMBER_REVIEW);
        } else if (requestType == REQUEST_CORRELATE) { //下拉联动
            // A reply that parses to null becomes an empty list, so getCount and getView never
            // meet null.
            correlateItems = JSON.parseArray(json, String.class);
            if (correlateItems == null) {
                correlateItems = new ArrayList<>();
            }
            LogUtils.i("etCompany.isFocused() = " + etCompany.isFocused());
            // A non-empty reply shows the list only if the workplace field still has focus; an
            // empty reply always hides it.
            if (correlateItems.size() > 0) {
                if (etCompany.isFocused()) {
                    correlateList.setVisibility(View.VISIBLE);
                }
            } else {
                correlateList.setVisibility(View.GONE);
            }
            // Told of the new list even when it stays as it is, since it may still be showing.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs before the views are used: the pickers and the onCreate title lookup read these lists.
     */
    @Override
    protected void initData() {
        // 年份/Year
        int numRange = 5;
        // Newest year first, five entries: if the calendar year is Y, the list is Y, Y-1, Y-2,
        // Y-3, Y-4, and picker index 0 is Y.
        yearList = new ArrayList<>(numRange);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < numRange; i++) {
            yearList.add(String.valueOf(year));
            year--;
        }
        // 具体职务
        String string = "[{\"id\":1,\"title\":\"主任医师\"},{\"id\":2,\"title\":\"副主任医师\"},{\"id\":3,\"title\":\"主治医师\"},{\"id\":4,\"title\":\"医师\"},{\"id\":13,\"title\":\"主任护师\"},{\"id\":14,\"title\":\"副主任护师\"},{\"id\":15,\"title\":\"主管护师\"},{\"id\":16,\"title\":\"护师\"},{\"id\":42,\"title\":\"护士(导诊）\"},{\"id\":43,\"title\":\"护士(病房）\"},{\"id\":26,\"title\":\"医生助理\"},{\"id\":25,\"title\":\"其他\"}]";
        // Fixed inline list of id/title pairs; positionTitles is built in the same order so a
        // picker index maps straight back to its LinkItem.
        positionList = JSON.parseArray(string, LinkItem.class);
        positionTitles = new ArrayList<>(positionList.size());
        for (LinkItem item : positionList) {
            positionTitles.add(item.getTitle());
        }
        // 政治面貌
        string = "[{\"id\":1,\"title\":\"中共党员\"},{\"id\":2,\"title\":\"中共预备党员\"},{\"id\":3,\"title\":\"共青团员\"},{\"id\":4,\"title\":\"民革党员\"},{\"id\":5,\"title\":\"民盟盟员\"},{\"id\":6,\"title\":\"民建会员\"},{\"id\":7,\"title\":\"民进会员\"},{\"id\":8,\"title\":\"农工党党员\"},{\"id\":9,\"title\":\"致公党党员\"},{\"id\":10,\"title\":\"九三学社社员\"},{\"id\":11,\"title\":\"台盟盟员\"},{\"id\":12,\"title\":\"无党派人士\"},{\"id\":13,\"title\":\"群众\"}]";
        // Same parallel-list scheme as positions, so onPartySelected can read the id at the
        // picker's index.
        partyList = JSON.parseArray(string, LinkItem.class);
        partyTitles = new ArrayList<>(partyList.size());
        for (LinkItem item : partyList) {
            partyTitles.add(item.getTitle());
        }
    }

    /**
     * Binds views, registers the click targets handled in doClickAction, and hooks up the
     * suggestion list and its text watcher.
     */
    @Override
    protected void initViews() {
        tvYear = (TextView) find(R.id.act_apply_interests_tv_year);
        tvPosition = (TextView) find(R.id.act_apply_interests_tv_position);
        tvParty = (TextView) find(R.id.act_apply_interests_tv_party);
        etName = (EditText) find(R.id.act_apply_interests_et_name);
        etCompany = (EditText) find(R.id.act_apply_interests_et_company);
        etHome = (EditText) find(R.id.act_apply_interests_et_home);
        TextView tvTel = (TextView) find(R.id.act_apply_interests_tv_tel);

        correlateList = (ScrollListView) find(R.id.act_apply_interests_listview);
        layoutYear = find(R.id.act_apply_interests_layout_year);
        layoutParty = find(R.id.act_apply_interests_layout_party);
        layoutPosition = find(R.id.act_apply_interests_layout_position);
        layoutName = find(R.id.act_apply_interests_layout_name);
        layoutCompany = find(R.id.act_apply_interests_layout_company);
        layoutHome = find(R.id.act_apply_interests_layout_home);

        //申请及点击监听
        click(R.id.act_apply_interests_tv_apply);
        click(tvYear);
        click(tvPosition);
        click(tvParty);

        //下拉联动界面
        correlateList.setAdapter(adapter = new CorrelateAdapter());
        correlateList.setOnItemClickListener((parent, view, position, id) -> onCorrelateItemClick(parent, view, position, id));
        // Each change to the workplace text decides between hiding the list and asking the server
        // for matches.
        etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i("notCorrelate = " + notCorrelate);
                // A blank or whitespace-only keyword hides the list instead of sending a request;
                // otherwise the trimmed text is sent.
                if (!notCorrelate) {
                    String kw = etCompany.getText().toString().trim();
                    if (TextUtils.isEmpty(kw)) {
                        correlateList.setVisibility(View.GONE);
                    } else {
                        requestCorrelate(kw);
                    }
                }
                // Reset on every change, so a single suppressed change never carries over to the
                // user's next keystroke.
                notCorrelate = false; // 重置
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //客服电话处理
        tvTel.setText(tvTel.getText().toString() + CommonSettings.getKfTel());
        SpanHelper.getInstance().setSpan(this, tvTel);
    }

    /**
     * Needs views and positionList ready once super.onCreate returns. A user with a real name gets
     * name, workplace and title prefilled and disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!TextUtils.isEmpty(app.userInfo.getRealname())) {
            etName.setText(app.userInfo.getRealname());
            etCompany.setText(app.userInfo.getHospital());
            tvPosition.setText(app.userInfo.getClinic_title());

            etName.setEnabled(false);
            etCompany.setEnabled(false);
            tvPosition.setEnabled(false);

            // positionId is recovered by matching the stored title text; if no title matches, it
            // stays unset and validateForm stops at the position row.
            for (LinkItem item : positionList) {
                if (TextUtils.equals(item.getTitle(), app.userInfo.getClinic_title())) {
                    positionId = item.getId();
                    break;
                }
            }
        }
    }

    // 校验信息
    private boolean validateForm() {
        // Trimmed field values are cached here for submitApply. Rows are checked in order: year,
        // name, workplace, position, hometown, party. The first failing row goes to
        // ErrorStyleHelper.check with its layout, shows a toast and stops. Picker rows use their
        // TextView's current text as the toast message.
        realName = etName.getText().toString().trim();
        company = etCompany.getText().toString().trim();
        hometown = etHome.getText().toString().trim();
        if (ErrorStyleHelper.check(TextUtils.isEmpty(selectedYear), layoutYear)) {
            showToast(tvYear.getText().toString());
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(realName), layoutName)) {
            showToast("请输入真实姓名");
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(company), layoutCompany)) {
            showToast("请输入工作单位");
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(positionId), layoutPosition)) {
            showToast(tvPosition.getText().toString());
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(hometown), layoutHome)) {
            showToast("请输入籍贯");
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(partyId), layoutParty)) {
            showToast(tvParty.getText().toString());
            return false;
        }
        return true;
    }

    // 申请
    private void submitApply() {
        // Nothing is posted unless tryStartLoading accepts the request; the parameters are the
        // values cached by validateForm, so it must run first.
        if (tryStartLoading(REQUEST_APPLY)) {
            HttpParams rp = new HttpParams();
            rp.put("year", selectedYear);
            rp.put("name", realName);
            rp.put("company", company);
            rp.put("clinic", positionId);
            rp.put("hometown", hometown);
            rp.put("party", partyId);
            HttpManager.post("https://app.example/api/na/v1.0/interests/apply", rp, REQUEST_APPLY, this);
        }
    }

    // 下拉联动
    private void requestCorrelate(String kw) {
        // Each keystroke may start a lookup, but only if tryStartRequest accepts it; replies are
        // matched by REQUEST_CORRELATE in handleJson.
        if (tryStartRequest(REQUEST_CORRELATE, false, null)) {
            HttpParams rp = new HttpParams();
            rp.put("kw", kw);
            HttpManager.post("https://app.example/api/na/v1.0/interests/correlate", rp, REQUEST_CORRELATE, this);
        }
    }

    // 政治面貌选择器
    private void showPartyPicker() {
        // Builds a one-column picker over partyTitles; the three pickers differ only in their list
        // and callback.
        OptionsPickerView pv = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onPartySelected(options1, options2, options3, v)).setSubCalSize(16)
                .setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setLineSpacingMultiplier(2f)
                .build();
        pv.setNPicker(partyTitles, null, null);
        pv.show();
    }

    /**
     * Only options1 matters for a single-column picker; it indexes partyList, whose order matches
     * partyTitles.
     */
    private void onPartySelected(int options1, int options2, int options3, View v) {
        String y = partyList.get(options1).getTitle();
        tvParty.setText(y);
        partyId = partyList.get(options1).getId();
    }

    // 职称选择器
    private void showPositionPicker() {
        OptionsPickerView pv = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onPositionSelected(options1, options2, options3, v)).setSubCalSize(16)
                .setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setLineSpacingMultiplier(2f)
                .build();
        pv.setNPicker(positionTitles, null, null);
        pv.show();
    }

    /**
     * Stores the id of the chosen LinkItem; positionList and positionTitles share indexes.
     */
    private void onPositionSelected(int options1, int options2, int options3, View v) {
        String y = positionList.get(options1).getTitle();
        tvPosition.setText(y);
        positionId = positionList.get(options1).getId();
    }

    // 年份选择器
    private void showYearPicker() {
        OptionsPickerView pv = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onYearSelected(options1, options2, options3, v)).setSubCalSize(16)
                .setCancelColor(ContextCompat.getColor(this, R.color.color_gray_aaaaaa))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_blue_368ecc))
                .setLineSpacingMultiplier(2f)
                .build();
        pv.setNPicker(yearList, null, null);
        pv.show();
    }

    /**
     * The year string is both shown and kept as the value to submit.
     */
    private void onYearSelected(int options1, int options2, int options3, View v) {
        String y = yearList.get(options1);
        tvYear.setText(y);
        selectedYear = y;
    }

    // 联动ITEM单击监听
    private void onCorrelateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag goes up before setText because setText fires the TextWatcher synchronously;
        // without it, choosing a suggestion would trigger a new lookup.
        notCorrelate = true; //不联动
        etCompany.setText(correlateItems.get(position));
        etCompany.setSelection(correlateItems.get(position).length());
        correlateList.setVisibility(View.GONE);
    }

    // 下拉联动列表适配器，最多显示10条
    class CorrelateAdapter extends BaseAdapter {
        /**
         * Shared row layout and sizes. horizontalPadding is 12dp in pixels; rows get twice that on
         * the left and right (24dp) and 12dp on top and bottom.
         */
        private final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        private final int textSize = 16;
        private final int horizontalPadding = (int) ScreenUtils.dip2px(getApplicationContext(), 12);

        public CorrelateAdapter() {
        }

        /**
         * Caps rows at ten: 25 suggestions show 10 rows, 3 show 3.
         */
        @Override
        public int getCount() {
            if (correlateItems.size() > 10) {
                return 10;
            } else {
                return correlateItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a fresh TextView for each row rather than reusing convertView, and reads its text
         * from correlateItems at the same position that onCorrelateItemClick uses.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvItem = new TextView(InterestsApplyActivity.this);
            tvItem.setLayoutParams(layoutParams);
            tvItem.setTextColor(ContextCompat.getColor(InterestsApplyActivity.this, R.color.color_black_333333));
            tvItem.setPadding(horizontalPadding * 2, horizontalPadding, horizontalPadding * 2, horizontalPadding);
            tvItem.setGravity(Gravity.START);
            tvItem.setTextSize(textSize);
            tvItem.setText(correlateItems.get(position));
            return tvItem;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_apply_interests_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("获取权益");
    }
}
