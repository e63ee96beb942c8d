/*
 * Position click callback that also carries the related data item of type T.
 */
package app.click;

import android.view.View;

public interface OnTypedPositionClickListener<T> {
    void onClick(View view, int position, T data);
}
