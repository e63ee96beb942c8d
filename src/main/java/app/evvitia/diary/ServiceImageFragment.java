/*
 * Shows the picture messages of one service session in rows grouped by day, and opens any picture
 * in a pager that spans every picture loaded so far. Each adapter item is a list of messages from
 * the same day. parseRefreshList builds these groups from the first page and resets imageList.
 * parseMoreList continues the grouping by comparing the last loaded message with the new ones and
 * merges the result into the adapter's data. imageList holds the same messages as one flat list in
 * load order, which is the order the pager pages through.
 */
package app.evvitia.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ChatImageListAdapter;
import app.adapter4.BeanAdapter;
import app.helper.TimeUtil;
import app.list.RefreshListFragment;
import app.surgery.ChatMessage;
import app.util.EmptyChecks;
import image.download.ImageDownloadTask;
import imagepager.ImagePagerBuilder;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

public class ServiceImageFragment extends RefreshListFragment<List<ChatMessage>> {

    private String serviceId;
    private String serviceType;

    // 已加载的全部图片，用于大图浏览
    private ArrayList<ChatMessage> imageList;

    public static ServiceImageFragment INSTANCE(String serviceId, String serviceType) {
        ServiceImageFragment fragment = new ServiceImageFragment();

        Bundle args = new Bundle();
        args.putString("serviceId", serviceId);
        args.putString("serviceType", serviceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The URL list is rebuilt from imageList on every tap, and indexOf finds the start page.
     * Example: with three pictures loaded, tapping the second opens the pager at index 1.
     */
    private void onImageClick(View view, int viewType, ChatMessage chatMessage) {
        ArrayList<String> items = new ArrayList<>(imageList.size());

        for (ChatMessage message : imageList) {
            items.add(message.getUrl());
        }

        new ImagePagerBuilder(activity)
                .setSave(this::onSaveImage)
                .setMaxScale(500.0F)
                .setCurrent(imageList.indexOf(chatMessage))
                .open(items);

    }

    private void onSaveImage(int pos, ImageDownloadTask.Downloader downloader) {
        downloader.download(saveCallback);
    }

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
    protected void loadMore() {
        HttpParams params = new HttpParams();

        params.put("service_id", serviceId);

        params.put("service_type", serviceType);

        // The picture filter restricts the results to image messages, so every item parsed here
        // has a URL to show.
        params.put("msg_type", "picture");

        params.put("page", page);

        params.put("limit", "20");

        // Request code 2 is the only difference from refreshData, which sends code 1.
        HttpManager.post("https://mid-app.example/api/na/v1.0/conv/chat/get_chatls_by_service", params, 2, this);
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();

        params.put("service_id", serviceId);

        params.put("service_type", serviceType);

        params.put("msg_type", "picture");

        params.put("page", page);

        params.put("limit", "20");

        HttpManager.post("https://mid-app.example/api/na/v1.0/conv/chat/get_chatls_by_service", params, 1, this);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            serviceId = args.getString("serviceId");
            serviceType = args.getString("serviceType");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity,
                R.dimen.x1,
                R.drawable.divider_x1_e5e5e5_inset_x40));

        // With no service id, the empty state is shown and no request is sent.
        if (TextUtils.isEmpty(serviceId)) {
            showStateEmpty();
        } else {
            refreshData();
        }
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
    protected BeanAdapter<List<ChatMessage>> createAdapter() {
        ChatImageListAdapter imageAdapter = new ChatImageListAdapter(activity);
        // Picture taps reach onImageClick through this adapter listener rather than through a
        // child click listener.
        imageAdapter.setImgBigClickListener(this::onImageClick);
        return imageAdapter;
    }

    @Override
    protected List<List<ChatMessage>> parseMoreList(String json) {

        String list = JSON.parseObject(json).getString("list");

        List<ChatMessage> chatMessages = JSON.parseArray(list, ChatMessage.class);

        // This is the adapter's own list, not a copy, so the edits below change the adapter's
        // items directly.
        List<List<ChatMessage>> dataList = adapter.getDatas();

        if (EmptyChecks.noEmptyList(chatMessages)) {

            // New messages are appended in the same order as the groups below, so the pager order
            // follows the on-screen order.
            imageList.addAll(chatMessages);

            if (EmptyChecks.noEmptyList(dataList)) {
                // 取最后一组的最后一个，不同一天则新建分组
                if (TimeUtil.differenceDays(dataList.get(dataList.size() - 1).get(dataList.get(dataList.size() - 1).size() - 1)
                        .getMsg_time(), chatMessages.get(0).getMsg_time()) != 0) {
                    // Example: the last loaded message is on day D and the first new one on day
                    // D+1, so a new group is opened; if both are on day D, the message joins the
                    // last group.
                    dataList.add(new ArrayList<ChatMessage>() {{
                        add(chatMessages.get(0));
                    }});
                } else {
                    dataList.get(dataList.size() - 1).add(chatMessages.get(0));
                }

                if (chatMessages.size() > 1) {
                    // Each further message is compared with the one before it in this page; a
                    // change of day opens a new group before the message is added, so no group is
                    // left empty.
                    for (int i = 1; i < chatMessages.size(); i++) {
                        if (TimeUtil.differenceDays(chatMessages.get(i - 1).getMsg_time(), chatMessages.get(i).getMsg_time()) != 0) {
                            dataList.add(new ArrayList<>());
                        }
                        dataList.get(dataList.size() - 1).add(chatMessages.get(i));
                    }
                }

                // 返回新列表，并清空适配器原有数据
                List<List<ChatMessage>> newDataList = new ArrayList<>(dataList);
                // dataList is the adapter's own list, edited in place. The copy already holds the
                // old and new groups, so the original is cleared and the list told so.
                adapter.getDatas().clear();
                adapter.notifyDataSetChanged();
                return newDataList;

            } else {
                // When the adapter holds nothing yet, the page is grouped from scratch, which also
                // replaces imageList with this page alone.
                return parseRefreshList(json);
            }
        }

        // An empty or missing list gives null, and no groups or images are added.
        return null;
    }

    @Override
    protected List<List<ChatMessage>> parseRefreshList(String json) {
        List<ChatMessage> chatMessages = JSON.parseArray(
                JSON.parseObject(json).getString("list"), ChatMessage.class);
        // imageList is rebuilt on every refresh, so the pager never keeps pictures from earlier
        // loads; a null parse result gives an empty list.
        imageList = chatMessages == null ? new ArrayList<>() : new ArrayList<>(chatMessages);

        if (EmptyChecks.noEmptyList(chatMessages)) {

            // 按日期分组
            List<List<ChatMessage>> dataList = new ArrayList<>();

            // The first message always opens the first group.
            dataList.add(new ArrayList<ChatMessage>() {{
                add(chatMessages.get(0));
            }});

            if (chatMessages.size() > 1) {

                for (int i = 1; i < chatMessages.size(); i++) {
                    // Example: messages on days D, D and D+1 give the groups [[m0, m1], [m2]].
                    if (TimeUtil.differenceDays(chatMessages.get(i - 1).getMsg_time(), chatMessages.get(i).getMsg_time()) != 0) {
                        dataList.add(new ArrayList<>());
                    }
                    dataList.get(dataList.size() - 1).add(chatMessages.get(i));
                }
            }

            return dataList;
        }
        // No messages gives null rather than an empty list of groups.
        return null;
    }
}
