/*
 * Pages through a patient's scale assessment records, with the patient uid as the only request
 * filter. The factory stores the uid under "pUid", initData reads it back, and initViews adds the
 * divider and sends the first request. Both parsers unwrap the list field of a response object.
 */
package app.evvitia.diary;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;

import app.adapter.MedicalScaleAdapter;
import app.list.RefreshListFragment;
import app.surgery.RecordMeta;
import app.adapter4.BeanAdapter;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class ScaleLogFragment extends RefreshListFragment<RecordMeta>{

    private String patientUid;

    /**
     * The key "pUid" has to match the one initData reads.
     */
    public static ScaleLogFragment INSTANCE(String patientUid) {

        ScaleLogFragment fragment = new ScaleLogFragment();

        Bundle args = new Bundle();
        args.putString("pUid", patientUid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadMore() {
        HttpParams params = new HttpParams();

        params.put("p_uid", patientUid);

        params.put("page", page);

        // Request code 2 marks this as a load-more; refreshData sends the same parameters with
        // code 1.
        HttpManager.post("https://mid-app.example/api/na/v1.0/medical/scale/get_logs", params, 2, this);
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();

        params.put("p_uid", patientUid);

        params.put("page", page);

        HttpManager.post("https://mid-app.example/api/na/v1.0/medical/scale/get_logs", params, 1, this);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // The key must match the one written by INSTANCE.
        patientUid = args.getString("pUid");
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity,
                R.dimen.x1,
                R.drawable.divider_x1_e5e5e5_inset_x40));

        refreshData();
    }

    @Override
    protected List<RecordMeta> parseMoreList(String json) {
        // Both parsers are identical: they read the list field of the response object and turn it
        // into records.
        return JSON.parseArray(JSON.parseObject(json).getString("list"), RecordMeta.class);
    }

    @Override
    protected List<RecordMeta> parseRefreshList(String json) {
        return JSON.parseArray(JSON.parseObject(json).getString("list"), RecordMeta.class);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Unlike the other lists, this class does not override isRefreshEnabled, so the base class
     * keeps its own setting.
     */
    protected void setupEmptyView() {

    }

    @Override
    protected BeanAdapter<RecordMeta> createAdapter() {
        return new MedicalScaleAdapter(activity);
    }
}
