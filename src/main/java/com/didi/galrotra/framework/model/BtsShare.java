/*
 * Holds a share setup read from JSON by Gson: a top-level switch, title, picture, text, link and
 * button text and icon, plus separate blocks for Weibo, QQ and two WeChat targets, and errno and
 * errmsg. The nested types are static, so Gson can build them without an outer instance, and @Keep
 * marks each class for code shrinkers to keep.
 */
package com.didi.galrotra.framework.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class BtsShare implements Serializable {

    /**
     * Java serialization checks this value on read; changing it makes previously serialized
     * instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1303246354339456278L;

    /**
     * 分享是否可用，false不可用
     */
    @SerializedName("share_enable")
    public boolean enable;

    /**
     * 分享标题
     */
    @SerializedName("share_title")
    public String title;

    /**
     * 分享图片
     */
    @SerializedName(value="share_pic", alternate = {"share_picture"})
    public String pic;

    /**
     * 分享的文案
     */
    @SerializedName("share_content")
    public String content;

    /**
     * 分享的URL
     */
    @SerializedName("share_url")
    public String url;

    /**
     * 按钮文案
     */
    @SerializedName("button_text")
    public String buttonText;

    /**
     * 按钮图标
     */
    @SerializedName("button_icon")
    public String buttonIcon;

    public Weibo weibo;

    public QQ qq;

    /**
     * Both WeChat targets use ShareInfo, whose keys reuse the top-level share_* names inside their
     * own nested object.
     */
    @SerializedName("wx_friend_circle")
    public ShareInfo wxFriendCircle;

    @SerializedName("wx_contact")
    public ShareInfo wxContact;

    /**
     * An absent key leaves 0 here and null in errmsg.
     */
    public int errno;

    public String errmsg;

    /**
     * Weibo and QQ keys carry a channel prefix, such as weibo_share_title, so they never match the
     * top-level share_* keys.
     */
    @Keep
    public static class Weibo {

        @SerializedName("weibo_share_title")
        public String title;

        @SerializedName("weibo_share_pic")
        public String pic;

        @SerializedName("weibo_share_content")
        public String content;

        @SerializedName("weibo_share_url")
        public String url;

        @Override
        public String toString() {
            return "Weibo{" +
                    "title='" + title + '\'' +
                    ", pic='" + pic + '\'' +
                    ", content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Keep
    public static class QQ {

        @SerializedName("qq_share_title")
        public String title;

        @SerializedName("qq_share_pic")
        public String pic;

        @SerializedName("qq_share_content")
        public String content;

        @SerializedName("qq_share_url")
        public String url;

        @Override
        public String toString() {
            return "QQ{" +
                    "title='" + title + '\'' +
                    ", pic='" + pic + '\'' +
                    ", content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Keep
    public static class ShareInfo {
        /**
         * Read from the plain key title, not share_title as the other fields here are.
         */
        public String title;

        /**
         * Gson accepts share_pic or share_picture when reading and writes share_pic; if one JSON
         * object has both, the one appearing last wins.
         */
        @SerializedName(value="share_pic", alternate = {"share_picture"})
        public String pic;

        @SerializedName("share_content")
        public String content;

        @SerializedName("share_url")
        public String url;
    }

    @Override
    public String toString() {
        // Nested weibo and qq print through their own toString, and null fields print as the text
        // null.
        return "BtsShare{" +
                "enable=" + enable +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +

                ", buttonText='" + buttonText + '\'' +
                ", buttonIcon='" + buttonIcon + '\'' +
                ", weibo=" + weibo +
                ", qq=" + qq +
                '}';
    }
}
