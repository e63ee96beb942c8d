/*
 * Serves as a RecyclerView row holder with chainable helpers that bind text, images, visibility,
 * background and clicks to child views by id. Child views are found once with findViewById and
 * kept in a SparseArray, so later binds of the same id reuse them. Click handlers installed by
 * click(tag, id) read the position and data fields when the click fires, so the adapter needs to
 * call setPosition and setChildBeanClickListener on each bind for those values to match the row.
 */
package adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.OnPositionClickListener;
import app.click.OnTypedPositionClickListener;
import app.click.ThrottledClickListener;

import app.image2.ImageDisplay;
import app.image2.ImageLoader;
import app.image2.OnViewListener;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to childBeanClickListener on each click; written only together with that listener in
     * setChildBeanClickListener.
     */
    public Object data;
    /**
     * Target of display(); when null, display() does nothing.
     */
    public ImageDisplay imageDisplayManager;
    /**
     * Cache from view id to child view, filled lazily by findView.
     */
    public SparseArray<View> views;

    /**
     * Called with the clicked view and position by handlers from click(tag, id); null means that
     * listener is skipped.
     */
    public OnPositionClickListener childClickListener;
    public OnTypedPositionClickListener childBeanClickListener;
    /**
     * Reported to both click listeners; only setPosition changes it, so a recycled holder keeps
     * the previous row's value until it is set again.
     */
    public int position;


    public RecyclerHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray();
        // The default image display comes from the shared app.image2 ImageLoader instance;
        // setImageDisplayManager can replace it.
        this.imageDisplayManager = ImageLoader.getInstance().imageDisplay;
    }

    /**
     * Returns the cached view, or on a miss asks findViewById on the item view and caches the
     * result; a stored null still counts as a miss next time because get returns null either way.
     * The unchecked cast means a wrong view type fails only where the caller uses the result.
     */
    private <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }

    /**
     * Installs the position and data click handler without setting a tag.
     */
    public RecyclerHolder click(int viewId) {
        click(null, viewId);
        return this;
    }

    /**
     * Sets a plain listener that replaces any earlier one and bypasses childClickListener and
     * childBeanClickListener.
     */
    public RecyclerHolder click(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * A null tag leaves the view's existing tag in place.
     */
    public RecyclerHolder click(final Object tag, int viewId) {
        final View view = findView(viewId);
        if (null != tag) {
            view.setTag(tag);
        }
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // Both listeners may fire for one click, the position listener first.
                if (null != childClickListener) {
                    childClickListener.onClick(v, position);
                }
                //回传数据
                if (null != childBeanClickListener) {
                    childBeanClickListener.onClick(v, position, data);
                }
            }
        });
        return this;
    }

    public RecyclerHolder display(int viewId, String url) {
        if (null != imageDisplayManager) {
            imageDisplayManager.display(findView(viewId), url);
        }
        return this;
    }

    public Button getButton(int viewId) {
        return findView(viewId);
    }

    public EditText getEditText(int ViewId) {
        return findView(ViewId);
    }

    public ImageButton getImageButton(int viewId) {
        return findView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return findView(viewId);
    }

    public View getItemView() {
        return this.itemView;
    }

    public TextView getTextView(int viewId) {
        return findView(viewId);
    }

    public <T extends View> T getView(int viewId) {
        return (T) findView(viewId);
    }

    /**
     * A null listener skips the lookup; otherwise the found view is handed over cast to T.
     */
    public <T extends View> RecyclerHolder getView(int viewId, OnViewListener<T> listener) {
        if (null != listener) {
            listener.onView(findView(viewId));
        }
        return this;
    }

    /**
     * Checking first skips a setVisibility call when the view is already GONE; invisible and
     * visible follow the same pattern.
     */
    public RecyclerHolder gone(int viewId) {
        View view = findView(viewId);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Null or empty text hides the view and leaves its old text; otherwise the text is set and the
     * view shown. Example: "" gives GONE, "ok" gives the text ok and VISIBLE.
     */
    public RecyclerHolder goneIfEmpty(int resId, CharSequence text) {
        TextView textView = getTextView(resId);
        if (TextUtils.isEmpty(text)) {
            if (textView.getVisibility() != View.GONE) {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setText(text);
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
    public RecyclerHolder invisible(int viewId) {
        View view = findView(viewId);
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public RecyclerHolder setBackgroundColor(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public RecyclerHolder setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Stores the listener and the object it receives on click as a pair.
     */
    public RecyclerHolder setChildBeanClickListener(OnTypedPositionClickListener l, Object data) {
        this.childBeanClickListener = l;
        this.data = data;
        return this;
    }

    public RecyclerHolder setChildClickListener(OnPositionClickListener l) {
        this.childClickListener = l;
        return this;
    }


    public RecyclerHolder setHtmlText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(Html.fromHtml(text));
        return this;
    }

    public RecyclerHolder setImageBitmap(int viewId, Bitmap bitmap) {
        getImageView(viewId).setImageBitmap(bitmap);
        return this;
    }

    public RecyclerHolder setImageDisplayManager(ImageDisplay imageDisplayManager) {
        this.imageDisplayManager = imageDisplayManager;
        return this;
    }

    public RecyclerHolder setImageDrawable(int viewId, Drawable drawable) {
        getImageView(viewId).setImageDrawable(drawable);
        return this;
    }

    public RecyclerHolder setImageResource(int viewId, int resId) {
        getImageView(viewId).setImageResource(resId);
        return this;
    }

    /**
     * Needs updating on each bind, since click handlers read this value when the click happens.
     */
    public RecyclerHolder setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * 设置View的Selected状态
     *
     * @param viewId
     * @param selected
     */
    public RecyclerHolder setSelected(int viewId, boolean selected) {
        findView(viewId).setSelected(selected);
        return this;
    }

    public RecyclerHolder setText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public RecyclerHolder setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public RecyclerHolder visible(int viewId) {
        View view = findView(viewId);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

}
