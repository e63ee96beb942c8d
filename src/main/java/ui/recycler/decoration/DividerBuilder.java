package ui.recycler.decoration;

/**
 * 分割线构建器接口
 * 连接配置与终结操作
 */
public interface DividerBuilder extends OverlayOptions, TypeSelector {
    // 结束装饰器构建，返回装饰器容器
    @Override
    DecorationSet end();

    // 选择适配指定类型的视图
    @Override
    DecorationChoice ifType(int... viewTypes);

    // 设置分割线是否覆盖绘制
    @Override
    OverlayOptions withDrawOverlay(boolean overlay);

    // 设置分割线是否覆盖绘制，返回构建器本身
    DividerBuilder withDrawOverlayBuilder(boolean overlay);
}
