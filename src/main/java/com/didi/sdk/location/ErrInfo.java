/*
 * Read-only view of a library error object: each getter forwards to the wrapped delegate, and
 * toString assembles those forwarded values.
 */
package com.didi.sdk.location;

import com.didi.hotpatch.Hack;

/**
 * 描述错误信息
 *
 */
public class ErrInfo extends com.didichuxing.bigdata.dp.locsdk.ErrInfo {

    /**
     * Unlike DIDILocation, there is no fallback to inherited state, so every getter needs this to
     * be non-null.
     */
    private com.didichuxing.bigdata.dp.locsdk.ErrInfo delegate;

    /**
     * Package-private, so only this package builds these objects; a null delegate makes every
     * getter throw NullPointerException.
     */
    ErrInfo(com.didichuxing.bigdata.dp.locsdk.ErrInfo delegate) {
        super();
        this.delegate = delegate;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取定位接口回复的错误信息
     */
    @Override
    public String getResponseMessage() {
        return delegate.getResponseMessage();
    }

    /**
     * 当前的位置信息来源
     */
    @Override
    public String getSource() {
        return delegate.getSource();
    }

    /**
     * 错误代码
     *
     * @return 错误代码
     */
    @Override
    public int getErrNo() {
        return delegate.getErrNo();
    }

    /**
     * 获取错误信息
     *
     * @return 错误描述信息
     */
    @Override
    public String getErrMessage() {
        return delegate.getErrMessage();
    }

    /**
     * 获取接口响应码
     *
     * @return 接口响应码
     */
    @Override
    public int getResponseCode() {
        return delegate.getResponseCode();
    }


    /**
     * 在定位错误时的本地时间
     *
     */
    @Override
    public long getLocalTime() {
        // Returns the delegate's value; no local timestamp is taken here.
        return delegate.getLocalTime();
    }

    @Override
    public String toString() {
        // Built through the getters, so it shows the delegate's values and throws the same way
        // when delegate is null.
        StringBuilder sb = new StringBuilder();
        sb.append("ErrInfo{");
        sb.append("ErrNo:").append(getErrNo());
        sb.append(",ErrMessage:").append(getErrMessage());
        sb.append(",ResponseMessage:").append(getResponseMessage());
        sb.append(",ResponseCode:").append(getResponseCode());
        sb.append(",Source:").append(getSource());
        sb.append("}");
        return sb.toString();
    }
}
