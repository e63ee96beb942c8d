package ui.recycler.decoration;

/**
 * 覆盖绘制助手类
 */
public final class OverlayHelper {

    /**
     * 在构建器上设置覆盖绘制标志
     *
     * @param builder 装饰构建器
     * @param overlay 覆盖绘制标志
     * @return 覆盖选项接口
     */
    public static OverlayOptions applyOverlay(DividerBuilder builder, boolean overlay) {
        // Calls the builder variant, which returns a DividerBuilder, and hands it back typed as
        // OverlayOptions.
        return builder.withDrawOverlayBuilder(overlay);
    }
}
