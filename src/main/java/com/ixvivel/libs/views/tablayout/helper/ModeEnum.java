/*
 * Groups the tab bar's layout choices as enums: tab mode, item width mode, title bolding,
 * indicator width and indicator gravity. Each constant carries a fixed int code. TabLayoutConfig
 * stores these choices as plain ints and fills its defaults from getCode, getMode, getStyle and
 * getGravity, so these enums are the named source of those numbers.
 */
package com.ixvivel.libs.views.tablayout.helper;

/**
 * 处理所有相关枚举
 */
public class ModeEnum {

    /**
     * 标签模式
     */
    public enum TabCode {
        FIXED(0),
        SCROLL(1),
        RECYCLE(2);
        /**
         * Each code equals the constant's ordinal (0, 1, 2). Configs store the int rather than the
         * constant, so renumbering or reordering constants changes what stored values mean.
         */
        public final int code;

        TabCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * item的模式
     */
    public enum ItemMode{
        ITEM_WRAP(0), //item自适应宽度
        ITEM_EQUAL(1),//item均分宽度
        ITEM_WEIGHT(2);//item按权重显示

        public final int mode;

        ItemMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /**
     * item加粗模式
     */
    public enum ItemTitleStyle {
        BOLD_NONE(0),//不加粗
        BOLD_WHEN_SELECT(1),//选中加粗
        BOLD_WHEN_NORMAL(2),//反选时加粗
        BOLD_BOTH(3);//都加粗


        public final int style;

        ItemTitleStyle(int style) {
            this.style = style;
        }

        public int getStyle() {
            return style;
        }
    }

    /**
     * 指示器的模式
     */
    public enum Indicator{
        MATCH_PARENT(0),//与item等宽
        WRAP_CONTENT(1),//与标题等宽
        CUSTOM_WIDTH(2),//自定义宽度
        ;
        public final int mode;

        Indicator(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /**
     * 滑动条的重力
     */
    public enum ScrollBarGravity{
        TOP(0),//顶部
        TOP_FLOAT(1),//浮于上面
        BOTTOM(2),//底部
        BOTTOM_FLOAT(3),//浮于下面
        CENTER(4),//和按钮在同一个容器
        CENTER_BACKGROUND(5),//和按钮的背景在一个容器
        ;

        /**
         * Six gravities are coded 0 to 5, and TabLayoutConfig's defaults pick BOTTOM, code 2.
         */
        public final int gravity;

        ScrollBarGravity(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }
}
