/*
 * Shows one header built from a ShareConfig. It has an HTML title, a description that links to a
 * web page when a URL is present, and an optional button that opens its own URL. The item count
 * stays 0 until setConfig gets a non-null config, so the binding code can read headerInfo without
 * null checks.
 */
package app.evaluation.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import adapter.RecyclerHolder;

import app.adapter4.SingleItemAdapter;

import app.navigation.Navigator;

import app.talent.model.ShareConfig;

import app.util.EmptyChecks;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;

public class SkillEvaluationHeaderAdapter extends SingleItemAdapter {

    private ShareConfig headerInfo;

    public SkillEvaluationHeaderAdapter(Context context) {
        super(context);
    }

    /**
     * Passing null removes the header, because getItemCount then returns 0.
     */
    public void setConfig(ShareConfig headerInfo) {
        this.headerInfo = headerInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_skill_evaluation_header_layout;
    }

    @Override
    public int getItemCount() {
        return headerInfo == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // The base binding runs first; then the title is filled in and the description and button
        // views are handed to their binders.
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.adapter_skill_evaluation_tv_title, Html.fromHtml(headerInfo.getTitle()))
                .getView(R.id.adapter_skill_evaluation_tv_des, this::bindDescription)
                .getView(R.id.adapter_skill_evaluation_tv_btn, this::bindButton);
    }

    private void bindDescription(TextView textView) {
        // With a URL, a coloured detail tag is added after a space in the HTML. Without a URL, the
        // plain description is used.
        textView.setText(Html.fromHtml(EmptyChecks.noEmpty(headerInfo.getUrl())
                ? String.format("%s %s", headerInfo.getDes(), "<font color='#F07B34'>[详情]</font>") : headerInfo.getDes()));
        // The listener is set in both cases; openWebUrl ignores taps when there is no URL.
        textView.setOnClickListener(this::openWebUrl);
    }

    private void openWebUrl(View view) {
        // Navigation needs an Activity context; with any other context the tap is ignored.
        if (context instanceof Activity) {
            if (EmptyChecks.noEmpty(headerInfo.getUrl()))
                Navigator.toAppWeb(((Activity) context), headerInfo.getUrl(), "");
        }
    }

    private void bindButton(JkyTextView textView) {
        // Without a button config the view is hidden and gets no listener.
        if (headerInfo.getBtn() != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(headerInfo.getBtn().getText());
            textView.setOnClickListener(this::openButtonUrl);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void openButtonUrl(View view) {
        // Same Activity check as above; an empty button URL does nothing.
        if (context instanceof Activity) {
            if (EmptyChecks.noEmpty(headerInfo.getBtn().getUrl()))
                Navigator.toAppWeb(((Activity) context), headerInfo.getBtn().getUrl(), "");
        }
    }
}
