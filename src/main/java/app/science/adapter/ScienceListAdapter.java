/*
 * Shows the user's own science posts. Each row has a type icon, a title, the publish time, a
 * visibility and status line, and click targets for delete, edit, share and the title. A styled
 * empty view appears when there is nothing to list. bindData builds the full row, while
 * onBindViewHolder intercepts partial updates so that a "range" payload rebuilds only the status
 * line. Both paths use buildStatusText, so full and partial binds render the same status for a
 * given item.
 */
package app.science.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.image2.OnViewListener;
import app.science.ScienceOptions;
import app.util.EmptyChecks;
import app.util.TimeUtil;

import java.util.List;

public class ScienceListAdapter extends HeaderFooterAdapter<ScienceBean> {

    public ScienceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_science_list;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.adapter_science_list_empty;
    }

    /**
     * Styles the empty-state text. The top margin and the text size both come from dimension
     * resources and are applied in pixels. The layout-params cast assumes the text view's parent
     * supplies margin params; if it does not, the cast throws.
     */
    private void styleEmptyView(TextView textView) {
        ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.x20);
        textView.setTextColor(0xFF848E9D);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.f30));
        textView.setText("您暂时还没有发布科普内容\n请点击以上内容发布按钮\n发表您的第一篇内容吧~");
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        // Hands styleEmptyView to the holder as the listener for the empty text view, then paints
        // the whole empty row white.
        holder.getView(R.id.adapter_science_list_empty_tv, (OnViewListener<TextView>) this::styleEmptyView).itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceBean item) {
        TextView tvTitle = holder.getTextView(R.id.adapter_science_list_title);
        // The icon is set as a left compound drawable. "video" and "audio" have their own
        // drawables, and any other or null type uses the image-text icon.
        if (TextUtils.equals("video", item.getType())) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lesson_video, 0, 0, 0);
        } else if (TextUtils.equals("audio", item.getType())) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lesson_audio, 0, 0, 0);
        } else {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lesson_image_text, 0, 0, 0);
        }
        // A null or empty title is replaced by a placeholder, so the title never renders blank.
        tvTitle.setText(TextUtils.isEmpty(item.getTitle()) ? "（无标题）" : item.getTitle());
        SpannableStringBuilder ssb = new SpannableStringBuilder("发布时间：");
        // Only the formatted time gets the colour span, not the label before it. The edit time is
        // multiplied by 1000 with no positive check, so a zero value is still formatted and shown.
        ssb.append(TimeUtil.timeFormat(item.getEdit_time() * 1000, "yyyy-MM-dd HH:mm"), new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssbStatus = buildStatusText(item);
        holder.setText(R.id.adapter_science_list_time, ssb)
                .setText(R.id.adapter_science_list_status, ssbStatus)
                .click(R.id.adapter_science_list_del)
                .click(R.id.adapter_science_list_edit)
                .click(R.id.adapter_science_list_share)
                .click(R.id.adapter_science_list_title);
    }

    /**
     * A private range yields only the private label. Any other range, null included, adds the
     * public prefix and then a coloured label for the status. Example: range "public" with status
     * "off" gives the public prefix followed by 已下架. An unknown or null status falls back to the
     * same text as "audit".
     */
    private SpannableStringBuilder buildStatusText(ScienceBean item) {
        SpannableStringBuilder ssbStatus = new SpannableStringBuilder();
        if (TextUtils.equals("private", item.getRange())) {
            ssbStatus.append("私密内容", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssbStatus.append("公开内容：");
            if (TextUtils.equals("on", item.getStatus())) {
                // Published items show the group text that ScienceOptions returns for the course
                // type, instead of a fixed label.
                ssbStatus.append(ScienceOptions.getScienceGroupText(item.getCourse_type()), new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals("off", item.getStatus())) {
                ssbStatus.append("已下架", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals("wait", item.getStatus())) {
                ssbStatus.append("待上架", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals("audit", item.getStatus())) {
                ssbStatus.append("审核中", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals("del", item.getStatus())) {
                ssbStatus.append("已删除", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals("fail", item.getStatus())) {
                ssbStatus.append("未通过审核", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssbStatus.append("审核中", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssbStatus;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // partial refresh: a "range" payload only rebinds the status line
            if (EmptyChecks.noEmptyList(datas)) {
                ScienceBean item = datas.get(position);
                for (Object p : payloads) {
                    String payload = String.valueOf(p);
                    if ("range".equals(payload)) {
                        holder.setText(R.id.adapter_science_list_status, buildStatusText(item));
                    }
                }
            }
        }
    }
}
