/*
 * Callback for a click on a list item, given view and position.
 */
package app.click;

import android.view.View;

/**
 * 点击事件响应接口
 */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
