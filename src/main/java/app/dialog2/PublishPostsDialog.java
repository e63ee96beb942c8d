/*
 * Bottom-anchored, full-width dialog that lists the given sections in a RecyclerView through
 * PublishTypeAdapter and passes a tapped section to the supplied listener. The list and listener
 * are taken in the constructor and only wired to the view in initViews. The close icon just
 * dismisses the dialog.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.click.OnTypedItemClickListener;
import app.dialog.BaseDialog;
import app.model2.Section;
import bbs.adapter.PublishTypeAdapter;

/**
 * 发布帖子的自定义dialog
 */

public class PublishPostsDialog extends BaseDialog {

    /**
     * Sections offered as choices, handed to the adapter when initViews builds the list.
     */
    private final List<Section> items;
    private final OnTypedItemClickListener<Section> listener;

    public PublishPostsDialog(Context context, List<Section> items, OnTypedItemClickListener<Section> listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.dialog_publish_posts_iv_close).setOnClickListener(this::onCloseClick);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.dialog_publish_posts_rv_type);
        BeanAdapter<Section> adapter = new PublishTypeAdapter(context, items);
        // The listener is optional: when it is null, no item click handler is set on the adapter.
        if (listener != null) {
            adapter.setOnItemBeanClickListener(listener);
        }
        recycler.setAdapter(adapter);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_publish_posts_layout;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
