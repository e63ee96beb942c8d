/*
 * Lists the chat messages of one service session page by page, with an optional text-only filter.
 * Image messages open in a zoomable pager, and tapping a message jumps into the conversation at
 * that point. The factory stores the account, the service id and type, the session type and the
 * filter flag, and initData reads them back. initViews shows the empty state when there is no
 * service id and otherwise loads the first page. parseRefreshList also records team_status, which
 * onItemClick uses to choose the target screen, so the choice depends on a refresh response having
 * been parsed.
 */
package app.evvitia.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

import app.adapter.ChatAdapter;
import app.adapter4.BeanAdapter;
import app.click.OnPositionClickListener;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import app.surgery.ChatMessage;
import image.download.ImageDownloadTask;
import imagepager.ImagePagerBuilder;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

public class ChatRecordFragment extends RefreshListFragment<ChatMessage> implements OnPositionClickListener {

    private String account;
    private String serviceId;
    private String serviceType;
    private SessionTypeEnum sessionType;
    /**
     * A value of 1 limits the requests to text messages; any other value sends no msg_type, so
     * messages of every type come back.
     */
    private int messageType;
    private String teamStatus;

    public static ChatRecordFragment INSTANCE(String account, String serviceId, String serviceType, SessionTypeEnum sessionType, int type) {

        ChatRecordFragment fragment = new ChatRecordFragment();

        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("serviceId", serviceId);
        args.putString("serviceType", serviceType);
        args.putSerializable("sessionTypeEnum", sessionType);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadMore() {
        HttpParams params = new HttpParams();
        params.put("service_id", serviceId);

        params.put("service_type", serviceType);

        // Example: INSTANCE(..., 1) adds msg_type=text, while INSTANCE(..., 0) leaves the field
        // out.
        if (messageType == 1) {
            params.put("msg_type", "text");
        }

        params.put("page", page);

        // Page size is fixed at 20 and sent as a string.
        params.put("limit", "20");

        // Request code 2 marks a load-more; refreshData sends the same parameters with code 1.
        HttpManager.post("https://mid-app.example/api/na/v1.0/conv/chat/get_chatls_by_service", params, 2, this);
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();

        params.put("service_id", serviceId);

        params.put("service_type", serviceType);

        if (messageType == 1) {
            params.put("msg_type", "text");
        }

        params.put("page", page);

        params.put("limit", "20");

        HttpManager.post("https://mid-app.example/api/na/v1.0/conv/chat/get_chatls_by_service", params, 1, this);
    }

    @Override
    public void onClick(View view, int position) {
        int viewId = view.getId();
        // An image message's view has a single URL string as its tag, so the pager opens just that
        // one picture.
        if (viewId == R.id.adapter_chat_type_image) {
            new ImagePagerBuilder(activity)
                    .setSave(this::onSaveImage)
                    .setMaxScale(500.0F)
                    .open((String) view.getTag());
        }
    }

    /**
     * The page position is ignored; the given downloader does the save and saveCallback reports
     * the result.
     */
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
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // With no arguments, serviceId stays null, so initViews shows the empty state instead of
        // sending a request, and messageType stays 0, which means no filter.
        if (args != null) {
            account = args.getString("account");
            serviceId = args.getString("serviceId");
            serviceType = args.getString("serviceType");
            sessionType = (SessionTypeEnum) args.getSerializable("sessionTypeEnum");
            messageType = args.getInt("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setOnChildClickListener(this);
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity,
                R.dimen.x1,
                R.drawable.divider_x1_e5e5e5_inset_x40));

        // TextUtils.isEmpty is true for both null and "", and either one skips the network call.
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
    protected BeanAdapter<ChatMessage> createAdapter() {
        return new ChatAdapter(activity);
    }

    @Override
    protected List<ChatMessage> parseMoreList(String json) {
        // The response is an object whose list field holds the messages; team_status is not read
        // here, so the value from the last refresh stays in place.
        JSONObject object = JSON.parseObject(json);

        return JSON.parseArray(object.getString("list"), ChatMessage.class);
    }

    @Override
    protected List<ChatMessage> parseRefreshList(String json) {
        JSONObject object = JSON.parseObject(json);

        // Kept for onItemClick; if the field is missing this is null, which takes the same branch
        // as any status other than "normal".
        teamStatus = object.getString("team_status");

        return JSON.parseArray(object.getString("list"), ChatMessage.class);
    }

    @Override
    public void onItemClick(View view, int position, ChatMessage item) {
        super.onItemClick(view, position, item);
        // A "normal" team status opens the live chat screen, and anything else opens the history
        // screen. Both receive the tapped message's msg_time minus one as the anchor time.
        if (TextUtils.equals("normal", teamStatus)) {
            Navigator.toMsgChat(activity, account, sessionType, item.getMsg_time() - 1L);
        } else {
            Navigator.toMsgChatHistory(activity, account, sessionType, item.getMsg_time() - 1L);
        }
        // The hosting activity is closed after navigating, so going back does not return to this
        // list.
        activity.finish();
    }
}
