package com.didi.sdk.webview;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a web page is opened with. It travels to WebActivity as the "web_view_model" extra, so it
 * stays Serializable.
 */
public class WebViewModel implements Serializable {

    /** The page to load. */
    public String url;
    /** The title bar text; empty leaves the page's own title. */
    public String title;
    /** When false the page's own title does not replace {@link #title}. */
    public boolean canChangeWebViewTitle = true;
    /** Extra query parameters ("k=v&k2=v2") appended to the url. */
    public String customparams;
    /** Opened from an outside link (didicommon://didi_common_url). */
    public boolean isCommonModel;
    /** JavaScript is enabled. */
    public boolean isSuportJs = true;
    /** The page may use the speech bridge. */
    public boolean isSuportSpeechJs;
    /** The common parameters are appended to the url. */
    public boolean isAddCommonParam;
    /** The base parameters are posted with the url. */
    public boolean isPostBaseParams;
    /** The page may be served from the local web cache. */
    public boolean isSupportCache;
    /** Text of the title bar's right button, 0 for none. */
    public int rightTextResId;
    /** The activity to return to when the page closes; null returns to the caller. */
    public String redirectClassName;
    /** Plugins of the page, by name; the value is the plugin's class name. */
    private final Map<String, String> webPlugins = new HashMap<>();

    public void injectWebPlugin(String name, String className) {
        webPlugins.put(name, className);
    }
}
