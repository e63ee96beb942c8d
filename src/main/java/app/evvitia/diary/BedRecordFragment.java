/*
 * Shows a paged list of recovery log entries for one doctor and one patient, and opens the photos
 * in an entry in a zoomable pager that can save them. The static factory puts both ids into the
 * arguments bundle, and initData reads them back. initViews then hooks up child clicks and the
 * divider and sends the first request. Refresh and load-more post identical parameters and differ
 * only in the request code. Both responses are parsed as a bare JSON array of entries.
 */
package app.evvitia.diary;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BedRecordAdapter;
import app.adapter4.BeanAdapter;
import app.click.OnPositionClickListener;
import app.list.RefreshListFragment;
import app.surgery.RecoveryLog;
import image.download.ImageDownloadTask;
import imagepager.ImagePagerBuilder;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

public class BedRecordFragment extends RefreshListFragment<RecoveryLog> implements OnPositionClickListener {

    private String docId;

    private String patientId;


    /**
     * The ids go into the arguments Bundle, not into fields, so they survive the system recreating
     * the fragment; initData reads them back under the same keys.
     */
    public static BedRecordFragment INSTANCE(String docId, String patientId) {

        BedRecordFragment fragment = new BedRecordFragment();

        Bundle args = new Bundle();
        args.putString("docId", docId);
        args.putString("patientId", patientId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected void loadMore() {
        HttpParams params = new HttpParams();

        params.put("doc_id", docId);

        params.put("patient_uid", patientId);

        // page is the inherited paging counter; this method only sends its current value and does
        // not change it.
        params.put("page", page);

        // Request code 2 is the only difference from refreshData, which sends 1 with the same
        // parameters.
        HttpManager.post("https://mid-app.example/api/na/v1.0/painless/manage/bedlog/get_list", params, 2, this);
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();

        params.put("doc_id", docId);

        params.put("patient_uid", patientId);

        params.put("page", page);

        HttpManager.post("https://mid-app.example/api/na/v1.0/painless/manage/bedlog/get_list", params, 1, this);
    }

    @Override
    public void onClick(View view, int position) {
        int viewId = view.getId();

        // Each of the three image views has the row's whole URL list as its tag, so the view that
        // was tapped only decides the starting page: the first view sets no start, the second
        // starts at 1 and the third at 2.
        if (viewId == R.id.adapter_bed_record_jiv1) {
            new ImagePagerBuilder(activity)
                    .setSave(this::onSaveImage1)
                    .setMaxScale(500.0F)
                    .open((ArrayList<String>) view.getTag());

        } else if (viewId == R.id.adapter_bed_record_jiv2) {
            new ImagePagerBuilder(activity)
                    .setSave(this::onSaveImage2)
                    .setMaxScale(500.0F)
                    .setCurrent(1)
                    .open((ArrayList<String>) view.getTag());

        } else if (viewId == R.id.adapter_bed_record_jiv3) {
            new ImagePagerBuilder(activity)
                    .setSave(this::onSaveImage3)
                    .setMaxScale(500.0F)
                    .setCurrent(2)
                    .open((ArrayList<String>) view.getTag());
        }
    }

    /**
     * The page position is not used; each save route hands the download to the given downloader
     * and reports through the shared saveCallback.
     */
    private void onSaveImage1(int pos, ImageDownloadTask.Downloader downloader) {
        downloader.download(saveCallback);
    }

    private void onSaveImage2(int pos, ImageDownloadTask.Downloader downloader) {
        downloader.download(saveCallback);
    }

    private void onSaveImage3(int pos, ImageDownloadTask.Downloader downloader) {
        downloader.download(saveCallback);
    }

    /**
     * One callback is shared by all three save handlers: it shows a failure toast, or a toast that
     * includes the saved file path.
     */
    ImageDownloadTask saveCallback = new ImageDownloadTask() {
        @Override
        public void onError() {
            showToast("图片保存失败");
        }

        @Override
        public void onSuccess(String path) {
            showToast("图片已保存到" + path);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // With no arguments, both ids stay null and the requests are sent with null values.
        if (args != null) {
            docId = args.getString("docId");
            patientId = args.getString("patientId");
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Taps on the images inside a row come back to onClick above.
        adapter.setOnChildClickListener(this);

        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity,
                R.dimen.x1,
                R.drawable.divider_x1_e5e5e5_inset_x40));

        // The first page is loaded here directly, because isRefreshEnabled returns false and there
        // is no pull-to-refresh to start it.
        refreshData();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void setupEmptyView() {

    }

    @Override
    protected BeanAdapter<RecoveryLog> createAdapter() {
        return new BedRecordAdapter(activity);
    }

    @Override
    protected List<RecoveryLog> parseMoreList(String json) {
        // Unlike the chat and scale lists, this response is taken to be the array itself, with no
        // wrapping object holding a list field.
        return JSON.parseArray(json, RecoveryLog.class);
    }

    @Override
    protected List<RecoveryLog> parseRefreshList(String json) {
        return JSON.parseArray(json, RecoveryLog.class);
    }
}
