/*
 * Feeds chat-room messages into a RecyclerView and picks a layout per message. In portrait, a
 * message whose sender account equals "zhgcys" plus the current user's uid uses the right-hand
 * layout, and every other message uses the left-hand one. In landscape, every row uses one layout
 * with the sender shown inline. The current user profile gates everything: until it is set,
 * through the first constructor or setUserInfo, the list reports no rows, so the type and bind
 * methods, which read userInfo, are never reached.
 */
package app.live;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveChatRoom;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model.UserProfile;

public class LiveChatAdapter extends BeanAdapter<LiveChatRoom> {
    private UserProfile userInfo;
    private final boolean landscape;

    public LiveChatAdapter(Context context, UserProfile userInfo, boolean landscape) {
        super(context);
        this.userInfo = userInfo;
        this.landscape = landscape;
    }

    public LiveChatAdapter(Context context, boolean landscape) {
        super(context);
        this.landscape = landscape;
    }

    public void setUserInfo(UserProfile userInfo) {
        this.userInfo = userInfo;
        // Rebinds every row so the message sides and the own avatar follow the new profile.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null profile must yield 0 rows, because getItemViewType and bindData dereference
        // userInfo to tell own messages from others.
        return userInfo == null ? 0 : super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Maps the codes returned by getItemViewType: 52 is others' messages, 53 is own messages,
        // and anything else (54 in landscape) falls through to the landscape layout.
        if (viewType == 52) {
            return R.layout.adapter_live_chat_left_layout;
        } else if (viewType == 53) {
            return R.layout.adapter_live_chat_right_layout;
        }
        return R.layout.adapter_live_chat_landscape_layout;
    }

    @Override
    public int getItemViewType(int position) {
        if (landscape) {
            return 54;
        } else if (datas.get(position).getFromAccount().equals("zhgcys" + userInfo.getUid())) {
            return 53;
        } else {
            return 52;
        }
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LiveChatRoom entity) {
        if (landscape) {
            if (datas.get(position).getFromAccount().equals("zhgcys" + userInfo.getUid())) {
                // Own messages get the fixed "我：" prefix in place of the sender nickname, coloured
                // the same way as the nickname prefix for others.
                holder.setHtmlText(R.id.adapter_live_chat_tv_content, String.format("<font color='#71CAC4'>我：</font>%s", entity.getAttach()));
            } else {
                holder.setHtmlText(R.id.adapter_live_chat_tv_content, String.format("<font color='#71CAC4'>%s：</font>%s", entity.getFromNick(), entity.getAttach()));
            }
        } else {
            holder.setText(R.id.adapter_live_chat_tv_content, entity.getAttach());
            if (getItemViewType(position) == 53) {
                holder.setText(R.id.adapter_live_chat_tv_name, "我")
                        .display(R.id.adapter_live_chat_iv_avatar, userInfo.getAvatar());
            } else {
                holder.setText(R.id.adapter_live_chat_tv_name, entity.getFromNick()).display(R.id.adapter_live_chat_iv_avatar, entity.getFromAvator());
            }
        }

    }
}
