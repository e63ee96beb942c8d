/*
 * Lists recommended science items of one type and lets the user pick one to hand back to the
 * calling activity. Type and button text come from the fragment arguments. Refresh and load-more
 * post to the same endpoint and read its "list" array. A pick from the send button, or a result
 * from a web page opened on item click, is returned as a one-item "selectScience" list with
 * RESULT_OK before the activity finishes.
 */
package app.science;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.gangchang.ui.AppWebActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import activityresult.ActivityResultHelper;
import app.adapter4.BeanAdapter;
import androidx.core.content.ContextCompat;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import app.science.adapter.RecommendScienceAdapter;
import network.HttpManager;

public class ScienceListFragment extends RefreshListFragment<ScienceBean> {

    private String type;
    private String actionText;

    /**
     * Pass these values through this factory, since readArguments reads them back from the
     * arguments Bundle under the same keys.
     */
    public static ScienceListFragment newInstance(String type, String actionText) {
        Bundle args = new Bundle();
        ScienceListFragment fragment = new ScienceListFragment();
        args.putString("type", type);
        args.putString("actionText", actionText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // This override replaces the base call, so readArguments runs super.initData itself.
        readArguments();
    }

    @Override
    protected void loadMore() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            // Assumes a logged-in user, since app.userInfo is dereferenced without a null check.
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            // The type from the arguments filters the list, and it is still null if no arguments
            // were set.
            params.put("type", type);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/science/recommend_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            params.put("type", type);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/science/recommend_list", params, 1, this);
        }
    }

    protected void readArguments() {
        super.initData();
        // Without arguments, type and actionText keep their null defaults.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            actionText = getArguments().getString("actionText");

        }
    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        // Depends on actionText having been read before the adapter is created.
        return new RecommendScienceAdapter(activity, actionText);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_f4f4f4));
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0);
        showStateLoading();
        refreshData();
    }

    @Override
    protected List<ScienceBean> parseRefreshList(String jsonResult) {
        // Refresh and load-more both use the "list" array, so paging works the same as the first
        // page.
        return JSON.parseArray(JSON.parseObject(jsonResult).getString("list"),
                ScienceBean.class);
    }

    @Override
    protected List<ScienceBean> parseMoreList(String jsonResult) {
        return JSON.parseArray(JSON.parseObject(jsonResult).getString("list"),
                ScienceBean.class);
    }

    @Override
    public void onClick(View v, int position, ScienceBean data) {
        super.onClick(v, position, data);
        if (v.getId() == R.id.adapter_recommend_science_tv_send) {

            // Even a single pick is wrapped in a list, because the caller reads a parcelable
            // ArrayList under "selectScience".
            ArrayList<ScienceBean> selectScienceList = new ArrayList<>();
            selectScienceList.add(data);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectScience", selectScienceList);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onItemClick(View v, int position, ScienceBean data) {
        super.onItemClick(v, position, data);
        if (data != null && !TextUtils.isEmpty(data.getLink())) {
            if (!data.getLink().startsWith("aigc://")) {
                Intent intent = new Intent(activity, AppWebActivity.class);
                String link = data.getLink();
                // Adds the isclinic flag with the right separator. For example, "page" becomes
                // "page?isclinic=1", and "page?id=5" becomes "page?id=5&isclinic=1".
                intent.putExtra("link", link + (link.contains("?") ? "&" : "?") + "isclinic=1");
                ActivityResultHelper.with(activity).startForResult(intent,
                        new ActivityResultHelper.ResultCallback() {
                            @Override
                            public void onResultOK(int requestCode, Intent data) {
                                // Inside this callback, data is the returned Intent, which hides
                                // the clicked bean of the outer method.
                                ArrayList<ScienceBean> selectScienceList = new ArrayList<>();
                                // The "data" extra is URL-decoded as UTF-8 and parsed as one
                                // ScienceBean. If the extra is missing or fails to parse, the
                                // exception is printed and the list stays empty.
                                try {
                                    selectScienceList.add(
                                            JSON.parseObject(
                                                            URLDecoder.decode(data.getStringExtra("data"),
                                                                    "utf-8"),
                                                            ScienceBean.class));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The returned Intent is reused as this activity's result. OK and
                                // finish run even when parsing failed, so the caller can get an
                                // empty list.
                                data.putParcelableArrayListExtra("selectScience", selectScienceList);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            }

                            @Override
                            public void onResultCancel(int requestCode) {

                            }
                        });
            } else {
                Navigator.toAppWeb(activity, data.getLink(), data.getTitle());
            }
        }
    }
}
