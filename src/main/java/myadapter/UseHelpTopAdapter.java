/*
 * Shows a single fixed item whose picture is chosen once at construction: position 0 gives the top
 * image and any other value the bottom image.
 */
package myadapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;

public class UseHelpTopAdapter extends SingleItemAdapter {


    private int position;
    public UseHelpTopAdapter(Context context,int position) {
        super(context);
        this.position = position;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_use_help_top_layout;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // this.position is the constructor value, not the bind parameter of the same name, so the
        // image never changes with where the item sits.
        if (this.position == 0){
            holder.setImageResource(R.id.adapter_use_help_img,R.drawable.ic_use_help_top);
        }else {
            holder.setImageResource(R.id.adapter_use_help_img,R.drawable.ic_use_help_bottom);
        }
    }
}
