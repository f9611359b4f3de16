package com.didi.carmate.widget.ui;

/**
 * 通用控件的回调.
 */
public final class WidgetUi {

    private WidgetUi() {
    }

    /**
     * 控件事件(如取消); 返回 true 表示已处理, 控件不再做默认动作.
     */
    public interface EventListener {
        boolean event();
    }
}
