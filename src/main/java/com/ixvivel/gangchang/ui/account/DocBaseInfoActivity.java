/*
 * Edits the user's real name, workplace and department, and suggests workplaces as the user types.
 * Each change to the workplace field posts the trimmed text as a keyword (request 1). The string
 * list that comes back replaces suggestions, and the adapter shows up to ten entries below the
 * field. Picking an entry fills the field and sets notCorrelate, so that fill does not start
 * another lookup. Submitting checks all three fields and posts them as request 0; the reply copies
 * them into app.userInfo, saves that as JSON under "userinfo" and closes the screen.
 */
package com.ixvivel.gangchang.ui.account;

import android.annotation.SuppressLint;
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
import com.ixvivel.gangchang.utils.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import app.helper.ErrorStyleHelper;

import app.util.LogUtils;

import app.util.ScreenUtils;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

import androidx.core.content.ContextCompat;

public class DocBaseInfoActivity extends BaseActivity {
    private EditText nameEditText;
    private EditText companyEditText;
    private EditText deptEditText;

    private View nameLayout;
    private View companyLayout;
    private View deptLayout;

    private ScrollListView suggestionListView;
    private SuggestionAdapter suggestionAdapter;
    private List<String> suggestions = new ArrayList<>();
    /**
     * One-shot flag. It is set before the code fills the field itself, so the next onTextChanged
     * skips the lookup; the watcher clears it again after every change.
     */
    private boolean notCorrelate;

    /**
     * Values captured when the form is submitted; handleJson copies them into app.userInfo, so
     * they match what was sent, not later edits.
     */
    private String realname;
    private String hospital;
    private String dept;

    private void onSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        // Set first, because the setText below fires the text watcher at once.
        notCorrelate = true;
        companyEditText.setText(suggestions.get(position));
        // Moves the cursor to the end of the chosen name; a six-character entry puts it at index
        // 6.
        companyEditText.setSelection(suggestions.get(position).length());
        suggestionListView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_doc_basic_info_layout;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        LogUtils.i("etCompany.isFocused() = " + companyEditText.isFocused());
        switch (resId) {
            case R.id.act_apply_interests_tv_apply:
                if (checkInput()) {
                    submitInfo();
                }
                break;
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent ev) {
        // While the list is visible, a touch on the list, or in the area that starts at the
        // workplace field, is ignored, so neither the list nor the keyboard is hidden. Any other
        // touch hides the list and then runs the base behaviour.
        if (suggestionListView.getVisibility() == View.VISIBLE) {
            int[] location = {0, 0};
            //获取当前ListView的左上角的x,y位置保存至location数组中
            suggestionListView.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            // These are the right and bottom edges, and the tests are strict: a list at (0,400)
            // sized 1080x600 accepts x in (0,1080) and y in (400,1000).
            int height = y + suggestionListView.getHeight();
            int width = x + suggestionListView.getWidth();
            if (ev.getX() > x && ev.getX() < width && ev.getY() > y && ev.getY() < height) {
                return;//当前的event的坐标位于listview所在的x,y范围内，因此不做任何处理
            }
            location = new int[]{0, 0};
            //获取工作单位输入框的左上角的x,y位置保存至location数组中
            companyEditText.getLocationInWindow(location);
            x = location[0];
            y = location[1];
            // This second area starts at the field's top-left corner but takes its width and
            // height from the list.
            height = y + suggestionListView.getHeight();
            width = x + suggestionListView.getWidth();
            if (ev.getX() > x && ev.getX() < width && ev.getY() > y && ev.getY() < height) {
                return;//当前的event的坐标位于输入框起算、listview大小的范围内，因此不做任何处理
            }
            suggestionListView.setVisibility(View.GONE);
            super.hideKeyboardOnTouch(ev);
        } else {
            super.hideKeyboardOnTouch(ev);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            app.userInfo.setRealname(realname);
            app.userInfo.setDept(dept);
            app.userInfo.setHospital(hospital);
            // The whole user object is serialized again and stored, so the changed fields are kept
            // wherever the saved "userinfo" string is read back.
            String content = JSON.toJSONString(app.userInfo);
            requestHelper.setStringData("userinfo", content);
            finish();
        } else if (requestType == 1) {
            suggestions = JSON.parseArray(json, String.class);
            // fastjson can return null for an empty or "null" body; an empty list is used instead,
            // so the adapter's size calls never meet null.
            if (suggestions == null)
                suggestions = new ArrayList<>();

            LogUtils.i("etCompany.isFocused() = " + companyEditText.isFocused());
            if (suggestions.size() > 0) {
                // The list is shown only while the field still has focus, so a reply that arrives
                // after the user has moved on does not pop it up.
                if (companyEditText.isFocused()) {
                    suggestionListView.setVisibility(View.VISIBLE);
                }
            } else {
                suggestionListView.setVisibility(View.GONE);
            }
            // Told of the new list even when it stays as it is, since it may still be showing.
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        deptEditText = find(R.id.act_apply_interests_et_dept);
        nameEditText = find(R.id.act_apply_interests_et_name);
        companyEditText = find(R.id.act_apply_interests_et_company);
        suggestionListView = find(R.id.act_apply_interests_listview);

        nameLayout = find(R.id.act_apply_interests_layout_name);
        companyLayout = find(R.id.act_apply_interests_layout_company);
        deptLayout = find(R.id.act_apply_interests_layout_dept);

        click(R.id.act_apply_interests_tv_apply);

        suggestionAdapter = new SuggestionAdapter();
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));
        companyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i("notCorrelate = " + notCorrelate);
                // When the flag is set, the lookup is skipped for this change; empty text hides
                // the list instead of sending a request.
                if (!notCorrelate) {
                    String name = companyEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        suggestionListView.setVisibility(View.GONE);
                    } else {
                        correlateHospital(name);
                    }
                }
                // Cleared every time, so only the single change that follows a fill by the code is
                // skipped.
                notCorrelate = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is filled only when a real name is stored; workplace and department are filled
        // along with it even when they are empty.
        if (!TextUtils.isEmpty(app.userInfo.getRealname())) {
            nameEditText.setText(app.userInfo.getRealname());
            companyEditText.setText(app.userInfo.getHospital());
            deptEditText.setText(app.userInfo.getDept());
        }
    }

    private void submitInfo() {
        // The fields are read only after tryStartLoading(0) lets the request go ahead, so the
        // stored values match the posted ones.
        if (tryStartLoading(0)) {
            realname = nameEditText.getText().toString().trim();
            hospital = companyEditText.getText().toString().trim();
            dept = deptEditText.getText().toString().trim();

            HttpParams params = new HttpParams();
            params.put("realname", realname);
            params.put("hos_name", hospital);
            params.put("dept", dept);

            HttpManager.post("https://service.example/api/na/v1.0/account/edit_info", params, 0, this);
        }
    }

    private void correlateHospital(String keyWord) {
        // Each lookup goes through tryStartRequest with request 1 and no dialog; when it returns
        // false, no lookup is sent for that text.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("kw", keyWord);
            HttpManager.post("https://service.example/api/na/v1.0/interests/correlate", params, 1, this);
        }
    }

    private boolean checkInput() {
        // Fields are checked in order: name, workplace, department. The first empty one gets the
        // error style and a toast, and the ones after it are not checked.
        if (ErrorStyleHelper.check(TextUtils.isEmpty(nameEditText.getText().toString().trim()), nameLayout)) {
            showToast("请输入真实姓名");
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(companyEditText.getText().toString().trim()), companyLayout)) {
            showToast("请输入工作单位");
            return false;
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(deptEditText.getText().toString().trim()), deptLayout)) {
            showToast("请输入科室");
            return false;
        }
        return true;
    }

    /**
     * Reads the activity's suggestions field directly, so a list replaced in handleJson shows up
     * after notifyDataSetChanged.
     */
    class SuggestionAdapter extends BaseAdapter {
        private final AbsListView.LayoutParams itemLayoutParams;
        private final int textSize;
        private final int padding;

        public SuggestionAdapter() {
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textSize = 16;
            // The 12dp value is the vertical padding; getView doubles it to 24dp for the sides.
            padding = (int) ScreenUtils.dip2px(getApplicationContext(), 12);
        }

        @Override
        public int getCount() {
            // At most ten rows are shown; with 15 suggestions only the first 10 appear, and
            // getView is never asked for index 10 or later.
            if (suggestions.size() > 10) {
                return 10;
            }
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call; the recycled convertView is ignored.
            convertView = new TextView(DocBaseInfoActivity.this);
            convertView.setLayoutParams(itemLayoutParams);
            ((TextView) convertView).setTextColor(ContextCompat.getColor(DocBaseInfoActivity.this, R.color.color_black_333333));
            convertView.setPadding(padding * 2, padding, padding * 2, padding);
            ((TextView) convertView).setGravity(Gravity.START);
            ((TextView) convertView).setTextSize(textSize);
            ((TextView) convertView).setText(suggestions.get(position));
            return convertView;
        }
    }

}
