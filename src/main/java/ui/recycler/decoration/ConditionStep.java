package ui.recycler.decoration;

/**
 * 条件装饰步骤接口
 * 指定分割线条件或选择不设置条件
 */
public interface ConditionStep {
    /**
     * 设置分割线适用条件
     *
     * @param resolver 视图类型解析器
     * @return 装饰步骤入口
     */
    DecorationStep condition(ViewTypeResolver resolver);

    /**
     * 不设置任何筛选条件
     *
     * @return 装饰步骤入口
     */
    DecorationStep noCondition();
}
