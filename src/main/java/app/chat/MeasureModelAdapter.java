package app.chat;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean2.TipInfo;

/**
 * Measurement templates with preview and send buttons; data is supplied after construction.
 */
public class MeasureModelAdapter extends BeanAdapter<TipInfo> {

    public MeasureModelAdapter(Context context){
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_chat_measure_model_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, TipInfo item) {
        // Only registers the two buttons as clickable; what they do is decided by the click
        // listener.
        holder.setText(R.id.adapter_chat_measure_model_title,item.getTitle())
                .click(R.id.adapter_chat_measure_model_preview)
                .click(R.id.adapter_chat_measure_model_send);
    }
}
