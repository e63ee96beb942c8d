package ui.recycler.decoration;

import android.graphics.drawable.Drawable;

/**
 * 装饰器选择接口
 * 指定要应用的分割线
 */
public interface DecorationChoice extends Finishable {
    /**
     * thenNothing returns to type selection with no settings; thenDecoration and thenDrawable lead
     * on to DividerSettings.
     */
    @Override
    DecorationSet end();

    /**
     * 指定使用自定义装饰
     *
     * @param decoration 自定义分割线实现
     * @return 分割线设置入口
     */
    DividerSettings thenDecoration(DecorationSpec decoration);

    /**
     * 使用Drawable绘制分割线
     *
     * @param drawable 用于绘制的Drawable对象
     * @return 分割线设置入口
     */
    DividerSettings thenDrawable(Drawable drawable);

    /**
     * 不使用任何分割线
     *
     * @return 类型选择入口
     */
    TypeSelector thenNothing();
}
