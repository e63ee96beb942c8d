package adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.Locale;

import app.adapter4.SingleItemAdapter;

/**
 * Heading above a post's comments: the comment count and the two sort choices, newest first
 * (desc, the default) or earliest first. Taps on the choices go to the child click listener.
 */
public class CommentTitleAdapter extends SingleItemAdapter {
    private int comments;
    private boolean desc = true;

    public CommentTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_bbs_detail_comment_title_layout;
    }

    public void setComments(int comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Marks which sort choice is selected.
     */
    public void setDesc(boolean desc) {
        this.desc = desc;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.adapter_bbs_detail_comment_title_tv_count, String.format(Locale.getDefault(), "全部评论（%d）", comments))
                .setSelected(R.id.adapter_bbs_detail_comment_title_tv_desc, desc)
                .setSelected(R.id.adapter_bbs_detail_comment_title_tv_asc, !desc)
                .click(R.id.adapter_bbs_detail_comment_title_tv_desc)
                .click(R.id.adapter_bbs_detail_comment_title_tv_asc);
    }
}
