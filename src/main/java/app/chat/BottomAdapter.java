package app.chat;

import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;
import app.click.ThrottledClickListener;
import app.util.EmptyChecks;

/**
 * Single footer row whose visibility and text are set through setShow.
 */
public class BottomAdapter extends SingleItemAdapter {


    private final int layoutId;
    private int textRes;
    private String text;
    private boolean visible = true;
    public BottomAdapter(Context context){
       this(context,R.layout.adapter_msglist_bottom);
    }

    /**
     * An empty text hides the row entirely, because getItemCount then returns 0.
     */
    public void setShow(String text,int textRes){
        visible = EmptyChecks.noEmpty(text);
        this.text = text;
        this.textRes = textRes;
        notifyDataSetChanged();
    }

    public BottomAdapter(Context context,int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return this.layoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A textRes of 0 means no view id was given, so no text is written.
        if(this.textRes!=0){
            holder.setText(this.textRes,text);
        }
        // The listener is replaced on every bind. It always reports position 0, since there is
        // only ever one row.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if(childClickListener!=null){
                    childClickListener.onClick(v,0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return visible?1:0;
    }
}
