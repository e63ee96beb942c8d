/*
 * Shows a centered image dialog loaded from a URL that the back key or an outside touch cannot
 * close. Tapping the image or the share button dismisses the dialog and then passes the tapped
 * view to the caller's listener, if one was given.
 */
package ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.click.ThrottledClickListener;
import app.dialog.BaseDialog;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

public class ScienceKnowledgeDialog extends BaseDialog {

    private final String imageUrl;
    private final View.OnClickListener listener;

    public ScienceKnowledgeDialog(Context context, View.OnClickListener listener, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        this.listener = listener;
        // Blocks closing by the back key, and shouldCancelOnTouchOutside blocks closing by a touch
        // outside the dialog.
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        JImageView image = (JImageView) findViewById(R.id.dialog_science_knowledge_bg);
        image.display(imageUrl);

        findViewById(R.id.dialog_science_knowledge_share).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener finds it
                // already closed; with a null listener the tap only dismisses.
                dismiss();
                if (ScienceKnowledgeDialog.this.listener != null) {
                    ScienceKnowledgeDialog.this.listener.onClick(v);
                }
            }
        });

        // The image itself is a second target with the same dismiss-then-forward behavior.
        image.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
                if (ScienceKnowledgeDialog.this.listener != null) {
                    ScienceKnowledgeDialog.this.listener.onClick(v);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_science_knowledge;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.anim_alpha_style;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean shouldCancelOnTouchOutside() {
        return false;
    }
}
