/*
 * Holds display options for the picker wheels and is filled through Builder, which writes into one
 * Style instance. PickerBase.setStyle reads it: a color of 0 counts as unset, suffix and
 * suffixScope are indexed by column, and weight is used only when it has one entry per column.
 */
package com.didi.sdk.view.picker;

public class Style {
    /**
     * 权重项 允许外部各自定义每级滚轮的宽度比
     */
    public int[] weight;

    /**
     * 显示后缀  示例： 年, 月, 日
     */
    public String[] suffix;

    /**
     * 后缀范围 允许仅在指定行显示后缀 示例： 1,2,3 , 其他，其他   那么其他组不生效
     */
    public String[] suffixScope;

    /**
     * 文字颜色
     */
    public int textColor;

    /**
     * 选中框线式颜色
     */
    public int lineColor;


    /**
     * 控件的背景色
     */
    public int backgroundColor;

    public static class Builder {

        private Style style;

        public Builder() {
            style = new Style();
        }

        public Builder setWeight(int... weight) {
            style.weight = weight;
            return this;
        }

        public Builder setSuffix(String... suffix) {
            style.suffix = suffix;
            return this;
        }

        public Builder setSuffixScope(String... suffixScope) {
            style.suffixScope = suffixScope;
            return this;
        }

        public Builder setTextColor(int textColor) {
            style.textColor = textColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            style.lineColor = lineColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroudColor) {
            style.backgroundColor = backgroudColor;
            return this;
        }

        /**
         * Returns the instance being built rather than a copy, so setter calls made on this
         * Builder later still change it.
         */
        public Style build() {
            return style;
        }
    }
}
