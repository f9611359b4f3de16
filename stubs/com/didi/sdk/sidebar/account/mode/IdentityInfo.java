/*
 * Stand-in for the side-bar SDK's identity row model (com.didi.sdk.sidebar.account.mode): a title
 * (image url or resource, text) and a content (image url or resource, normal or warning text).
 */
package com.didi.sdk.sidebar.account.mode;

import java.io.Serializable;

public class IdentityInfo implements Serializable {
    public String titleImage;
    public int titleImageId;
    public String titleText;
    public String contentImage;
    public int contentImageId;
    public String contentText;
    public String contentWaringText;
}
