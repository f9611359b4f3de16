/*
 * Common-route card for the home list. Binding fills the tag (or a default name), the time and
 * both place names, and limits the place-name widths so they share one row. For driver routes
 * (roleType 1) it also decides on a red dot: an update dot when the server's updateTime is newer
 * than the time stored locally for that route, otherwise an optional first-use guide dot.
 * Passenger routes never show a dot. A driver tap sends tracking with the dot state, stores the
 * route's updateTime and the guide flag in AppPrefs, clears the dot and redirects to the driver
 * one-way list. Both paths pass activity to AppPrefs, so it must be set before binding.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeComRoute;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页常用路线-uikit
 * <pre>
 * 司机点击路线 -> 跳转onewaylist页面
 * </pre>
 */
public class RouteHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private TextView timeMarkText;
    private TextView timeText;
    private TextView startText;
    private TextView endText;

    private ImageView redPoint;
    /**
     * Set to 1 only for an update dot, never for the guide dot, and sent as red_status on click.
     */
    private int redStatus = 0; // 0为否，1为是
    private BtsHomeComRoute comRoute;

    public RouteHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_route_view);

        timeMarkText = (TextView) itemView.findViewById(R.id.bts_home_route_time_mark);
        timeText = (TextView) itemView.findViewById(R.id.bts_home_route_time);
        startText = (TextView) itemView.findViewById(R.id.bts_home_route_start);
        endText = (TextView) itemView.findViewById(R.id.bts_home_route_end);

        redPoint = (ImageView) itemView.findViewById(R.id.bts_home_route_red_point);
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
        this.comRoute = (BtsHomeComRoute) model;
        if (comRoute == null) {
            return;
        }

        timeMarkText.setText(TextUtils.isEmpty(comRoute.tagName) ?
                ResourceStrings.getString2(R.string.bts_route_add_name_default) : comRoute.tagName);
        timeText.setText(comRoute.timeDesc);
        startText.setText(comRoute.fromName);
        endText.setText(comRoute.toName);

        // Runs after the texts are set, so the max widths fit this route's names.
        adjustTextWidths(comRoute.fromName, comRoute.toName);

        // 红点逻辑
        if (comRoute.roleType == 1) {
            // 司机端红点
            String lastUpdateTime = AppPrefs.getInstance(activity).getRouteRedPoints()
                    .get(comRoute.routeId);
            String firstGuide = AppPrefs.getInstance(activity).getHomeRedPointGuide();
            // Example: updateTime "120" against a stored "100" shows the dot. With no stored time
            // the 0L fallback applies, so any positive update time shows it. An empty updateTime
            // or "0" never does.
            if (!TextUtils.isEmpty(comRoute.updateTime) && !"0".equals(comRoute.updateTime)
                    && ParseUtils.parseLongOrDefault(comRoute.updateTime, 0L) > ParseUtils.parseLongOrDefault(lastUpdateTime,
                            0L)) {
                // 如果路线 update time 大于上一次本地记录的路线更新时间，显示红点
                redPoint.setVisibility(View.VISIBLE);
                redStatus = 1;
                comRoute.homeRedPointStatus = 1;
            } else {
                redStatus = 0;
                boolean isHideGuide = BtsDynamicConfig.getInstance()
                        .getValue("bts_is_hide_guide_v5",
                                "isHideGuideOfHomeRedDot", false);
                // The guide dot shows only when the guide is not yet recorded in prefs, the route
                // is marked first, isOpenInvie is true and dynamic config does not hide it;
                // redStatus stays 0 for it.
                if (!TextUtils.isEmpty(firstGuide) || !comRoute.isFirst || !comRoute.isOpenInvie
                        || isHideGuide) {
                    redPoint.setVisibility(View.GONE);
                    comRoute.homeRedPointStatus = 0;
                } else {
                    redPoint.setVisibility(View.VISIBLE);
                    comRoute.homeRedPointStatus = 1;
                }
            }
        } else { // 乘客端没有红点
            redPoint.setVisibility(View.GONE);
            comRoute.homeRedPointStatus = 0;
        }
        // Sets both side margins to the card outer margin and the top and bottom margins to 0.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
        params.setMargins((int) ResourcesHelper.getDimension(AppServiceProvider.getAppContext(),
                R.dimen.bts_home_card_outer_margin), 0,
                (int) ResourcesHelper.getDimension(AppServiceProvider.getAppContext(),
                        R.dimen.bts_home_card_outer_margin), 0);
    }

    /**
     * Makes the card inert: the listener is removed and the container disabled, so taps no longer
     * reach onClick.
     */
    public void disableClick() {
        if (null != container) {
            container.setOnClickListener(null);
            container.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (comRoute == null) {
            return;
        }
        // Only driver routes react to taps; a passenger route's tap does nothing.
        if (comRoute.roleType == 1) { // 司机主页
            Map<String, Object> omegaMap = new HashMap<>();
            omegaMap.put("route_id", comRoute.routeId);
            omegaMap.put("red_status", redStatus);
            omegaMap.put("sameway_status", comRoute.isOpenInvie);
            OmegaTracker.trackRoleEvent("beat_d_ylw_hmrte_entry_ck", true, omegaMap);

            // Stores this route's updateTime under its routeId, so the next bind compares against
            // it and the update dot stays hidden until the server time grows.
            if (!TextUtils.isEmpty(comRoute.updateTime)) {
                Map<String, String> map = AppPrefs.getInstance(activity).getRouteRedPoints();
                map.put(comRoute.routeId, String.valueOf(comRoute.updateTime));
                AppPrefs.getInstance(activity).persistRedPoints(map, false);
            }
            redPoint.setVisibility(View.GONE);
            // Marks the guide in prefs; bindItem hides the guide dot once getHomeRedPointGuide
            // returns a non-empty value.
            AppPrefs.getInstance(activity).markHomeRedPointGuide();
            redStatus = 0;
            comRoute.homeRedPointStatus = 0;

            // 点击路线-》上车
            Map<String, Object> map = new HashMap<>(7);
            map.put("type", 1);
            map.put("routeid", comRoute.routeId);
            map.put("dateid", 0);
            map.put("model_type_force", 1);
            map.put("page_source", 41);
            DispatchRouter.getInstance().redirect(activity, "/beatles/driver_onewaylist", map);
        }
    }

    /**
     * 控制起终点是否需要显示全部字段
     */
    public void adjustTextWidths(String startName, String endName) {
        // Widths are in pixels. The space for both names is the screen width less 100dp: a 360dp
        // screen leaves 260dp, and each name's even share is half of that, 130dp.
        int maxWidthDp = 100;
        int maxWidthPx = ScreenUtils.dp2px(ScreenUtils.px2dp(ScreenUtils.getScreenWidth()) - maxWidthDp);
        int maxOneLineWidth = maxWidthPx / 2;

        TextPaint startTV = startText.getPaint();
        int startTxWidth = (int) startTV.measureText(startName);
        int endTxWidth = (int) startTV.measureText(endName);

        // 有且仅有一条是短文本
        if (startTxWidth > maxOneLineWidth && endTxWidth < maxOneLineWidth) {
            // A long start name next to a short end name may use all the space the end leaves:
            // with an 80dp end name, the start gets 260 - 80 = 180dp.
            startText.setMaxWidth(maxWidthPx - endTxWidth);
        }

        // Mirror case for a long end name. Widths exactly equal to the half, or two short names,
        // match no branch and leave the max widths as they are.
        if (startTxWidth < maxOneLineWidth && endTxWidth > maxOneLineWidth) {
            endText.setMaxWidth(maxWidthPx - startTxWidth);
        }

        // 如果都是长文本，那么两者的maxWidth都设置为maxOneLineWidth
        if (startTxWidth > maxOneLineWidth && endTxWidth > maxOneLineWidth) {
            startText.setMaxWidth(maxOneLineWidth);
            endText.setMaxWidth(maxOneLineWidth);
        }
    }

}
