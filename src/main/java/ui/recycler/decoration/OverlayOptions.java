package ui.recycler.decoration;

/**
 * 覆盖绘制选项接口
 * 控制分割线是否覆盖在视图上
 */
public interface OverlayOptions extends Finishable {
    /**
     * withDrawOverlay returns OverlayOptions, so overlay can be set again before end().
     */
    @Override
    DecorationSet end();

    /**
     * 设置分割线是否覆盖绘制
     *
     * @param overlay 是否覆盖绘制
     * @return 覆盖绘制选项入口
     */
    OverlayOptions withDrawOverlay(boolean overlay);
}
