/*
 * Shows a paged list of transfer science items with a tips text above them. Refresh and load-more
 * post to the same endpoint as request types 1 and 2. Each response's "list" array feeds the
 * base-class adapter. Only the refresh response also reads "transfer_des" and passes it to the
 * adapter. Tapping an item with a link opens it as an in-app web page.
 */
package app.science;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import androidx.core.content.ContextCompat;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import app.science.adapter.ScienceEducationAdapter;
import network.HttpManager;

public class TransferScienceFragment extends RefreshListFragment<ScienceBean> {

    @Override
    protected void loadMore() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            // Assumes a logged-in user, since app.userInfo is dereferenced without a null check.
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/academic/transfer_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/academic/transfer_list", params, 1, this);
        }
    }

    public static TransferScienceFragment getInstance() {
        return new TransferScienceFragment();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        return new ScienceEducationAdapter(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The top padding with clipping off lets rows scroll under the padding. Loading starts at
        // once, behind the loading state.
        contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_f4f4f4));
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0);
        showStateLoading();
        refreshData();
    }

    @Override
    protected List<ScienceBean> parseRefreshList(String jsonResult) {
        // The tips come only from the refresh response, so load-more pages keep the first page's
        // text.
        String scienceEducationTips = JSON.parseObject(jsonResult).getString("transfer_des");
        List<ScienceBean> parseArray = JSON.parseArray(JSON.parseObject(jsonResult).getString("list"),
                ScienceBean.class);
        ((ScienceEducationAdapter) adapter).setScienceEducationTips(scienceEducationTips);

        return parseArray;
    }

    @Override
    protected List<ScienceBean> parseMoreList(String jsonResult) {
        return JSON.parseArray(JSON.parseObject(jsonResult).getString("list"),
                ScienceBean.class);
    }

    @Override
    public void onItemClick(View v, int position, ScienceBean data) {

        // Handles the click alone without calling super.onItemClick, and opens the link with a
        // null title. An item with no link does nothing.
        if (data != null && !TextUtils.isEmpty(data.getLink())) {
            Navigator.toAppWeb(activity, data.getLink(), null);
        }
    }
}
