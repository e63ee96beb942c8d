/*
 * Shows a single section-title row whose text and more link depend on a type code; type 0 means no
 * row at all.
 */
package app.home.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import app.adapter4.SingleItemAdapter;
import adapter.RecyclerHolder;

public class HomeTitleAdapter extends SingleItemAdapter {
    /**
     * 0 hides the row; 1, 2 and 3 pick the branches in onBindViewHolder.
     */
    private int type;
    private String title;

    public void setTitle(String title) {
        // Setting a title switches to type 3, a plain title without the more link.
        type = 3;
        this.title = title;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (type) {
            case 1:
                // Type 1 uses title when it is non-empty, else the default "专家委员". It passes
                // "doctor" with the click on the "全部" more link.
                holder.setText(R.id.adapter_home_common_title_name,
                                TextUtils.isEmpty(title) ? "专家委员" : title)
                        .setText(R.id.adapter_home_common_title_more, "全部")
                        .visible(R.id.adapter_home_common_title_more)
                        .click("doctor", R.id.adapter_home_common_title_more);
                break;
            // Type 2 ignores title and passes "bbs" with the more-link click.
            case 2:
                // 病例分享
                holder.setText(R.id.adapter_home_common_title_name, "病例分享")
                        .visible(R.id.adapter_home_common_title_more)
                        .click("bbs", R.id.adapter_home_common_title_more);
                break;
            case 3:
                holder.setText(R.id.adapter_home_common_title_name, title)
                        .gone(R.id.adapter_home_common_title_more);
                break;
        }
    }

    public HomeTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Any non-zero type gives one row; a value other than 1 to 3 gives a row that
        // onBindViewHolder leaves unfilled.
        return type == 0 ? 0 : 1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_home_common_title;
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }
}
