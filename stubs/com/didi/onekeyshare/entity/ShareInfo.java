/*
 * Stand-in for the share SDK's content of one share (com.didi.onekeyshare.entity.ShareInfo).
 */
package com.didi.onekeyshare.entity;

import java.util.List;

public class ShareInfo {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    /** The whole text for a text message. */
    public String smsMessage;
    /** The channels offered, in order. */
    public List<SharePlatform> platforms;
}
