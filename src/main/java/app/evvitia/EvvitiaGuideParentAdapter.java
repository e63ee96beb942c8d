/*
 * Renders groups of evvitia items. Each group row shows its name and an add control, plus a nested
 * RecyclerView whose child adapter receives the group's details. The header turns a text view into
 * a tappable contact link that passes the current link to Navigator.toAppWeb. Until setLink is
 * called, that value is null. Every nested child adapter shares the single click listener given to
 * the constructor.
 */
package app.evvitia;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import adapter.RecyclerHolder;

import app.adapter4.HeaderFooterAdapter;
import app.click.OnTypedPositionClickListener;
import app.navigation.Navigator;
import app.evvitia.model.EvvitiaGroup;

/**
 * Groups of evvitia items, each holding its own nested list. The header carries a contact
 * link whose target comes from setLink.
 */
public class EvvitiaGuideParentAdapter extends HeaderFooterAdapter<EvvitiaGroup> {

    /**
     * Passed to each child adapter created in bindData, so clicks on child rows from every group
     * reach this one listener.
     */
    private OnTypedPositionClickListener<EvvitiaBean> childClickListener4;
    /**
     * Read only when the contact span is tapped, so a later setLink takes effect without rebinding
     * the header.
     */
    private String link;

    public EvvitiaGuideParentAdapter(Context context, OnTypedPositionClickListener<EvvitiaBean> childClickListener4) {
        super(context);

        this.childClickListener4 = childClickListener4;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_evvitia_guide_parent;
    }

    @Override
    public int getHeadViewRes() {
        return R.layout.adapter_evvitia_guide_header;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public void bindHeader(RecyclerHolder viewHolder) {
        super.bindHeader(viewHolder);

        TextView textView = viewHolder.getTextView(R.id.act_evvitia_guide_contact);
        // LinkMovementMethod is required for the ClickableSpan to receive touches; without it the
        // text renders but onClick never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("您可以联系客服帮助添加");
        // The full-width space separates the prompt from the link. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the span from growing over text that is later inserted at either of its edges.
        spanBuilder.append("　").append("联系客服", new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the link with an opaque ARGB value and removes the default underline that
                // ClickableSpan would otherwise draw.
                ds.setColor(0xff1c756f);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The adapter's context is cast to Activity, so this adapter must be built with an
                // Activity context or the tap throws ClassCastException.
                Navigator.toAppWeb((Activity) context, link, null);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    @Override
    public void bindData(RecyclerHolder viewHolder, int position, EvvitiaGroup group) {
        viewHolder
                .setText(R.id.adapter_evvitia_guide_parent_name, group.getName())
                .click(R.id.adapter_evvitia_guide_parent_add);
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.adapter_evvitia_guide_parent_rv);
        EvvitiaGuideChildAdapter childAdapter;
        // Rows are recycled, so the layout manager and child adapter are created only on a view's
        // first bind and reused afterwards; each bind only replaces the data.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        if (recyclerView.getAdapter() == null) {
            childAdapter = new EvvitiaGuideChildAdapter(context);
            recyclerView.setAdapter(childAdapter);
            // The listener is attached only when the child adapter is created, and a recycled row
            // keeps the one it got then.
            childAdapter.setOnChildBeanClickListener(childClickListener4);
        } else {
            childAdapter = (EvvitiaGuideChildAdapter) recyclerView.getAdapter();
        }
        childAdapter.setData(group.getDetails());
    }

    public void setLink(String link) {
        this.link = link;
    }

}
