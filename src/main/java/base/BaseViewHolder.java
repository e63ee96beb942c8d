package base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of a ListView/GridView row: finds the row's views by id once and keeps them.
 */
public class BaseViewHolder {

    public final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The view with the given id inside the row; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
