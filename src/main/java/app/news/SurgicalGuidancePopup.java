/*
 * Shows a full-screen, focusable guidance overlay that a tap on the background or the close button
 * dismisses. The constructor inflates the layout, sets the bold-span labels on four text views and
 * adjusts the top padding on newer Android versions.
 */
package app.news;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.util.TextSpanUtils;

public class SurgicalGuidancePopup extends PopupWindow {
    public SurgicalGuidancePopup(Context context) {
        // Both -1 sizes equal MATCH_PARENT, so the popup covers the whole window; true makes it
        // focusable.
        super(View.inflate(context, R.layout.popup_surgical_guidance, null), -1, -1, true);

        setOutsideTouchable(false);
        setAnimationStyle(R.style.anim_alpha_style);
        // A non-null background is set so the window has something to draw behind the content.
        setBackgroundDrawable(new BitmapDrawable());

        View contentView = getContentView();
        // Because the content fills the popup, any tap that no child consumes lands here and
        // closes it.
        contentView.setOnClickListener(this::onBackgroundClick);
        contentView.findViewById(R.id.popup_surgical_guidance_close).setOnClickListener(this::onCloseClick);
        // Giving the top area its own listener makes it consume taps, so touching it does not fall
        // through to the dismissing background.
        contentView.findViewById(R.id.popup_surgical_guidance_top).setOnClickListener(SurgicalGuidancePopup::onTopClick);

        ((TextView) contentView.findViewById(R.id.popup_surgical_guidance_select))
                .setText(TextSpanUtils.getStringBold("选择专家", 0, 2));
        ((TextView) contentView.findViewById(R.id.popup_surgical_guidance_submit))
                .setText(TextSpanUtils.getStringBold("提交患者术前检查结果", 0, 2));
        ((TextView) contentView.findViewById(R.id.popup_surgical_guidance_summary))
                .setText(TextSpanUtils.getStringBold("术后总结", 2, 4));
        ((TextView) contentView.findViewById(R.id.popup_surgical_guidance_online))
                .setText(TextSpanUtils.getStringBold("在线手术指导", 0, 2));

        // On API 24 and above only the top padding is replaced with the x108 dimension; left,
        // right and bottom padding keep their layout values.
        if (Build.VERSION.SDK_INT >= 24) {
            contentView.setPadding(contentView.getPaddingLeft(),
                                   context.getResources().getDimensionPixelSize(R.dimen.x108),
                                   contentView.getPaddingRight(),
                                   contentView.getPaddingBottom());
        }
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Intentionally does nothing; its only effect is swallowing the click.
     */
    private static void onTopClick(View v) {
    }
}
