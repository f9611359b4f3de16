/*
 * Binds one discovery entry in the passenger home list: an icon, a rich-text title, an optional
 * subtitle, an optional arrow, and either a hot badge or a red point. bindItem stores the model
 * and picks the badge. A tap on the container goes through onClick to onDiscoverClick, which sends
 * a tracking event, records the entry's updateTime in the passenger red-point preferences under
 * the MD5 of skipUrl, hides the red point and opens skipUrl. bindItem reads the same preferences
 * map, so after a click a stored time at least as new as updateTime keeps the red point hidden on
 * later binds.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;

import java.util.HashMap;
import java.util.Map;

public class PsgDiscoverHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    private ImageView iconView;
    private ImageView arrowView;
    private TextView titleView;
    private TextView describeView;
    private ImageView routeRedPoint;
    private ImageView hotIcon;

    /**
     * Set by bindItem and read by onDiscoverClick; while it is null a tap does nothing.
     */
    private BtsHomeRoleDiscoverModel discoverModel;

    public PsgDiscoverHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_psg_find_view);
        container = (ViewGroup) itemView.findViewById(R.id.bts_home_container);
        iconView = (ImageView) itemView.findViewById(R.id.bts_home_discover_icon);
        arrowView = (ImageView) itemView.findViewById(R.id.bts_home_discover_arrow);
        titleView = (TextView) itemView.findViewById(R.id.bts_home_discover_title);
        describeView = (TextView) itemView.findViewById(R.id.bts_home_discover_title_describe);
        routeRedPoint = (ImageView) itemView.findViewById(R.id.bts_home_route_red_point);
        hotIcon = (ImageView) itemView.findViewById(R.id.bts_home_route_hot);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View v) {
        onDiscoverClick();
    }

    private void onDiscoverClick() {
        // Without a target URL there is nothing to open, so neither tracking nor red-point
        // bookkeeping happens.
        if (discoverModel == null || TextUtils.isEmpty(discoverModel.skipUrl)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", LoginFacade.getUid());
        params.put("mk_role", 1);

        // The event name is chosen by discoverType: 10 and 11 each map to their own name, and any
        // other type keeps the empty string, which is still passed to the tracker.
        String omega = "";
        if (discoverModel.discoverType == 10) {
            omega = "homepage_find_item_cwcz";
        } else if (discoverModel.discoverType == 11) {
            omega = "homepage_find_item_yqcz";
        }
        OmegaTracker.trackEventWithParams(omega, params);

        // Storing updateTime under the hashed skipUrl marks this entry as seen; the key must match
        // the one bindItem reads, or the red point would come back on the next bind.
        if (!TextUtils.isEmpty(discoverModel.updateTime)) {
            Map<String, String> map = AppPrefs.getInstance(activity).getPsgRedPoints();
            map.put(BtsUtils.md5(discoverModel.skipUrl), discoverModel.updateTime);
            AppPrefs.getInstance(activity).persistRedPoints(map, true);
        }
        // Hidden at once so the current view reflects the click without waiting for a rebind.
        routeRedPoint.setVisibility(View.GONE);
        DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(discoverModel.skipUrl), true);
        LogUtils2.info("BtsHomePsgDiscoverVHolder", "click MainLayout: " + discoverModel.skipUrl);
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        discoverModel = (BtsHomeRoleDiscoverModel) data;
        if (discoverModel == null) {
            return;
        }
        // The listener is set on every bind; binds with a null model return before reaching it.
        container.setOnClickListener(this);
        ImageLoaderFactory.getLoader(itemView.getContext()).display(discoverModel.iconUrl, iconView);
        titleView.setText(new RichInfoText(discoverModel.title.message, discoverModel.title));
        if (discoverModel.subTitle == null || TextUtils.isEmpty(discoverModel.subTitle.message)) {
            describeView.setVisibility(View.GONE);
        } else {
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(new RichInfoText(discoverModel.subTitle.message, discoverModel.subTitle));
        }
        // The arrow appears only when more is exactly 1.
        arrowView.setVisibility(discoverModel.more == 1 ? View.VISIBLE : View.GONE);
        // A hot entry shows the hot icon and never the red point, whatever the stored times.
        if (discoverModel.isHot == 1) { // 热点
            hotIcon.setVisibility(View.VISIBLE);
            routeRedPoint.setVisibility(View.GONE);
            hotIcon.setImageResource(R.drawable.bts_home_discover_hot);
        } else { // 非热点，红点提示逻辑
            hotIcon.setVisibility(View.GONE);
            // Last-seen time written by onDiscoverClick for this entry, or null if it was never
            // clicked.
            String time = AppPrefs.getInstance(activity).getPsgRedPoints().get(BtsUtils.md5(discoverModel.skipUrl));
            // The red point shows only when updateTime is present, is not "0", and parses to a
            // number greater than the stored one; unparsable or missing values count as 0.
            // Example: updateTime "1500" with stored "1200" shows it, with stored "1500" hides it,
            // and with nothing stored any positive updateTime shows it.
            if (!TextUtils.isEmpty(discoverModel.updateTime)
                    && !"0".equals(discoverModel.updateTime)
                    && ParseUtils.parseLongOrDefault(discoverModel.updateTime, 0)
                    > ParseUtils.parseLongOrDefault(time, 0)) {
                routeRedPoint.setVisibility(View.VISIBLE);
            } else {
                routeRedPoint.setVisibility(View.GONE);
            }
        }
    }
}
