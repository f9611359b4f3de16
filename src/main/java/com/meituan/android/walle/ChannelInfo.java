/*
 * Immutable pair of a channel name and extra key/value info. The map is kept by reference as
 * passed, so it may be null or be changed later by the caller.
 */
package com.meituan.android.walle;

import java.util.Map;

/**
 * 渠道信息：渠道名和其余的附加信息
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(final String channel, final Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
