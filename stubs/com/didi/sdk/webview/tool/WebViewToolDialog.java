/*
 * Stand-in for the maker's web SDK tool menu (com.didi.sdk.webview.tool.WebViewToolDialog). The
 * share channels are not in this build: the page's first entry goes to the system share sheet
 * through the share SDK stand-in, and the result goes to the callback.
 */
package com.didi.sdk.webview.tool;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.ShareBuilder;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.entity.ShareInfo;

import java.util.List;

public class WebViewToolDialog {

    public void showShareFragment(FragmentActivity activity, List<WebViewToolModel> models,
                                  ICallback.IH5ShareCallback callback) {
        if (models == null || models.isEmpty()) {
            return;
        }
        WebViewToolModel model = models.get(0);
        ShareInfo info = new ShareInfo();
        info.title = model.title;
        info.content = model.content;
        info.url = model.url;
        info.imageUrl = model.icon;
        StringBuilder text = new StringBuilder();
        if (model.title != null) {
            text.append(model.title).append(' ');
        }
        if (model.content != null) {
            text.append(model.content).append(' ');
        }
        if (model.url != null) {
            text.append(model.url);
        }
        info.smsMessage = text.toString().trim();
        ShareBuilder.buildShare(activity, info, callback);
    }
}
