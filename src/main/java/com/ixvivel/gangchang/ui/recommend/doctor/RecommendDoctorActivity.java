/*
 * Lets the user look up a doctor by phone number and hand the chosen doctor back to the screen
 * that opened this one. The search button and the keyboard's search action both lead to search(),
 * which posts the user's uid and the trimmed phone number as request type 0. handleJson reads the
 * "list" array from the reply and either fills the adapter or swaps the list for an empty view
 * asking the user to recheck the number. Tapping a row, or its send control, returns that one
 * doctor under "doctorInfo" with RESULT_OK and closes the screen.
 */
package com.ixvivel.gangchang.ui.recommend.doctor;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.recommend.doctor.RecommendDoctorInfo;
import com.ixvivel.libs.views.TipsEditText;

import java.util.ArrayList;
import java.util.List;

import app.util.EmptyChecks;

import app.doctor.adapter.RecommendDoctorAdapter;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

import androidx.core.content.ContextCompat;

import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;

public class RecommendDoctorActivity extends BaseActivity implements OnTypedPositionClickListener<RecommendDoctorInfo>, OnTypedItemClickListener<RecommendDoctorInfo> {
    private TipsEditText searchEdit;
    private RecyclerView recyclerView;
    private RecommendDoctorAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Comes from the "titleName" intent extra; setupTitle falls back to a fixed default when it is
     * null or empty.
     */
    private String titleName;

    @Override
    protected int getLayoutId() {
        return R.layout.act_recommend_doctor_layout;
    }

    @Override
    protected void initData() {
        titleName = getIntent().getStringExtra("titleName");
    }

    @Override
    protected void initViews() {
        emptyLayout = find(R.id.view_base_empty);
        recyclerView = find(R.id.act_common_rv);
        searchEdit = find(R.id.view_common_et_search);
        // The hint is also the toast shown by search() when the field is empty, so changing this
        // text changes that message too.
        searchEdit.setHint("请输入要推荐的医生的手机号码");
        click(R.id.view_common_tv_search);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new RecommendDoctorAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemBeanClickListener(this);
        adapter.setOnChildBeanClickListener(this);

        // Only digits can be typed, since the lookup is by phone number.
        searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the IME search action and a hardware search key; event is null for
            // plain IME actions, hence the null check. Returning true consumes the action so no
            // other handler sees it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                search();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void setupTitle() {
        if (TextUtils.isEmpty(titleName)) {
            titleName = "搜索医生";
        }
        titleView.setTitle(titleName)
                .addLeftImg();
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.view_common_tv_search) {
            search();
        }
    }

    private void search() {
        // Trimmed so that input made only of spaces counts as empty and never reaches the server.
        String trim = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            showToast(searchEdit.getHint().toString());
            return;
        }
        // Request type 0 here matches the type passed to HttpManager.post and to
        // handleBaseJsonException, so replies and errors stay tied to this search.
        if (tryStartRequest(0, true, "正在查找，请稍候...")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("phone", trim);
            HttpManager.post("https://api.example/api/na/v1.0/server/doctor", params, 0, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        try {
            // A reply that cannot be parsed throws, and the catch sends it to
            // handleBaseJsonException with the same request type 0.
            JSONObject object = JSON.parseObject(json);
            List<RecommendDoctorInfo> list = JSON.parseArray(object.getString("list"), RecommendDoctorInfo.class);
            // On an empty result the adapter is not cleared, only hidden, so rows from an earlier
            // search stay in it until the next non-empty result.
            if (EmptyChecks.isEmptyList(list)) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                showEmptyView();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setData(list);
            }
        } catch (Exception e) {
            handleBaseJsonException(0);
        }
    }

    /**
     * Fills the two text views of the empty layout with a "no result, check the number" message,
     * makes the second line visible and sets both to the same dark color.
     */
    private void showEmptyView() {
        TextView emptyTV = find(R.id.view_base_empty_tv);
        TextView second = find(R.id.view_base_empty_tv_second);
        emptyTV.setText("查询无结果！");
        second.setText("请核实输入的手机号码，再试！");
        second.setVisibility(View.VISIBLE);
        second.setTextColor(ContextCompat.getColor(RecommendDoctorActivity.this, R.color.color_black_333333));
        emptyTV.setTextColor(ContextCompat.getColor(RecommendDoctorActivity.this, R.color.color_black_333333));
    }

    @Override
    public void onClick(View view, int position, RecommendDoctorInfo bean) {
        // Only the send control in a row returns a result; clicks on other children of the row are
        // ignored here.
        if (view.getId() == R.id.adapter_recommend_doctor_tv_send) {//推荐
            ArrayList<RecommendDoctorInfo> list = new ArrayList<>();
            list.add(bean);
            Intent intent = new Intent();
            // putParcelableArrayListExtra takes an ArrayList, so the single doctor is wrapped in a
            // one-element list; RecommendDoctorInfo therefore has to be Parcelable.
            intent.putParcelableArrayListExtra("doctorInfo", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position, RecommendDoctorInfo bean) {
        ArrayList<RecommendDoctorInfo> list = new ArrayList<>();
        list.add(bean);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("doctorInfo", list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
