package ui.recycler.decoration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 视图类型解析策略接口
 * 判断RecyclerView中的ItemView是否属于指定类型
 */
public interface ViewTypeResolver {
    /**
     * 判断位置position的视图是否属于绑定的类型
     *
     * @param decorationSet 装饰器容器
     * @param parent RecyclerView容器
     * @param view 目标位置的视图
     * @param position 视图位置
     * @return 是否属于绑定的类型
     */
    boolean isSameType(DecorationSet decorationSet, RecyclerView parent, View view, int position);

    /**
     * 注册类型并返回其索引位置
     *
     * @param viewTypes 需要注册的视图类型数组
     * @return 类型索引
     */
    int registerType(int[] viewTypes);

    /**
     * 查找已注册类型的索引
     *
     * @param viewType 要查找的视图类型
     * @return 类型索引
     */
    int typeIndexOf(int viewType);
}
