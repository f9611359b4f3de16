/*
 * Shows one H5 role page inside a host ViewGroup and builds an address query string for such
 * pages. The manager keeps at most one BtsRoleWebView, created on the first show. That view is
 * added to the group only when its ready callback reports success. Later show calls reuse the view
 * and load a new page only when the URL changes or force is set. hide and release act on that same
 * view, and buildAddressQuery works on its own, reading the destination from Address.
 */
package com.didi.galrotra.common.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;

import java.net.URLEncoder;

public class H5RoleWebManager {
    /**
     * Null until the first show. It is set back to null when the ready callback reports init
     * false, so the next show builds a fresh view.
     */
    private BtsRoleWebView roleWebView;
    /**
     * URL last handed to showRoleWebView. show compares against it to avoid reloading the page
     * that is already shown.
     */
    private String currentUrl;

    public void show(Activity activity, ViewGroup group, String url) {
        show(activity, group, url, false);
    }

    public void show(Activity activity, ViewGroup group, String url, boolean force) {
        show(activity, group, url, 0, force);
    }

    public void show(Activity activity, ViewGroup group, String url, int height) {
        show(activity, group, url, height, false);
    }

    /**
     * @param url       H5地址
     * @param height    指定H5的高度，单位dp。0代表全屏
     */
    public void show(Activity activity, ViewGroup group, String url, int height, boolean force) {
        // A missing or finishing activity makes every overload a silent no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // On the reuse path, group and height are ignored, so the view keeps the layout it was
        // given when it was first added.
        if (roleWebView != null) {
            roleWebView.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            roleWebView.setVisibility(View.VISIBLE);
            // For example, calling show twice with the same URL and force false only makes the
            // view visible again, with no reload.
            if (!TextUtils.equals(currentUrl, url) || force) {
                roleWebView.showRoleWebView(url, false);
                currentUrl = url;
            }
        } else {
            // The new view is not attached yet; attaching, visibility and the first load all wait
            // for onReady.
            roleWebView = new BtsRoleWebView(activity);
            roleWebView.setReadyCallback(new BtsRoleWebView.ReadyCallback() {
                @Override
                public void onReady(boolean init) {
                    if (init) {
                        // A height of 0 fills the parent; any other value is treated as dp and
                        // converted to pixels by ViewUtils2.dp2px.
                        group.addView(roleWebView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                                        : ViewUtils2.dp2px(activity, height)));
                        roleWebView.setDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        currentUrl = url;
                        roleWebView.setVisibility(View.VISIBLE);
                        roleWebView.showRoleWebView(url, false);
                    } else {
                        // A failed init drops the view, so the next show call takes the creation
                        // branch again.
                        roleWebView = null;
                    }
                }
            });
        }

    }

    /**
     * Only visibility changes. The view stays in the group and currentUrl is kept, so a later show
     * with the same URL just reappears without a reload.
     */
    public final void hide(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (roleWebView != null) {
                roleWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps roleWebView and currentUrl, so the same instance is reused after release.
     */
    public void release() {
        if (roleWebView != null) {
            roleWebView.reloadWebView();
        }
    }

    /**
     * Returns "", "?from…", "?to…" or "?from…&to…". The destination is always Address.getEndAddress(). A part
     * whose encoding throws is left out completely.
     */
    public String buildAddressQuery(Address fromAddress) {
        StringBuilder builder = new StringBuilder("");
        String fromString = "";
        try {
            if (isAddressValid(fromAddress)) {
                // Display name and address are URL-encoded as UTF-8, while city id, latitude and
                // longitude are concatenated as their plain string forms.
                fromString =
                        "from_city_id="
                                + fromAddress.getCityId()
                                + "&from_name="
                                + URLEncoder.encode(fromAddress.getDisplayName(), "UTF-8")
                                + "&from_address="
                                + URLEncoder.encode(fromAddress.getAddress(), "UTF-8")
                                + "&from_lat="
                                + fromAddress.getLatitude()
                                + "&from_lng="
                                + fromAddress.getLongitude();
            }
        } catch (Exception e) {
        }

        String toString = "";
        Address toAddress = Address.getEndAddress();
        try {
            if (isAddressValid(toAddress)) {
                toString =
                        "to_city_id="
                                + toAddress.getCityId()
                                + "&to_name="
                                + URLEncoder.encode(toAddress.getDisplayName(), "UTF-8")
                                + "&to_address="
                                + URLEncoder.encode(toAddress.getAddress(), "UTF-8")
                                + "&to_lat="
                                + toAddress.getLatitude()
                                + "&to_lng="
                                + toAddress.getLongitude();
            }
        } catch (Exception e) {
        }

        // The first present part gets "?" and a second gets "&". For example, with an invalid
        // start and a valid end, the result is "?to_city_id=…&to_lng=…".
        if (!TextUtils.isEmpty(fromString)) {
            builder.append("?").append(fromString);
            if (!TextUtils.isEmpty(toString)) {
                builder.append("&").append(toString);
            }
        } else if (!TextUtils.isEmpty(toString)) {
            builder.append("?").append(toString);
        }
        LogUtils2.info("","appendH5AddressString -->" + builder.toString());
        return builder.toString();
    }

    /**
     * A zero latitude or longitude counts as invalid, so a point exactly on the equator or the
     * prime meridian is dropped from the query.
     */
    public boolean isAddressValid(Address address) {
        return address != null
                && !TextUtils.isEmpty(address.getDisplayName())
                && address.getLatitude() != 0
                && address.getLongitude() != 0;
    }
}
