/*
 * Fluent settings step for a divider. Each and* call returns the same interface so that settings
 * can chain, and the step ends through end or moves on to a new view-type rule through ifType.
 */
package ui.recycler.decoration;

/**
 * 分割线补充设置接口
 * 提供分割线的参数配置能力
 */
public interface DividerSettings extends TypeSelector {
    // 设置分割线尺寸
    DividerSettings andSize(int size);
    // 设置分割线起始方向外边距
    DividerSettings andMarginStart(int margin);
    // 设置分割线末尾方向外边距
    DividerSettings andMarginEnd(int margin);
    // 设置分割线方向
    DividerSettings andOrientation(int orientation);
    // 设置是否在末端绘制分割线
    DividerSettings andDrawEnd(boolean drawEnd);

    @Override
    DecorationSet end();

    @Override
    DecorationChoice ifType(int... viewTypes);
}
