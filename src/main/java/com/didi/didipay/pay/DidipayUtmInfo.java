/*
 * Holds the four utm fields a caller sets through the Builder. Apart from the channel, they can
 * only be read once built. toString labels them with the builder's names.
 */
package com.didi.didipay.pay;

import java.io.Serializable;

/**
 * 渠道来源信息 (utm): the app (utmSource), the scene (utmMedium), the channel (utmCampaign) and
 * the channel id that a caller opens DiDi Pay with.
 */
public class DidipayUtmInfo implements Serializable {

    private String app;
    private String scene;
    private String channel;
    private String channelId;

    public String getApp() {
        return app;
    }

    public String getScene() {
        return scene;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "DidipayUtmInfo{utmSource=" + app + ", utmMedium=" + scene + ", utmCampaign=" + channel
                + ", channelId=" + channelId + "}";
    }

    public static class Builder {
        /**
         * Each builder has one instance, and build returns that same object every time. Builder
         * calls made after build still change the info already handed out.
         */
        private final DidipayUtmInfo info = new DidipayUtmInfo();

        public Builder utmSource(String app) {
            info.app = app;
            return this;
        }

        public Builder utmMedium(String scene) {
            info.scene = scene;
            return this;
        }

        public Builder utmCampaign(String channel) {
            info.channel = channel;
            return this;
        }

        public Builder channelId(String channelId) {
            info.channelId = channelId;
            return this;
        }

        public DidipayUtmInfo build() {
            return info;
        }
    }
}
