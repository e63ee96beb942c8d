package app.chat;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean2.TipItem;

public class ScalePlateAdapter extends BeanAdapter<TipItem> {

    public ScalePlateAdapter(Context context, List<TipItem> datas){
        super(context,datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_chat_right_custom_template_scaleplate_item_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, TipItem item) {
        // The label reads "min-max:" or, with no max, "min:". For example min 60 and max 90 give
        // "60-90:", and min 60 alone gives "60:".
        String min = item.getMin();
        if(!TextUtils.isEmpty(item.getMax())){
            min += "-"+item.getMax();
        }
        min += ":";
        holder.setText(R.id.adapter_imchat_tip_common_scaleplate_item_title,min+
                item.getTitle())
                .display(R.id.adapter_imchat_tip_common_scaleplate_item_icon,item.getIcon());
        // Both branches set the note's visibility, so a recycled row never keeps a note from an
        // earlier item.
        if(!TextUtils.isEmpty(item.getNote())) {
            holder.visible(R.id.adapter_imchat_tip_common_scaleplate_item_note)
                    .setText(R.id.adapter_imchat_tip_common_scaleplate_item_note,item.getNote());
        }else{
            holder.gone(R.id.adapter_imchat_tip_common_scaleplate_item_note);
        }
    }
}
