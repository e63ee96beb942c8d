package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;

/**
 * Single search-bar row; mode "smart_ward" adds an invite button and narrows the hint.
 */
public class ContactSearchAdapter extends SingleItemAdapter {


    private String mode;

    public ContactSearchAdapter(Context context){
        super(context);
    }
    public ContactSearchAdapter(Context context,String mode){
        super(context);
        this.mode = mode;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_msglist_contact_search;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView searchText = (JkyTextView) holder.getView(R.id.adapter_contact_tv_search);
        // Both branches set the invite button's visibility, so a recycled row matches the current
        // mode.
        if(TextUtils.equals("smart_ward",mode)){
            holder.visible(R.id.adapter_contact_tv_invite)
                    .click(R.id.adapter_contact_tv_invite)
                    .click(R.id.adapter_contact_tv_search);
            searchText.setHint("输入患者备注名");
        }else{
            searchText.setHint("输入患者备注名或者微信名可搜索");
            holder.gone(R.id.adapter_contact_tv_invite);
        }
    }
}
