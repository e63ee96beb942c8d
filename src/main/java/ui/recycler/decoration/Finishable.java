package ui.recycler.decoration;

/**
 * 终结操作接口
 * 提供结束装饰器构建的能力
 */
public interface Finishable {
    // 结束装饰器构建，返回装饰器容器
    DecorationSet end();
}
