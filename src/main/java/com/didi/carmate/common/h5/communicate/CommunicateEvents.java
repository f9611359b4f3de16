/*
 * Namespace class with a private constructor, so it is not instantiated. Every event extends
 * FlexBoxEvent and adds at most one field of its own, the load result.
 */
package com.didi.carmate.common.h5.communicate;

import com.didi.carmate.flexbox.FlexBox;

/**
 * 动态页面（H5 / Weex / Chameleon）经 EventBus 发给其容器的事件；各事件带上发出它的 {@link FlexBox}，
 * 容器据此判断是不是自己的页面（字段 id、source、flexBoxId 为同一个对象）。
 */
public final class CommunicateEvents {

    private CommunicateEvents() {
    }

    public abstract static class FlexBoxEvent {
        public final FlexBox id;
        public final FlexBox source;
        public final FlexBox flexBoxId;

        /**
         * The constructor is package-private, so only the event types here can build one. It puts
         * the same FlexBox into all three fields, so a receiver can compare whichever field it
         * reads.
         */
        FlexBoxEvent(FlexBox flexBox) {
            this.id = flexBox;
            this.source = flexBox;
            this.flexBoxId = flexBox;
        }
    }

    /**
     * 页面加载完成
     */
    public static class LoadFinishEvent extends FlexBoxEvent {
        public final boolean result;

        public LoadFinishEvent(FlexBox flexBox, boolean result) {
            super(flexBox);
            this.result = result;
        }
    }

    /**
     * 页面要求关闭
     */
    public static class FinishCallEvent extends FlexBoxEvent {

        public FinishCallEvent(FlexBox flexBox) {
            super(flexBox);
        }
    }

    /**
     * 页面要求隐藏关闭按钮
     */
    public static class HideCloseBtnEvent extends FlexBoxEvent {

        public HideCloseBtnEvent(FlexBox flexBox) {
            super(flexBox);
        }
    }
}
