package com.didi.carmate.common.dispatcher;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.R;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;

import java.util.Map;

/**
 * Opens the page that a link names: a full link (scheme, http or https) as it is, a route path
 * ("/beatles/psg_list") as a link of the carpool host with the params as its query. The routes
 * themselves are resolved by {@link DispatchRouter}.
 */
public final class Dispatcher {

    private static final String TAG = "Dispatcher";

    /** Roles as the detail pages number them. */
    public static final int ROLE_PASSENGER = 1;
    public static final int ROLE_DRIVER = 2;

    private static final Dispatcher INSTANCE = new Dispatcher();

    @Nullable
    private String currentPage;

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public static Dispatcher get() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static Dispatcher instance() {
        return INSTANCE;
    }

    /** Opens the link; false when it is empty or no page took it. */
    public boolean dispatch(@Nullable Context context, @Nullable String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.get().warn(TAG, "dispatch: no context or url");
            return false;
        }
        Logger.get().info(TAG, "dispatch " + url);
        if (url.startsWith("/")) {
            url = buildUrl(context, url, null);
        }
        return DispatchRouter.getInstance().openUrl(context, url);
    }

    public boolean open(@Nullable Context context, @Nullable String url) {
        return dispatch(context, url);
    }

    public boolean openUrl(@Nullable Context context, @Nullable String url) {
        return dispatch(context, url);
    }

    public boolean openScheme(@Nullable Context context, @Nullable String scheme) {
        return dispatch(context, scheme);
    }

    /** Opens a route path with the given params as its query. */
    public boolean open(@Nullable Context context, String path, @Nullable Map<String, ?> params) {
        return openUrl(context, path, params);
    }

    public boolean openUrl(@Nullable Context context, String path, @Nullable Map<String, ?> params) {
        if (context == null) {
            return false;
        }
        return dispatch(context, buildUrl(context, path, params));
    }

    public boolean dispatch(@Nullable Context context, String path, @Nullable Map<String, ?> params) {
        return openUrl(context, path, params);
    }

    public boolean dispatchWithParams(@Nullable Context context, String path, @Nullable Map<String, ?> params) {
        return openUrl(context, path, params);
    }

    public boolean dispatchRoute(@Nullable Context context, String path, @Nullable Map<String, ?> params) {
        return openUrl(context, path, params);
    }

    /** Opens the link of a coupon picker page; the page takes the param (title, functions) as it opens. */
    public boolean dispatch(@Nullable Context context, @Nullable String url, @Nullable CouponSelectParam param) {
        CouponSelectParam.setPending(param);
        return dispatch(context, url);
    }

    /** The route path of the page that shows now, for the redirects that depend on it. */
    public void onPageShow(@Nullable String page) {
        currentPage = page;
        if (page != null) {
            DispatchRouter.getInstance().setCurrentPage(page);
        }
    }

    @Nullable
    public String getCurrentPage() {
        return currentPage;
    }

    /** Opens the order detail of the role (driver or passenger) with the given params. */
    public static boolean dispatchDetail(@Nullable Context context, int role, @Nullable Map<String, ?> params) {
        String path = role == ROLE_DRIVER ? RouteParams.DRIVER_ORDER_DETAIL_PATH
                : RouteParams.PASSENGER_ORDER_DETAIL_PATH;
        return INSTANCE.openUrl(context, path, params);
    }

    public static boolean openByRole(@Nullable Context context, int role, @Nullable Map<String, ?> params) {
        return dispatchDetail(context, role, params);
    }

    /** scheme://host/path?productid=259&params..., the form the carpool routes take. */
    private static String buildUrl(Context context, String path, @Nullable Map<String, ?> params) {
        // a path may carry its own query (/beatles/super_driver_list?route_id=...): kept before productid
        Uri.Builder builder = Uri.parse(path).buildUpon()
                .scheme(context.getString(R.string.bts_h5_scheme))
                .authority(context.getString(R.string.bts_h5_host))
                .appendQueryParameter("productid", "259");
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build().toString();
    }
}
