/*
 * Lists past group notices, using BaseRefreshActivity for paging. The base calls refreshData and
 * loadMoreData and feeds the responses to parseData and parseMoreData. Both requests send the same
 * page and limit and differ only in request type, 1 for refresh and 2 for load-more. Row taps can
 * resend a notice by reopening the add screen with the recorded patients, open a linked article,
 * or preview one of three images. emptyView is shown by showEmptyState and hidden again by
 * showStateContentView.
 */
package com.ixvivel.gangchang.ui.workbench.groupnotice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter4.BeanAdapter;

import app.bean.ConsultPostBean;

import app.navigation.Navigator;

import com.lzy.okgo.model.HttpParams;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;

import imagepager.ImagePagerBuilder;

import network.HttpManager;

import patient.adapter.GroupNoticeRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.recycler.decoration.ItemDivider;

//群发记录Activity,群发记录
public class GroupNoticeRecordsActivity extends BaseRefreshActivity<ConsultPostBean> {
    /**
     * Looked up in initViews, so showEmptyState and showStateContentView depend on initViews
     * having run.
     */
    private View emptyView;

    /*查看图片*/
    private void previewImages(ConsultPostBean data, int position) {
        ArrayList<String> images = new ArrayList<>(data.getImgls());
        ImagePagerBuilder builder = new ImagePagerBuilder(this);
        // Opens the pager on the tapped image's index and allows zooming up to 500x.
        builder.setSubSamping().setMaxScale(500.0F).setCurrent(position).showCurrent().open(images);
    }

    @Override
    protected void loadMoreData() {
        HttpParams params=new HttpParams();
        params.put("page",page);
        params.put("limit",pageSize);
        HttpManager.post("https://app.example/api/na/v1.0/pushmsg/d2p/get_list",params,2,this);
    }

    @Override
    protected void refreshData() {
        HttpParams params=new HttpParams();
        params.put("page",page);
        params.put("limit",pageSize);
        HttpManager.post("https://app.example/api/na/v1.0/pushmsg/d2p/get_list",params,1,this);
    }

    @Override
    protected void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.view_base_empty_tv)).setText("暂无群发记录");
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x40));

        emptyView = find(R.id.view_base_empty);

        // This layout has an add button that is hidden on this screen.
        find(R.id.act_group_notice_records_add).setVisibility(View.GONE);
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("群发记录");
    }

    @Override
    protected BeanAdapter<ConsultPostBean> createAdapter() {
        return new GroupNoticeRecordAdapter(this);
    }

    @Override
    protected List<ConsultPostBean> parseMoreData(String json) {
        // The response body is parsed directly as an array of records.
        return JSON.parseArray(json, ConsultPostBean.class);
    }

    @Override
    protected List<ConsultPostBean> parseData(String json) {
        return JSON.parseArray(json, ConsultPostBean.class);
    }

    @Override
    public void showStateContentView() {
        super.showStateContentView();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v, int position, ConsultPostBean data) {
        super.onClick(v, position, data);
        if (v.getId() == R.id.adapter_group_notice_record_again) {//再次发送
            String patient_ids = "";
            // Ids and names are each joined with a trailing comma, which is then cut off, e.g.
            // ["3","7"] gives "3,7," and then "3,7".
            for (String id : data.getPatient_ids()) {
                patient_ids = patient_ids + id + ",";
            }
            String patient_name = "";
            for (String name : data.getPatient_name()) {
                patient_name = patient_name + name + ",";
            }

            Navigator.toGroupNoticeAdd(this, patient_ids.substring(0, patient_ids.length() - 1), data.getPatient_num(), patient_name.substring(0, patient_name.length() - 1));
        } else if (v.getId() == R.id.adapter_group_notice_record_layout_science) {//文章
            Navigator.toAppWeb(this, data.getScience().getLink(), null);
        } else if (v.getId() == R.id.adapter_group_notice_record_img1) {//查看大图
            // Each of the three thumbnail views opens the pager at its own index: 0, 1 or 2.
            previewImages(data, 0);
        } else if (v.getId() == R.id.adapter_group_notice_record_img2) {//查看大图
            previewImages(data, 1);
        } else if (v.getId() == R.id.adapter_group_notice_record_img3) {//查看大图
            previewImages(data, 2);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_notice_records;
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load right after creation, without waiting for a pull gesture.
        refreshData();
    }
}
