/*
 * Stand-in for the maker's web SDK tool entry (com.didi.sdk.webview.tool.WebViewToolModel): one entry
 * of a page's share/tool menu - the channel and what to share.
 */
package com.didi.sdk.webview.tool;

public class WebViewToolModel {
    /** The channel name, e.g. "wechat". */
    public String name;
    public String title;
    public String content;
    public String url;
    public String icon;
}
