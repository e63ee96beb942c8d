package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up menu around a content view, sized to its content; a tap outside closes it. Built with
 * {@link Builder}; its height is known right after create(), before it is shown.
 */
public class MenuPopup {

    private final PopupWindow window;
    private final View contentView;

    private MenuPopup(View contentView) {
        this.contentView = contentView;
        // Measured now so callers can place the menu by its size before showing it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public int getHeight() {
        return contentView.getMeasuredHeight();
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dissmiss() {
        window.dismiss();
    }

    public static class Builder {
        private View view;

        public Builder(Context context) {
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public MenuPopup create() {
            return new MenuPopup(view);
        }
    }
}
