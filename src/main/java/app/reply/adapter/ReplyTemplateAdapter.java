/*
 * Shows reply templates in a list, with one row per ReplyTemplateBean and the same layout for
 * every view type.
 */
package app.reply.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.replytemplate.ReplyTemplateBean;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

public class ReplyTemplateAdapter extends BeanAdapter<ReplyTemplateBean> {
    public ReplyTemplateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_reply_template_layout;
    }

    /**
     * Fills in the title and content text, then passes the edit, delete and send view ids to
     * click, chaining each call on what the previous one returns.
     */
    @Override
    public void bindData(final RecyclerHolder holder, final int position, final ReplyTemplateBean data) {
        holder.setText(R.id.adapter_reply_template_tv_title,data.getTitle()).
                setText(R.id.adapter_reply_template_tv_content,data.getContent()).
                click(R.id.adapter_reply_template_tv_edit).
                click(R.id.adapter_reply_template_tv_delete).
                click(R.id.adapter_reply_template_tv_send);
    }
}
