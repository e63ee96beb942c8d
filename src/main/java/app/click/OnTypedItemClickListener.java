/*
 * Item click callback that also passes the item's data, typed as T.
 */
package app.click;

import android.view.View;

public interface OnTypedItemClickListener<T> {
    void onItemClick(View v, int position, T data);
}
