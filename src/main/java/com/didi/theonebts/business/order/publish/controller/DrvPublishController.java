/*
 * Drives the driver publish screen's map and its extra widgets on top of the shared publish area.
 * bindLayout looks up the map, relocate button, assist view, note button and booking button.
 * initMap then configures and creates the map, and the start, stop, resume and pause methods pass
 * the host's lifecycle on to it. The one listener serves as the map's departure listener and as
 * the area callback, and booking clicks also go to it. refreshArea tears the map down, and after
 * that the map calls do nothing until bindLayout runs again.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.map.BtsMapView;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.map.departure.BtsDepartureMapView;
import com.didi.galrotra.common.map.departure.DepartureListener;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.publish.R;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.hotpatch.Hack;
import com.didi.sdk.location.DIDILocation;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.common.RichInfoBinder;
import com.didi.theonebts.business.order.publish.model.BtsDriverRecommendTime;
import com.didi.theonebts.business.order.publish.store.BtsPubDrvStore;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaHelper;
import com.didi.theonebts.business.order.publish.view.pubarea.child.BtsPubAreaAutoMatchView;

public class DrvPublishController extends PubAreaController implements BtsMapView.RelocateListener {

    /**
     * Receives the map's departure events and booking clicks, and is also the area callback
     * returned by getCallback.
     */
    private DrvPublishListener listener;
    /**
     * Set in bindLayout and cleared in refreshArea; every map method checks it for null first.
     */
    private BtsDepartureMapView mapView;

    private View assistView;
    private BtsCommonButton driverNoteButton;
    private TextView bookingOrderButton;

    /**
     * Guide ids accepted by setGuideVisibility and buildGuideTarget; any other value is ignored
     * there.
     */
    public static final int GUIDE_BOOKING_BUTTON = 1;
    public static final int GUIDE_AUTO_MATCH = 2;

    public DrvPublishController(@NonNull DrvPublishListener listener) {
        this.listener = listener;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Only a click on the booking order button forwards onUpdate. Clicks on other views that use
     * this listener are dropped, and so are all clicks when no listener is set.
     */
    private final View.OnClickListener bookingClickListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onViewClick(View v) {
            if (listener != null) {
                int id = v.getId();
                if (R.id.bts_booking_order_btn == id) {
                    listener.onUpdate();
                }
            }
        }
    };

    /**
     * Does nothing unless bindLayout has set mapView. The vendor starts as the default, but when
     * the driver store holds a saved address, the vendor is resolved from that address's country
     * code, with a message string passed to the resolver. initSpan runs now and again when the map
     * reports ready. Padding is applied only after create().
     */
    public void initMap() {
        if (mapView != null) {
            mapView.setLoadingContent(ResourceStrings.getString(R.string.bts_driver_departure_loading));
            mapView.setLoadFailedContent(ResourceStrings.getString(R.string.bts_driver_departure_load_error));
            mapView.setLoadedContent(ResourceStrings.getString(R.string.bts_driver_departure_here));
            mapView.setLoadedAndFollowContent(ResourceStrings.getString(R.string.bts_driver_departure_from_curr));
            mapView.initSpan();
            mapView.addListener(listener);
            mapView.setRelocateListener(this);

            MapVendor defaultVendor = MapVendorSelector.defaultVendor;
            Address defaultAddr = BtsPubDrvStore.getDrvInstance().getAddress(true);
            if (defaultAddr != null) {
                String resultDes = ResourceStrings.getString(R.string.bts_not_support_gmap_for_publish);
                defaultVendor = MapVendorSelector.resolveVendor(mapView.getContext(),
                        defaultAddr.getCountryCode(), resultDes);
            }
            mapView.initMap(defaultVendor, new OnMapReadyCallBack() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onMapReady(Map map) {
                    DrvPublishController.this.mapView.initSpan();
                }
            });
            mapView.create();
            updateMapPadding();
        }
    }

    public void updateAddress(@NonNull Address address) {
        if (mapView != null) {
            mapView.setLocationFromAddress(address);
        }
    }

    /**
     * Location may be null; it is passed to the map along with the timer flag, both unchanged.
     */
    public void updateLocation(@Nullable DIDILocation location, boolean isFromTimer) {
        if (mapView != null) {
            mapView.setLocationFromGps(location, isFromTimer);
        }
    }

    /**
     * False when the view cannot be found or is INVISIBLE or GONE.
     */
    public boolean isAutoMatchVisible() {
        final BtsPubAreaAutoMatchView matchView = getAutoMatchView();
        return matchView != null && (matchView.getVisibility() == View.VISIBLE);
    }

    /**
     * When info is non-null and the view is absent or not visible, this logs the first-show event
     * and recomputes the map padding. That step runs before bindInfo, so the padding uses the
     * visibility from before binding. Returns true whenever the view exists, even for null info,
     * and false only when the view cannot be found.
     */
    public boolean showAutoMatch(@Nullable BtsDriverRecommendTime.BtsAutoMatchInfo info, boolean isSwitchOn) {
        boolean result = false;
        final BtsPubAreaAutoMatchView matchView = getAutoMatchView();
        if (info != null) {
            // 首次显示tab，打点
            if (matchView == null || matchView.getVisibility() != View.VISIBLE) {
                PublishTracker.trackAutoWay("beat_d_nova_srch_autoway_sw");
                updateMapPadding();
            }
        }
        if (matchView != null) {
            matchView.bindInfo(info, isSwitchOn);
            result = true;
        }
        return result;
    }

    /**
     * The loading flag is applied as the switch's selected state.
     */
    public void setAutoMatchLoading(boolean isLoading) {
        final BtsPubAreaAutoMatchView matchView = getAutoMatchView();
        if (matchView != null) {
            matchView.setSwitchSelected(isLoading);
        }
    }

    /**
     * Looks the view up in the area layout on each call instead of caching it. Returns null when
     * the child is missing or is not an auto-match view.
     */
    @Nullable
    private BtsPubAreaAutoMatchView getAutoMatchView() {
        BtsPubAreaAutoMatchView matchView = null;
        final View view = PubAreaHelper.findChildView(mAreaLayout, 3, 1, "");
        if (view instanceof BtsPubAreaAutoMatchView) {
            matchView = (BtsPubAreaAutoMatchView)view;
        }
        return matchView;
    }

    /**
     * Needs bindLayout first, since bookingOrderButton is only set there; the auto-match guide
     * changes no view.
     */
    public void setGuideVisibility(int guide, int visibility) {
        switch (guide) {
            case GUIDE_BOOKING_BUTTON:
                bookingOrderButton.setVisibility(visibility);
                break;
            case GUIDE_AUTO_MATCH:
                break;
        }
    }

    /**
     * Returns the builder with its target set. Returns null for an unknown guide or when the
     * auto-match view cannot be found, so callers must check before building.
     */
    @Nullable
    public GuideTooltip.Builder buildGuideTarget(GuideTooltip.Builder builder, int guide) {
        GuideTooltip.Builder guideTarget = null;
        switch (guide) {
            case GUIDE_BOOKING_BUTTON:
                guideTarget = builder.setTarget(bookingOrderButton);
                break;
            case GUIDE_AUTO_MATCH:
                final BtsPubAreaAutoMatchView matchView = getAutoMatchView();
                if (matchView != null) {
                    guideTarget = builder.setTarget(matchView.getGuideTarget());
                }
                break;
        }
        return guideTarget;
    }

    public void setBookingButtonText(String text) {
        bookingOrderButton.setText(text);
    }

    public void showDriverNote(@Nullable BtsNewNoteInfo.BtsNewRichInfo noteInfo) {
        RichInfoBinder.bindRichInfo(driverNoteButton, noteInfo, null);
    }

    public interface DrvPublishListener extends DepartureListener, AreaCallback {
    }

    /**
     * Top padding counts two item rows when a time is set and three when it is unset, plus 6dip,
     * plus 80dip while auto-match is visible. The height above the map (40dip, button height,
     * 6dip, 10dip) is then subtracted. Example with item width 50px, button height 44px and each
     * dip equal to one pixel: time set, no auto-match gives 2*50+6=106, topY is 40+44+6+10=100, so
     * the span top is adjusted by 6.
     */
    public void updateMapPadding() {
        if (mapView != null) {
            Resources res = mapView.getContext().getResources();
            int paddingTop;
            if (!BtsPubDrvStore.getDrvInstance().isTimeUnset()) {
                paddingTop = 2 * res.getDimensionPixelSize(R.dimen.bts_publish_item_width)
                        + res.getDimensionPixelSize(R.dimen.dimen_6_dip);
            } else {
                paddingTop = 3 * res.getDimensionPixelSize(R.dimen.bts_publish_item_width)
                        + res.getDimensionPixelSize(R.dimen.dimen_6_dip);
            }
            if (isAutoMatchVisible()) {
                paddingTop += res.getDimensionPixelSize(R.dimen.dimen_80_dip);
            }
            final int topY = res.getDimensionPixelSize(R.dimen._40dip)
                    + res.getDimensionPixelSize(R.dimen.bts_publish_btn_height)
                    + res.getDimensionPixelSize(R.dimen.dimen_6_dip)
                    + res.getDimensionPixelSize(R.dimen.dimen_10_dip);
            mapView.adjustSpanTop(paddingTop - topY);
        }
    }

    /**
     * The base layout is bound first. The relocate view is set to stay visible while relocating
     * and is handed to the map, and the booking button gets its click listener here.
     */
    @Override
    public void bindLayout(View rootView) {
        super.bindLayout(rootView);

        mapView = (BtsDepartureMapView) rootView.findViewById(R.id.bts_publish_map_view);
        BtsLocationView relocateView = (BtsLocationView) rootView.findViewById(R.id.relocate_btn);
        relocateView.setHideWhenRelocate(false);
        mapView.setRelocateView(relocateView);

        assistView = rootView.findViewById(R.id.bts_full_assist_view);
        driverNoteButton = (BtsCommonButton) rootView.findViewById(R.id.bts_driver_note_info);
        bookingOrderButton = (TextView) rootView.findViewById(R.id.bts_booking_order_btn);
        bookingOrderButton.setOnClickListener(bookingClickListener);
    }

    /**
     * Only a visible assist view is hidden.
     */
    public void hideAssistView() {
        if (assistView != null && assistView.getVisibility() == View.VISIBLE) {
            assistView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitle() {
        return "BtsPubDrvActivity";
    }

    /**
     * Returns the listener given to the constructor.
     */
    @Override
    @Nullable
    public AreaCallback getCallback() {
        return listener;
    }

    /**
     * Pairs with resumeMap: this unregisters the map and resumeMap registers it again.
     */
    public void pauseMap() {
        if (mapView != null) {
            mapView.unregister();
        }
    }

    /**
     * Shows the assist view only when allowed and it is currently GONE; an INVISIBLE view is left
     * as it is.
     */
    public void showAssistView(boolean canShow) {
        if (canShow && assistView != null && assistView.getVisibility() == View.GONE) {
            assistView.setVisibility(View.VISIBLE);
        }
    }

    public void resumeMap() {
        if (mapView != null) {
            mapView.register();
        }
    }

    /**
     * Pairs with stopMap: startMap resumes the map view and stopMap pauses it.
     */
    public void startMap() {
        if (mapView != null) {
            mapView.resume();
        }
    }

    public void stopMap() {
        if (mapView != null) {
            mapView.pause();
        }
    }

    /**
     * After the base refresh, the listener is detached before destroy and the field is set to
     * null. The other map methods then do nothing until bindLayout sets it again.
     */
    @Override
    public void refreshArea() {
        super.refreshArea();
        if (mapView != null) {
            mapView.removeListener(listener);
            mapView.destroy();
            mapView = null;
        }
    }

    /**
     * The event is tracked whether or not relocation succeeded, and the map's views are
     * re-initialised in both cases.
     */
    @Override
    public void onRelocate(boolean isSuccess) {
        PublishTracker.trackEvent("beat_d_ylw_trip_homing_ck");
        if (mapView != null) {
            mapView.initViews();
        }
    }
}
