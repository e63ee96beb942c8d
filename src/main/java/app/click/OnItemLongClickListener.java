/*
 * Callback for a long press on an item, given view and position.
 */
package app.click;

import android.view.View;

/**
 * 长按事件响应接口
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View v, int position);
}
