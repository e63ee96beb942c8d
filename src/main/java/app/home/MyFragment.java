/*
 * Shows the personal center: a header with the logged-in user's avatar, nickname and
 * unread-message badge, and groups of links loaded from the personal list endpoint. The raw list
 * JSON is stored in prefs under the user's uid plus "_personal_data". initData reads that stored
 * list as a starting point, handleJson refreshes it, and handleGeneralError falls back to it, or
 * to the CommonSettings defaults when it is missing, empty or unreadable. A single receiver
 * registered for login, logout, user info and message count broadcasts redraws the header, and
 * tapping a link opens it as a web page.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.view.AvatarView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.navigation.Navigator;

import app.helper.CommonSettings;

import app.util.EmptyChecks;

import app.model4.LinkCard;

import myadapter.PersonalListAdapter;

import app.click.OnTypedItemClickListener;

import network.HttpManager;

import response.ResponseData;

public class MyFragment extends BaseFragment implements OnTypedItemClickListener<LinkCard> {
    private RecyclerView personalRecycler;
    private AvatarView avatarView;
    private TextView nicknameView;
    private TextView msgBadge;
    private ImageView updateIcon;
    private PersonalListAdapter personalAdapter;
    /**
     * One inner list per link group; null until it is read from prefs or from the server.
     */
    private List<List<LinkCard>> personalItems;
    private String personalDataJson;

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        // Every click action here needs a login; logged-out users get a hint and the login screen.
        if (app.userInfo == null) {
            showToast("请先登录");
            Navigator.toLogin(activity);
            return;
        }
        switch (actionId) {
            case R.id.frag_my_top:
                Navigator.toAccountSecurity(app, activity);
                break;
            // Both the message entry and its badge open the message center.
            case R.id.frag_my_msg:
            case R.id.frag_my_msg_new:
                Navigator.toMsgCenter(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Only the personal list request (type 0) has a fallback. Any exception, such as
        // app.userInfo being null or JSON that does not fit the nested list type, ends in the
        // default list.
        if (requestType == 0) {
            try {
                personalDataJson = keyValueStore.getStringData(app.userInfo.getUid() + "_personal_data");
                if (EmptyChecks.noEmpty(personalDataJson)) {
                    personalItems = JSON.parseObject(personalDataJson, new TypeReference<List<List<LinkCard>>>() {
                    });
                    if (EmptyChecks.noEmptyList(personalItems)) {
                        personalAdapter.setData(personalItems);
                    } else {
                        personalAdapter.setData(CommonSettings.getDefaultPersonalData(activity));
                    }
                } else {
                    personalAdapter.setData(CommonSettings.getDefaultPersonalData(activity));
                }
            } catch (Exception e) {
                personalAdapter.setData(CommonSettings.getDefaultPersonalData(activity));
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            try {
                // The reply wraps the groups in a "list" field, and that raw string is saved under
                // the uid key before parsing, so later failures can fall back to it.
                json = JSON.parseObject(json).getString("list");
                keyValueStore.setStringData(app.userInfo.getUid() + "_personal_data", json);
                personalItems = JSON.parseObject(json, new TypeReference<List<List<LinkCard>>>() {
                });
                personalAdapter.setData(personalItems);
            } catch (Exception e) {
                personalAdapter.setData(CommonSettings.getDefaultPersonalData(activity));
            }
        }
    }

    /**
     * 刷新页面信息
     */
    private void refreshUserInfo() {
        // Logged in: the header comes from app.userInfo, and the badge is capped at "9+" (3 shows
        // "3", 12 shows "9+", 0 hides it).
        if (app.userInfo != null) {
            avatarView.display(app.userInfo.getAvatar());
            nicknameView.setText(app.userInfo.getNickname());
            updateIcon.setVisibility(View.VISIBLE);

            if (app.unusedCountG > 0) {
                msgBadge.setVisibility(View.VISIBLE);
                String text = String.valueOf(app.unusedCountG);
                if (app.unusedCountG > 9) {
                    text = "9+";
                }
                msgBadge.setText(text);
            } else {
                msgBadge.setVisibility(View.GONE);
            }
        } else {
            // Logged out: a placeholder avatar and name, a hidden badge, a cleared shared unread
            // count, and the list scrolled back to the top after the current layout pass.
            avatarView.displayRes(R.drawable.ic_upload_avatar);
            nicknameView.setText("用户昵称");
            updateIcon.setVisibility(View.GONE);
            msgBadge.setVisibility(View.GONE);
            app.unusedCountG = 0;
            personalRecycler.post(this::scrollToTop);
        }
    }

    // 获取消息数量广播接收者
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action (login, logout, user info update or message count change)
            // redraws the header the same way.
            refreshUserInfo();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my;
    }

    @Override
    protected boolean isTitleHidden() {
        return true;
    }

    @Override
    protected void initData() {
        // 注册方法广播接收者：当退出登录、登录和获取消息数量时
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("action_yxmsgcount_changed"));
        // The same receiver is registered once per action, and unregisterReceiver in onDestroy
        // removes all four registrations.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("action_login_out"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("action_userinfo_updated"));
        // Reads the stored list so the adapter built in initViews can start from it; with no user
        // or bad JSON, personalItems stays null.
        try {
            personalDataJson = keyValueStore.getStringData(app.userInfo.getUid() + "_personal_data");
            if (EmptyChecks.noEmpty(personalDataJson)) {
                personalItems = JSON.parseObject(personalDataJson, new TypeReference<List<List<LinkCard>>>() {
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initCustomViews() {
    }

    @Override
    protected void initViews() {
        avatarView = (AvatarView) find(R.id.frag_my_avatar);
        nicknameView = (TextView) find(R.id.frag_my_nickname);
        updateIcon = (ImageView) find(R.id.frag_my_nickname_iv_update);
        msgBadge = (TextView) find(R.id.frag_my_msg_new);

        personalRecycler = (RecyclerView) find(R.id.frag_my_recycle_view);
        // Built with whatever initData loaded, possibly null, until a reply or a fallback replaces
        // it.
        personalAdapter = new PersonalListAdapter(activity, personalItems);
        personalRecycler.setAdapter(personalAdapter);
        personalAdapter.setPersonalItemClickListener(this);

        click(R.id.frag_my_top);
        click(msgBadge);
        click(R.id.frag_my_msg);

        refreshUserInfo();

        sendRequest4GetPersonalData();
    }

    /**
     * 发送网络请求获取个人中心数据
     */
    public void sendRequest4GetPersonalData() {
        // The request is sent only when tryStartRequest allows it and a user is logged in;
        // otherwise the list stays as it was loaded from prefs.
        if (tryStartRequest(0, false, null)) {
            if (app.userInfo != null) {
                String url = "https://api.clinic.example/api/na/v1.0/personal/list";
                HttpParams params = new HttpParams();
                params.put("uid", app.userInfo.getUid());
                params.put("is_doctor_status", app.userInfo.getIs_doctor_status());
                HttpManager.post(url, params, 0, this);
            }
        }
    }

    @Override
    public void onItemClick(View view, int positionInList, LinkCard link) {
        Navigator.toAppWeb(activity, link.getLink(), link.getName());
    }

    private void scrollToTop() {
        personalRecycler.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver for all four actions registered in initData.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
    }
}
