/*
 * Declares the container that hosts a dynamic page. It exposes its context and kind (activity,
 * view or dialog), whether it is still valid, its transition animation, the URL it targets and the
 * one it shows, and the page result it sets. Its Writer sends messages back to the page.
 */
package com.didi.carmate.flexbox;

import android.content.Context;
import android.content.Intent;

import com.didi.carmate.flexbox.message.FlexBoxMessage;
import com.didi.carmate.flexbox.model.WriteBackModel;

/**
 * 承载动态页面（H5、Weex、Chameleon）的容器：页面通过它关闭自己、取地址，并经 {@link Writer} 把数据回写给页面。
 */
public interface FlexBox extends com.didi.carmate.hybrid.FlexBox {

    Context getContext();

    boolean isActivity();

    boolean isView();

    boolean isInDialog();

    boolean isValid();

    void overrideAnim(int openEnter, int openExit);

    String getTargetURL();

    String getCurrentURL();

    Writer getWriter();

    void setPageResult(int resultCode, Intent intent);

    /**
     * 回写给页面的通道
     */
    interface Writer {

        /**
         * The one write method an implementer must provide; the overload below funnels into it.
         */
        void writeBack(FlexBoxMessage msg);

        /**
         * 回写 {@link WriteBackModel}：默认按 key/body 作为一条消息回写
         */
        default void writeBack(WriteBackModel data) {
            // Only key and body are carried over; a WriteBackModel's globalKey and any toJson
            // override are not used by this default.
            writeBack(new FlexBoxMessage(data.getKey(), data.getBody()));
        }
    }
}
