package ui.recycler.decoration;

/**
 * 装饰器选择步骤接口
 * 指定分割线或选择不使用分割线
 */
public interface DecorationStep {
    /**
     * 设置分割线装饰
     *
     * @param decoration 装饰规格
     * @return 装饰构建器入口
     */
    DividerBuilder decoration(DecorationSpec decoration);

    /**
     * 不设置分割线
     *
     * @return 覆盖绘制选项入口
     */
    OverlayOptions noDecoration();
}
