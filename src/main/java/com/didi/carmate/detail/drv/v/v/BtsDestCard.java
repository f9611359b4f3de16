package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;

/**
 * 车主详情页目的地卡片: 终点信息、导航卡片、顺路单(再接一单)卡片.
 */
public class BtsDestCard extends LinearLayout {

    private final TextView destName;
    private final TextView destDistance;
    private final TextView preDest;
    private final BtsDestNaviCard mNaviCard;
    private final BtsDestRouteCard routeCard;

    public BtsDestCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_detail_dest_card, this);
        destName = findViewById(R.id.dest_name);
        destDistance = findViewById(R.id.dest_distance);
        preDest = findViewById(R.id.dest_pre);
        mNaviCard = findViewById(R.id.dest_navi_card);
        routeCard = findViewById(R.id.dest_route_card);
    }

    public BtsDestNaviCard getMNaviCard() {
        return mNaviCard;
    }

    /**
     * 每部分为空时隐藏对应的视图.
     */
    public void bindDestCards(BtsDetailDriverModel.BtsDestInfo info, BtsDetailDriverModel.BtsDestNavi navi,
                              BtsDetailDriverModel.BtsDestRoute route, BtsDetailModelV3.RouteInfo routeInfo) {
        bindText(destName, info != null ? info.destName : null);
        bindText(destDistance, info != null ? info.distance : null);
        bindText(preDest, info != null ? info.preDest : null);
        mNaviCard.setVisibility(navi != null ? VISIBLE : GONE);
        mNaviCard.bindNavi(navi);
        routeCard.setVisibility(route != null ? VISIBLE : GONE);
        routeCard.bindRoute(route, routeInfo);
    }

    private void bindText(TextView view, BtsRichInfo info) {
        view.setVisibility(info == null || info.isEmpty() ? View.GONE : View.VISIBLE);
        if (info != null) {
            info.bindView(view);
        }
    }
}
