/*
 * Finishes the build with end, or starts a rule for the given view types.
 */
package ui.recycler.decoration;

/**
 * 类型选择接口
 * 提供视图类型匹配能力
 */
public interface TypeSelector extends Finishable {
    @Override
    DecorationSet end();

    // 选择适配指定类型的视图
    DecorationChoice ifType(int... viewTypes);
}
