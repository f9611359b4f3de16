/*
 * Driver auto-match card. Binding shows the icon and wording from the model's wording info, plus a
 * subtitle that is either the rich-info message or a default string when that message is missing.
 * A tap sends tracking and opens the driver one-way list. Its parameters come from the driver
 * route model or the common route, whichever the caller supplied through the setters. bindItem
 * never sets these, and when both are set both redirects run.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.image.BtsImageLoader;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeComRoute;
import com.didi.theonebts.business.main.model.BtsHomeDrvAutoMatchModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机自动匹配uikit
 */
public class MatchDriverHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private ImageView timeIcon;
    private TextView timeText;
    private TextView subContent;
    private BtsHomeComRoute comRoute;
    private BtsHomeDrvAutoMatchModel autoMatchModel;
    private BtsHomeDrvRouteModel drvRouteModel;

    public MatchDriverHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_route_match_driver_view);

        timeIcon = (ImageView) itemView.findViewById(R.id.bts_home_route_time_icon);
        timeText = (TextView) itemView.findViewById(R.id.bts_home_route_time);
        subContent = (TextView) itemView.findViewById(R.id.bts_home_route_sub_content);

        container.setOnClickListener(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel model) {
        this.autoMatchModel = (BtsHomeDrvAutoMatchModel) model;
        // With no model or no wording info, the views keep the content from the previous bind.
        if (autoMatchModel != null && autoMatchModel.btsHomeWordingInfo != null) {
            BtsImageLoader.getLoader(itemView.getContext())
                .load(autoMatchModel.btsHomeWordingInfo.icon, timeIcon);
            timeText.setText(autoMatchModel.btsHomeWordingInfo.wording);
            if (autoMatchModel.btsHomeWordingInfo.richInfo == null || TextUtils.isEmpty(autoMatchModel.btsHomeWordingInfo.richInfo.message)) {
                subContent.setText(ResourceStrings.getString2(R.string.bts_home_route_match_wording));
            } else {
                subContent.setText(new RichInfoText(autoMatchModel.btsHomeWordingInfo.richInfo.message,
                        autoMatchModel.btsHomeWordingInfo.richInfo));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (autoMatchModel == null) {
            return;
        }
        // Without a driver route model, no tracking event is sent for the tap.
        Map<String, Object> omegaMap = new HashMap<>();
        if (drvRouteModel != null) {
            omegaMap.put("route_id", drvRouteModel.tripInfo.routeID);
            OmegaTracker.forwardEvent("beat_d_nova_home_autoway_ck", omegaMap);

            // Cross-city routes open the route list through RouteCardHolder. Other routes redirect
            // directly, so is_cross_city below is always false.
            if (drvRouteModel.tripInfo.cross == 1) {
                RouteCardHolder.openRouteList(drvRouteModel, activity, true);
            } else {
                Map<String, Object> map = new HashMap<>(7);
                map.put("type", 0);
                map.put("routeid", drvRouteModel.tripInfo.routeID);
                map.put("dateid", 0);
                map.put("is_cross_city", drvRouteModel.tripInfo.cross == 1);
                map.put("model_type", 1);
                map.put("model_type_force", 1);
                map.put("page_source", 41);
                map.put("country_iso_code", drvRouteModel.tripInfo.isoCode);
                DispatchRouter.getInstance().redirect(activity, "/beatles/driver_onewaylist", map);
            }
        }

        // This branch redirects through fragment rather than activity, so the fragment must be
        // set. Its dateid comes from the auto-match model instead of the fixed 0 used above.
        if (comRoute != null) {
            Map<String, Object> map = new HashMap<>(7);
            map.put("type", 1);
            map.put("routeid", comRoute.routeId);
            map.put("dateid", autoMatchModel.dataID);
            map.put("page_source", 41);

            DispatchRouter.getInstance().redirect(fragment.getActivity(), "/beatles/driver_onewaylist", map);
        }
    }

    /**
     * Not set by binding; the caller supplies it so a tap can open that route's list.
     */
    public void setComRoute(BtsHomeComRoute comRoute) {
        this.comRoute = comRoute;
    }

    public void setDrvRouteModel(BtsHomeDrvRouteModel drvRouteModel) {
        this.drvRouteModel = drvRouteModel;
    }
}
