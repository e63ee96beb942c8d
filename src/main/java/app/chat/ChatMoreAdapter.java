package app.chat;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import java.util.List;

import app.bean2.ConversationInfo;
import app.listadapter.CommonAdapter;
import viewholder.ItemViewHolder;

/**
 * Grid of extra chat functions; the caller chooses the item layout through the constructor.
 */
public class ChatMoreAdapter extends CommonAdapter<ConversationInfo.ConversationFunc> {

    public ChatMoreAdapter(Context context, List<ConversationInfo.ConversationFunc> datas, int layoutId){
        super(context,datas,layoutId);
    }

    @Override
    public void convert(ItemViewHolder holder, ConversationInfo.ConversationFunc item, int position) {
        // Fade duration is 0, so the icon appears at once instead of animating in.
        holder.<JImageView>getView(R.id.adapter_chat_more_item_img).setFadeDuration(0).display(item.getIcon());
        holder.setText(R.id.adapter_chat_more_item_title,item.getName());
    }
}
