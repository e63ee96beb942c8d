/*
 * Callback for a click reported with the clicked view and its position.
 */
package app.click;

import android.view.View;

/**
 * 点击事件响应接口
 */
public interface OnPositionClickListener {
    void onClick(View v, int position);
}
