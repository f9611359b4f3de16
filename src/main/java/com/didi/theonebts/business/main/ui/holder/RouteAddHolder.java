/*
 * Entrance card for adding a route. Binding sets the title from the model's description, falling
 * back to a passenger or driver default string depending on whether the store is a passenger
 * store, so the store must be set before binding. A tap always sends a click event, then takes one
 * of three paths: open the configured URL, show a dialog when maxRoute is "1", or open the route
 * selector through RouteApiService with source 41.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeRecomRouteAddEntrance;
import com.didi.theonebts.business.main.store.BtsPsgFragmentStore;
import com.didi.theonebts.business.profile.api.RouteApiService;

/**
 * 首页新增路线入口
 */
public class RouteAddHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    private TextView titleText;
    private BtsHomeRecomRouteAddEntrance routeAddEntrance;

    public RouteAddHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_route_add_view);

        titleText = (TextView) itemView.findViewById(R.id.bts_home_route_add_title);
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
        // A null model leaves the title from the previous bind.
        routeAddEntrance = (BtsHomeRecomRouteAddEntrance) model;
        if (routeAddEntrance != null) {
            // Any store that is not a BtsPsgFragmentStore, including null, gets the driver default
            // text.
            if (store instanceof BtsPsgFragmentStore) {
                if (TextUtils.isEmpty(routeAddEntrance.addRouteDesc)) {
                    titleText.setText(ResourceStrings.getString2(R.string.bts_home_route_add_txt_p));
                } else {
                    titleText.setText(routeAddEntrance.addRouteDesc);
                }
            } else {
                if (TextUtils.isEmpty(routeAddEntrance.addRouteDesc)) {
                    titleText.setText(ResourceStrings.getString2(R.string.bts_home_route_add_txt_d));
                } else {
                    titleText.setText(routeAddEntrance.addRouteDesc);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        OmegaTracker.trackEvent("beat_*_ylw_hmrte_add_ck");
        // A configured URL takes priority over the maxRoute check.
        if (routeAddEntrance != null && !TextUtils.isEmpty(routeAddEntrance.addRouteUrl)) {
            DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(routeAddEntrance.addRouteUrl), true);
        } else if (routeAddEntrance != null && "1".equals(routeAddEntrance.maxRoute)) {
            // For maxRoute "1", a show event is sent and then a dialog with the route-full text, a
            // manage-route button and a cancel button.
            OmegaTracker.trackEvent("beat_*_ylw_hmrte_up_sw");
            // The dialog is shown with the activity's support fragment manager under the tag
            // "sure_home_route", so activity must be a FragmentActivity.
            BtsDialogFactory.showTwoButtonDialog(activity, ResourceStrings.getString2(R.string.bts_route_add_full_desc),
                    ResourceStrings.getString2(R.string.bts_route_manager_route),
                    ResourceStrings.getString2(R.string.bts_order_cancel_button),
                    new BtsDialog.DialogActionListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onPositive() {
                            OmegaTracker.trackEvent("beat_*_ylw_hmrte_upmng_ck");
                            RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                            // If the service is missing, the positive button only sends its event.
                            if (service != null) {
                                service.dismissRouteDialog(activity, 41);
                            }
                        }

                        @Override
                        public void onNegative() {
                            OmegaTracker.trackEvent("beat_*_ylw_hmrte_upcle_ck");
                        }
                    }).showWhenReady(null, ((FragmentActivity) activity).getSupportFragmentManager(), "sure_home_route");
        } else {
            // Also reached when no model is bound, so a tap before binding still opens the route
            // selector.
            RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
            if (routeApiService != null) {
                routeApiService.openRouteSelector(activity, 41);
            }
        }
    }
}
