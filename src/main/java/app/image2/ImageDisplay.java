/*
 * Strategy that shows an image, named by a string, in a view of type T.
 */
package app.image2;

import android.view.View;

public interface ImageDisplay<T extends View> {

  void display(T paramT,String str);
}
