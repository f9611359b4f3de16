/*
 * Compound view for the start and end address of a driver's single trip. It holds one
 * BtsCommonAddress and edits it in place. The history route's state gates editing: state 1 shows
 * the editable rows and the swap button, and any other state shows the disable card and
 * placeholder text. Callers must call setCurrentRoute before setHistoryRoute and before the fill
 * or select methods, because those read currentRoute directly. Clicks, start changes and a route
 * that has both names are reported through AddressSelectListener. After each resize, the dashed
 * indicator is re-aligned between the two text rows.
 */
package com.didi.carmate.publish.driver.view.sug;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.addr.util.AddressUtils;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugHistoryRoute;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * @desc 车主单行程起终点
 */
public class BtsAddressSelect extends RelativeLayout {

    /**
     * This object is edited in place and passed to listener callbacks, so every holder of the
     * reference sees the swaps and address changes.
     */
    private BtsCommonAddress currentRoute;
    private BtsPubDriverSugHistoryRoute historyRoute;
    /**
     * Copied from the history route state; it stays 0 until setHistoryRoute runs, so the swap and
     * fillStartAddress do nothing before that.
     */
    private int newRouteState;
    private BtsPubDriverSugHistoryRoute.BtsRouteDisable routeDisable;

    private AddressSelectListener newRouteListener;

    private BtsAddressSelectDisableCard disableCard;
    private RelativeLayout container;
    private View divider;
    private BtsDashLineIndicator lineIndicator;
    private TextView startText;
    private TextView endText;
    private ImageView switchImage;
    private View dividerLine;

    public BtsAddressSelect(Context context) {
        this(context, null);
    }

    public BtsAddressSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsAddressSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate attaches the layout to this view, so the findViewById calls below resolve inside
        // it.
        View v = inflate(context, R.layout.bts_address_select, this);
        disableCard = (BtsAddressSelectDisableCard) v.findViewById(R.id.addr_disable_card);
        container = (RelativeLayout) v.findViewById(R.id.addr_select_container);
        divider = v.findViewById(R.id.addr_select_divider);
        startText = (TextView) v.findViewById(R.id.txt_start_address);
        endText = (TextView) v.findViewById(R.id.txt_end_address);
        dividerLine = v.findViewById(R.id.address_divide_line);
        lineIndicator = (BtsDashLineIndicator) v.findViewById(R.id.line_indicator);
        switchImage = (ImageView) v.findViewById(R.id.img_addr_switch);

        // Default hints. setSelectedStartAddr restores the end hint on a city change after
        // fillStartAddress may have replaced it.
        startText.setHint(ResUtils.getString(R.string.bts_common_addr_add_start_hint));
        endText.setHint(ResUtils.getString(R.string.bts_common_addr_add_end_hint));

        switchImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener is told before the checks below, so it hears every click even when
                // no swap happens.
                if (newRouteListener != null) {
                    newRouteListener.onSwitchClicked();
                }
                // With both fields empty there is nothing to swap.
                if (TextUtils.isEmpty(startText.getText()) && TextUtils.isEmpty(endText.getText())) {
                    Logger.log().warn("BtsAddressSelect", "start and end address all empty");
                    return;
                }
                //有效时才能切换
                if (newRouteState != 1) {
                    // Any state other than 1 stops the swap here.
                    Logger.log().warn("BtsAddressSelect", "temp route is disable.");
                    return;
                }

                // The seven start fields are saved in locals before being overwritten, then
                // written to the end fields. For example, with from Home/city 1 and to Office/city
                // 2, the result is from Office/city 2 and to Home/city 1.
                String fromName = currentRoute.fromName;
                String fromAddr = currentRoute.fromAddress;
                String fromLat = currentRoute.fromLat;
                String fromLng = currentRoute.fromLng;
                String startPoiId = currentRoute.startPoiId;
                int fromCityId = currentRoute.fromCityId;
                String fromCityName = currentRoute.fromCityName;

                currentRoute.fromName = currentRoute.toName;
                currentRoute.fromAddress = currentRoute.toAddress;
                currentRoute.fromLat = currentRoute.toLat;
                currentRoute.fromLng = currentRoute.toLng;
                currentRoute.startPoiId = currentRoute.destPoiId;
                currentRoute.fromCityId = currentRoute.toCityId;
                currentRoute.fromCityName = currentRoute.toCityName;

                currentRoute.toName = fromName;
                currentRoute.toAddress = fromAddr;
                currentRoute.toLat = fromLat;
                currentRoute.toLng = fromLng;
                currentRoute.destPoiId = startPoiId;
                currentRoute.toCityId = fromCityId;
                currentRoute.toCityName = fromCityName;
                // A null name after the swap shows as empty text rather than a city-prefixed name.
                startText.setText(currentRoute.fromName != null
                    ? AddressUtils.INSTANCE.getDisplayName(currentRoute.fromCityName, currentRoute.fromName) : "");
                endText.setText(currentRoute.toName != null
                    ? AddressUtils.INSTANCE.getDisplayName(currentRoute.toCityName, currentRoute.toName) : "");
            }
        });

        startText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (newRouteListener != null) {
                    // The current state and route are passed so the listener can decide what to do
                    // for a disabled route.
                    newRouteListener.onStartClicked(newRouteState, currentRoute);
                }
            }
        });

        endText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (newRouteListener != null) {
                    newRouteListener.onEndClicked(newRouteState, currentRoute);
                }
            }
        });
    }

    public void setCurrentRoute(BtsCommonAddress currentRoute) {
        this.currentRoute = currentRoute;

        // pubRouteType 3 shows both ends. Types 1 and 2 show the start only and blank the end
        // fields. Any other type leaves both texts unchanged.
        if (3 == currentRoute.pubRouteType) {
            startText.setText(AddressUtils.INSTANCE.getDisplayName(this.currentRoute.fromCityName, this.currentRoute.fromName));
            endText.setText(AddressUtils.INSTANCE.getDisplayName(this.currentRoute.toCityName, this.currentRoute.toName));
        } else if (1 == currentRoute.pubRouteType
                || 2 == currentRoute.pubRouteType) {
            startText.setText(AddressUtils.INSTANCE.getDisplayName(this.currentRoute.fromCityName, this.currentRoute.fromName));
            this.currentRoute.toName = "";
            this.currentRoute.toAddress = "";
            this.currentRoute.toLat = "";
            this.currentRoute.toLng = "";
            this.currentRoute.destPoiId = "";
            this.currentRoute.toCityName = "";
            endText.setText("");
        }
    }

    public void setNewRouteAction(AddressSelectListener listener) {
        newRouteListener = listener;
    }

    public BtsCommonAddress getCurrentRoute() {
        return currentRoute;
    }

    public int getNewRouteState() {
        return newRouteState;
    }

    /**
     * 填充起点
     */
    public void fillStartAddress(Address address) {
        // Fills the start only when its text is still empty and the route is enabled. In the
        // disabled layout the text holds the disable string, so it is never empty there.
        if (TextUtils.isEmpty(startText.getText())
                && newRouteState == 1) {
            setStartAddress(address);
            if (currentRoute == null || historyRoute == null) {
                return;
            }
            // The cross-city hint replaces the end hint in a single ellipsized line, only while no
            // end name is set.
            if (TextUtils.isEmpty(currentRoute.toName)) {
                if (historyRoute.isCrossCity() && !TextUtils.isEmpty(historyRoute.toNameHint)) {
                    endText.setMaxLines(1);
                    endText.setEllipsize(TextUtils.TruncateAt.END);
                    endText.setHint(historyRoute.toNameHint);
                }
            }
        }
    }

    /**
     * 设置选中的起点
     */
    public void setSelectedStartAddr(Address address) {
        // The city id is read before and after the update to detect a city change. For example, 10
        // becoming 20 restores the default end hint unless the route is already complete.
        int lastCityId = currentRoute.fromCityId;
        setStartAddress(address);
        int newCityId = currentRoute.fromCityId;

        // When both names are now set, only onRouteComplete fires, and both the hint reset and
        // onStartChanged are skipped.
        if (checkAndNotifyComplete(currentRoute)) {
            return;
        }
        if (lastCityId != newCityId) {
            //城市变化时恢复终点默认提示
            endText.setHint(ResUtils.getString(R.string.bts_common_addr_add_end_hint));
        }
        if (newRouteListener != null) {
            newRouteListener.onStartChanged(currentRoute);
        }
    }

    private void setStartAddress(Address start) {
        // A null address leaves the route and the text unchanged.
        if (start == null) {
            return;
        }

        RpcPoiBaseInfo startPoi = start.getRpcPoiBaseInfo();
        currentRoute.fromName = startPoi.displayname;
        currentRoute.fromLat = start.getLatStr();
        currentRoute.fromLng = start.getLngStr();
        currentRoute.fromAddress = start.getRpcPoiBaseInfo().address;
        currentRoute.startPoiId = start.getUid();
        currentRoute.fromCityId = start.getCityId();
        currentRoute.fromCityName = start.getCityName();

        // The text uses the POI's city_name, while fromCityName is stored from
        // start.getCityName().
        startText.setText(AddressUtils.INSTANCE.getDisplayName(startPoi.city_name, startPoi.displayname));
    }

    public void setHistoryRoute(BtsPubDriverSugHistoryRoute info) {
        this.historyRoute = info;
        // The state is stored before setSelectLayout; setSelectLayout reads currentRoute, so
        // setCurrentRoute must already have been called.
        newRouteState = info.state;
        routeDisable = info.routeDisable;
        setSelectLayout(info);
        // The disable card is bound on every call, whatever the state; setSelectLayout decides
        // whether it is visible.
        disableCard.bindData(routeDisable);
    }

    /**
     * 设置选中的终点
     */
    public void setSelectedEndAddr(Address address) {
        if (address == null) {
            return;
        }

        RpcPoiBaseInfo endPoi = address.getRpcPoiBaseInfo();
        currentRoute.toName = endPoi.displayname;
        currentRoute.toLat = address.getLatStr();
        currentRoute.toLng = address.getLngStr();
        currentRoute.toAddress = address.getRpcPoiBaseInfo().address;
        currentRoute.destPoiId = address.getUid();
        currentRoute.toCityId = address.getCityId();
        currentRoute.toCityName = address.getCityName();
        endText.setText(AddressUtils.INSTANCE.getDisplayName(endPoi.city_name, endPoi.displayname));

        // The return value is not needed here, because completion is reported through the
        // listener.
        checkAndNotifyComplete(currentRoute);
    }

    /**
     * Returns true and notifies only when both fromName and toName are non-empty. For example, "A"
     * to "" returns false and nothing fires.
     */
    private boolean checkAndNotifyComplete(BtsCommonAddress currentRoute) {
        if (TextUtils.isEmpty(currentRoute.fromName) || TextUtils.isEmpty(currentRoute.toName)) {
            Logger.log().warn("BtsAddressSelect", "start or end point is empty");
            return false;
        }

        if (newRouteListener != null) {
            newRouteListener.onRouteComplete(currentRoute);
        }
        return true;
    }

    private void setSelectLayout(BtsPubDriverSugHistoryRoute info) {
        int status = info.state;
        // State 1 restores normal colors and clears the texts for missing names. Any other state
        // shows the disable card and writes the disable string into both fields.
        if (status == 1) {
            ViewUtils.show(container, divider);
            ViewUtils.hide(disableCard);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.bts_color_C3CACC));
            startText.setTextColor(getResources().getColor(R.color.bts_color_4A555B));
            endText.setTextColor(getResources().getColor(R.color.bts_color_4A555B));
            if (TextUtils.isEmpty(currentRoute.fromName)) {
                startText.setText("");
            }
            if (TextUtils.isEmpty(currentRoute.toName)) {
                endText.setText("");
            } else {
                // With an end name present, the end text may take up to 3 lines without ellipsis,
                // undoing the single-line setting from fillStartAddress.
                endText.setMaxLines(3);
                endText.setEllipsize(null);
            }
            switchImage.setImageResource(R.drawable.bts_addr_select_switch);
        } else {
            ViewUtils.hide(container, divider);
            ViewUtils.show(disableCard);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.bts_color_transparent_C3CACC));
            startText.setTextColor(getResources().getColor(R.color.bts_color_C3CACC));
            endText.setTextColor(getResources().getColor(R.color.bts_color_C3CACC));
            startText.setText(ResUtils.getString(R.string.bts_pub_driver_address_select_disable));
            endText.setText(ResUtils.getString(R.string.bts_pub_driver_address_select_disable));
            switchImage.setImageResource(R.drawable.bts_addr_select_switch_disable);
        }
        // The indicator gets the same status value, so its look follows the enabled or disabled
        // layout.
        lineIndicator.setStatus(status);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new one-shot listener is added on each size change and removes itself on its first
        // global layout, so the measuring runs once per resize with laid-out children.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.log().info("BtsAddressSelect", "onSizeChanged->onGlobalLayout");
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int startHeight = startText.getHeight();
                int endHeight = endText.getHeight();
                int startTop = startText.getTop();
                int endTop = endText.getTop();

                // The two vertical centers of the texts. For example, startTop 10 with height 40
                // gives 30, and endTop 60 with height 40 gives 80.
                int startY = startTop + startHeight / 2;
                int endY = endTop + endHeight / 2;

                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) lineIndicator.getLayoutParams();
                // Half the indicator width is added on each side. With width 8 this gives
                // topMargin 26 and height 58, so the indicator runs from 26 to 84, which is 4 px
                // beyond each center.
                params.topMargin = startY - lineIndicator.getWidth() / 2;
                params.height = endY - startY + lineIndicator.getWidth();
                lineIndicator.setLayoutParams(params);
            }
        });
    }
}
