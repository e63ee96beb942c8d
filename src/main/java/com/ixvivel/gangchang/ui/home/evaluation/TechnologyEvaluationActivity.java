/*
 * Fetches a list of technology result evaluations grouped under category headings, shows it, and
 * opens a detail screen for a tapped entry. initViews binds the views, tints the view from
 * stateView.getView(3), shows loading and calls loadList. The reply arrives in handleJson as
 * request type 0, and a failure in handleGeneralError, whose error state offers a retry. The
 * parsed SkillList is kept in evaluationData so the button and description taps can later open the
 * config's web links.
 */
package com.ixvivel.gangchang.ui.home.evaluation;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.textview.JkyTextView;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;

import app.util.EmptyChecks;

import app.evaluation.adapter.TechnologyEvaluationAdapter;

import app.talent.model.SkillList;
import app.talent.model.SkillCategory;
import app.talent.model.SkillDetail;

import com.lzy.okgo.model.HttpParams;

import app.click.OnTypedItemClickListener;

import app.adapter4.BeanAdapter;

import app.model.UserProfile;

import network.HttpManager;

import response.ResponseData;

/**
 * 科技成果评价
 */
public class TechnologyEvaluationActivity extends BaseActivity implements OnTypedItemClickListener<SkillDetail> {
    private RecyclerView listView;
    private TextView titleView5, descView;
    private JkyTextView btnView;
    /**
     * Null until the first successful parse; the click branches check it, so taps before the reply
     * arrive are ignored.
     */
    private SkillList evaluationData;

    /**
     * Sends only when tryStartRequest lets type 0 start, and tags the request with the same type 0
     * that handleJson filters on. Without app.userInfo no uid is sent.
     */
    private void loadList() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            UserProfile info = app.userInfo;
            if (info != null) {
                params.put("uid", info.getUid());
            }
            HttpManager.post("https://api.service.example/api/na/v1.0/talent/result_list", params, 0, this);
        }
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.title_iv_right) {
            //分享


        } else if (resId == R.id.view_net_error_tv_button) {
            // Retry: loading is shown again before the request is reissued.
            showStateLoading();
            loadList();
        }else if (resId == R.id.act_technology_evaluation_tv_btn) {
            // Opens the btn url only when config, btn and a non-empty url are all present.
            if (evaluationData != null && evaluationData.getConfig() != null
                    && evaluationData.getConfig().getBtn() != null
                    && EmptyChecks.noEmpty(evaluationData.getConfig().getBtn().getUrl())) {
                Navigator.toAppWeb(this, evaluationData.getConfig().getBtn().getUrl(), "");
            }
        } else if (resId == R.id.act_technology_evaluation_tv_des) {
            // Opens the config url only when it is non-empty, matching the case in which the
            // description shows the [详情] marker.
            if (evaluationData != null && evaluationData.getConfig() != null){
                if (EmptyChecks.noEmpty(evaluationData.getConfig().getUrl())) {
                    Navigator.toAppWeb(this, evaluationData.getConfig().getUrl(), "");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_technology_evaluation_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("科技成果评价");

    }

    @Override
    protected void initViews() {

        // The view at index 3 gets this screen's background and white loading text. Each lookup is
        // null-checked, so a missing view just skips the tint.
        if (stateView != null) {
            View loadingView = stateView.getView(3);
            if (loadingView != null) {
                loadingView.setBackgroundColor(0xFF338351);
                TextView text = loadingView.findViewById(R.id.loading_text);
                if (text != null) text.setTextColor(Color.WHITE);
            }
        }
        listView = find(R.id.act_technology_evaluation_rv_list);
        titleView5 = find(R.id.act_technology_evaluation_tv_title);
        descView = find(R.id.act_technology_evaluation_tv_des);
        btnView = find(R.id.act_technology_evaluation_tv_btn);

        // Both views are registered for clicks; doClickAction handles each of their ids.
        click(btnView);
        click(descView);

        showStateLoading();
        loadList();

    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        showStateError();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {

        if (requestType == 0) {
            // Parsed straight from the raw json; responseData and isCache are not used.
            evaluationData = JSON.parseObject(json, SkillList.class);
            if (evaluationData != null) {
                if (evaluationData.getConfig() != null){
                    titleView5.setText(Html.fromHtml(evaluationData.getConfig().getTitle()));
                    String desc;
                    // With des "Intro" and a url, the text becomes "Intro <font
                    // color='#F07B34'>[详情]</font>"; with no url, it is just "Intro".
                    if (EmptyChecks.noEmpty(evaluationData.getConfig().getUrl())) {
                        desc = String.format("%s %s", evaluationData.getConfig().getDes(), "<font color='#F07B34'>[详情]</font>");
                    } else {
                        desc = evaluationData.getConfig().getDes();
                    }
                    descView.setText(Html.fromHtml(desc));

                    //分享信息
                    if (evaluationData.getConfig().getShare_info() != null){
                        titleView.addRightImg(R.drawable.ic_share_black);
                    }

                    // The button is shown with the server's text when a btn object exists, and
                    // hidden otherwise.
                    if (evaluationData.getConfig().getBtn() != null){
                        btnView.setVisibility(View.VISIBLE);
                        btnView.setText(evaluationData.getConfig().getBtn().getText());
                    }else {
                        btnView.setVisibility(View.GONE);
                    }
                }
                // Flattens categories into one list: a synthetic SkillDetail of type "title" per
                // category, then that category's details. Categories with 1 and 3 details give 2 +
                // 4 = 6 items.
                List<SkillDetail> lists = new ArrayList<>();
                for (SkillCategory category: evaluationData.getList()) {
                    SkillDetail title = new SkillDetail();
                    title.setTitle(category.getTitle());
                    title.setType("title");
                    lists.add(title);
                    lists.addAll(category.getDetails());
                }

                // A new adapter per reply replaces the previous one; item clicks return to
                // onItemClick here.
                BeanAdapter<SkillDetail> mAdapter = new TechnologyEvaluationAdapter(this, lists);
                mAdapter.setOnItemBeanClickListener(this);
                listView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, SkillDetail bean) {
        // Opens the technology detail with only the tapped entry's id.
        Navigator.toTechnologyDetail(this, bean.getId());
    }
}
