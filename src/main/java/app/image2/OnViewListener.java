/*
 * Callback that hands a view of type T to the listener.
 */
package app.image2;

import android.view.View;

public interface OnViewListener<T extends View> {
  void onView(T t);
}
