/*
 * Routes URLs a WebView is about to load by their prefix: tel, sms, mailto and several app schemes
 * are handed to another activity through an Intent and reported as handled. Everything else
 * returns false, so the WebView loads it itself. Prefixes are tested in order and the first match
 * wins. A failed launch is logged and also returns false, except for unidriver links, which fall
 * back to a download page shown in WebActivity.
 */
package com.didi.sdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.SchemeDispatcher;

public class CommonUrlOverrider implements OverrideUrlLoader {

    /**
     * Page opened in WebActivity when no installed activity accepts a unidriver link.
     */
    private static final String downloadPageUrl = "https://static.example/pages/download-page/download.html?type=0";

    public CommonUrlOverrider() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Never reassigned, so every branch that starts an activity tells the WebView the URL was
        // handled and must not be loaded.
        boolean ret = true;
        try {
            if (url.startsWith("tel:")) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return ret;
            } else if (url.startsWith("sms:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("weixin:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("alipays:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("diditripcard")) {
                Intent it = new Intent();
                it.setClass(view.getContext(), SchemeDispatcher.class);
                it.setData(Uri.parse(url));
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("dhitch:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("diditravel:")) {
                Uri uri = Uri.parse(url.replace("diditravel:", "dhitch:"));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("didiblord:")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.toLowerCase().startsWith("OneTravelBlord".toLowerCase())) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(it);
                return ret;
            } else if (url.startsWith("mailto:")) {
                Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                view.getContext().startActivity(it);
                return ret;
            }else if (url.startsWith("unidriver:")){
                // This inner catch turns a failed launch, such as ActivityNotFoundException when
                // no app handles the scheme, into the download-page fallback. Without it, the
                // outer catch would return false.
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    view.getContext().startActivity(it);
                    return ret;
                }catch (Exception e){
                    // No app handles the scheme: open the download page instead
                    Intent it = new Intent(view.getContext(), WebActivity.class);
                    it.putExtra("url", downloadPageUrl);
                    view.getContext().startActivity(it);
                    return ret;
                }
            }
        }catch(Exception e){
            // A null url or a failed startActivity in any other branch ends up here, and the
            // method then returns false.
            Log.d("CommonUrlOverrider", "CommonUrlOverrider startacivity error");
        }
        // Reached for unmatched schemes such as http or https, which the WebView then loads
        // normally.
        return false;
    }

}
