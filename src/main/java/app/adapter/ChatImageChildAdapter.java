/*
 * Grid cell adapter that loads each chat message's image URL into one image view;
 * ChatImageListAdapter creates one per nested grid and supplies that group's messages.
 */
package app.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import app.adapter4.BeanAdapter;
import app.surgery.ChatMessage;
import adapter.RecyclerHolder;

public class ChatImageChildAdapter extends BeanAdapter<ChatMessage> {

    public ChatImageChildAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_chat_type_image_list_child;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ChatMessage item) {
        holder.display(R.id.adapter_chat_type_image_list_child_iv, item.getUrl());
    }
}
