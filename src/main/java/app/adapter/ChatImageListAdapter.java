/*
 * Lists chat images grouped by date: each item is a list of messages, shown as a date label above
 * a nested three-column grid that ChatImageChildAdapter fills. The nested RecyclerView is
 * configured once per row view and its child adapter is reused. Rebinding a recycled row therefore
 * only swaps the grid's data.
 */
package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.HeaderFooterAdapter;
import app.click.OnTypedItemClickListener;
import app.surgery.ChatMessage;
import app.util.TimeUtil;
import adapter.RecyclerHolder;
import ui.recycler.decoration.ItemDivider;

/**
 * Description - 显示一列时间列表的图片
 */

public class ChatImageListAdapter extends HeaderFooterAdapter<List<ChatMessage>> {


    /**
     * Handed to a child adapter only when that adapter is created; child adapters made earlier
     * keep the listener they got, so set this before rows are first bound.
     */
    private OnTypedItemClickListener<ChatMessage> imgBigClickListener;

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    public ChatImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_chat_type_image_list;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, List<ChatMessage> item) {
        // The date comes from the group's first message, so every group must hold at least one
        // message.
        holder.setText(R.id.adapter_chat_type_image_list_time, TimeUtil.formatPhotoDate(item.get(0).getMsg_time()));
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.adapter_chat_type_image_list_rv);
        // Configure only a fresh view; adding the divider on each bind would stack spacing on
        // recycled rows.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(context, R.dimen.x12));
        }
        ChatImageChildAdapter chatImageChildAdapter;
        if (recyclerView.getAdapter() == null) {
            chatImageChildAdapter = new ChatImageChildAdapter(context);
            recyclerView.setAdapter(chatImageChildAdapter);
            chatImageChildAdapter.setOnItemBeanClickListener(imgBigClickListener);
        } else {
            chatImageChildAdapter = (ChatImageChildAdapter) recyclerView.getAdapter();
        }
        chatImageChildAdapter.setData(datas.get(position));
    }

    public void setImgBigClickListener(OnTypedItemClickListener<ChatMessage> imgBigClickListener) {
        this.imgBigClickListener = imgBigClickListener;
    }
}
