package com.didi.sdk.webview;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaders of one web view, asked in the order they were added; the first that handles a url
 * wins.
 */
public class OverrideUrlLoaderSet implements OverrideUrlLoader {

    private final List<OverrideUrlLoader> loaders = new ArrayList<>();

    public void addOverrideUrlLoader(OverrideUrlLoader loader) {
        if (loader != null && !loaders.contains(loader)) {
            loaders.add(loader);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (OverrideUrlLoader loader : loaders) {
            if (loader.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }
}
