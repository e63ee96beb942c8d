package app.chat;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean2.ConversationInfo;

/**
 * Lists the chat menu entries, showing only each entry's title.
 */
public class ChatMenuAdapter extends BeanAdapter<ConversationInfo.ConversationNav> {

    public ChatMenuAdapter(Context context, List<ConversationInfo.ConversationNav> datas){
        super(context,datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_chat_menu;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ConversationInfo.ConversationNav item) {
        holder.setText(R.id.adapter_chat_menu_tv_title,item.getTitle());
    }
}
