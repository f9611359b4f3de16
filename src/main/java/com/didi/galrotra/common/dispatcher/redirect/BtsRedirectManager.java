/*
 * Finds a redirect target for a Uri using rules read as JSON from dynamic config, key
 * "redirect_list" under "bts_redirect_rules". Rules load when an instance is built and again on
 * each toggle change, into a static array that all instances share. A caller sets the current
 * page, then calls redirect; the first rule whose from list matches that page and whose page
 * equals the Uri's path wins. The matched redirect URL gains any Uri query parameters it lacks,
 * and the outcome goes to the callback.
 */
package com.didi.galrotra.common.dispatcher.redirect;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

public class BtsRedirectManager implements RedirectHandler {

    /**
     * Shared by every instance and replaced whole on each load; null after a failed parse, and
     * possibly null on success too.
     */
    @Nullable
    private static BtsRedirectModel[] cachedRules;

    private String currentPage;
    private RedirectCallback callback;

    public BtsRedirectManager() {
        // Loads at once so rules exist before any toggle change fires the listener.
        loadRules();
        BtsDynamicConfig.getInstance().addToggleListener(new OnToggleStateChangeListener() {
            @Override
            public void onStateChanged() {
                LogUtils2.info("BtsRedirectManager, @onStateChanged~");
                loadRules();
            }
        });

    }

    private void loadRules() {
        String config = BtsDynamicConfig.getInstance().getValue("bts_redirect_rules",
                "redirect_list",
                "");
        LogUtils2.debug("BtsRedirectManager, redirect config: " + config);

        JsonUtils.fromJson(config, BtsRedirectModel[].class, new JsonUtils.JsonCallback<BtsRedirectModel[]>() {
            @Override
            public void onSuccess(@Nullable BtsRedirectModel[] models) {
                cachedRules = models;
            }

            @Override
            public void onFail() {
                cachedRules = null;
            }
        });
    }

    @Override
    public void redirect(Context context, Uri uri, RedirectCallback callback) {
        // Kept in a field that doRedirect reads, so each call replaces the callback of the
        // previous one.
        this.callback = callback;
        doRedirect(context, uri);
    }

    private void doRedirect(Context context, Uri uri) {
        try {
            // With no rules loaded, the outcome is onError with a null throwable, not
            // onNotConfigured.
            if (cachedRules == null || cachedRules.length <= 0) {
                if (null != callback) {
                    callback.onError(context, uri, null);
                }
                return;
            }

            String path = uri.getPath();
            BtsRedirectModel hitModel = null;
            boolean success = false;
            // Scanned in array order and stopped by break at the first match, so earlier rules
            // win.
            for (BtsRedirectModel rule : cachedRules) {
                // 若 page 或 redirect 为空，直接过掉
                if (TextUtils.isEmpty(rule.page) || TextUtils.isEmpty(rule.redirect)) {
                    continue;
                }

                // from 为空，直接过掉
                if (TextUtils.isEmpty(rule.from)) {
                    continue;
                }
                // hitFrom fails for an empty current page, so no rule matches until setCurrentPage
                // is called. Example: current page "a", rule from "a|b" with page "/x", and Uri
                // path "/x" give a match.
                if (rule.hitFrom(currentPage) && TextUtils.equals(path, rule.page)) {
                    success = true;
                    // The callback receives a copy carrying the merged URL; the cached rule keeps
                    // its own.
                    hitModel = new BtsRedirectModel();
                    hitModel.page = rule.page;
                    hitModel.from = rule.from;
                    hitModel.redirect = appendQueryParams(uri, rule.redirect);
                    break;
                }
            }

            if (null != callback) {
                if (success && hitModel != null) {
                    callback.onRedirectMatched(context, hitModel);
                } else {
                    callback.onNotConfigured(context, uri, "redirect finish, current page '"
                            + currentPage + "' does not config.");
                }
            }
        } catch (Exception e) {
            // Any exception in the scan, such as a null uri reaching getPath, ends here.
            if (null != callback) {
                callback.onError(context, uri, e);
            }
        }
    }

    // 将原 uri 中 redirect 里没有的参数追加到 redirect 后
    private String appendQueryParams(Uri uri, String redirect) {
        // Example: redirect "/t?a=1" and Uri query "a=2&b=3" give "/t?a=1&b=3", since "a" is
        // already present.
        StringBuilder builder = new StringBuilder(redirect);
        String queryString = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(queryString)) {
            // Pairs stay encoded as getEncodedQuery returns them and are appended as they are.
            String[] kvArr = queryString.split("&");
            for (String kv : kvArr) {
                int idx = kv.indexOf('=');
                // Skips pairs with no '=' or an empty key, such as "flag" or "=v".
                if (idx <= 0) {
                    continue;
                }
                String k = kv.substring(0, idx);
                // A key counts as present if it is already a parameter key in redirect's query.
                if (!hasQueryKey(redirect, k)) {
                    // The first pair starts the query with '?' when redirect has none; others use '&'.
                    builder.append(builder.indexOf("?") < 0 ? '?' : '&').append(kv);
                }
            }
        }
        return builder.toString();
    }

    private static boolean hasQueryKey(String url, String key) {
        int q = url.indexOf('?');
        if (q < 0) {
            return false;
        }
        // A pair without '=' counts as a key by itself; names compare case-sensitively.
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

}
