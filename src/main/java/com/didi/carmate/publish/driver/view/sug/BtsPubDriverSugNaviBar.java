/*
 * Builds the top bar of the driver suggestion page: a back button, an optional title and an
 * optional right-side action, filled from one BtsPubDriverSugNavi. initView inflates the layout
 * and wires the back button once, and bindData sets text and visibility on each call. Clicks reach
 * the owner through the NaviBarListener passed to setNaviBarAction. The listener is read at click
 * time, so it can be set before or after binding.
 */
package com.didi.carmate.publish.driver.view.sug;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugNavi;
import com.didi.carmate.widget.ui.BtsCloseView;

public class BtsPubDriverSugNaviBar extends RelativeLayout {

    private NaviBarListener naviBarAction;

    private TextView titleView;

    private TextView rightAreaView;

    public BtsPubDriverSugNaviBar(Context context) {
        this(context, null);
    }

    public BtsPubDriverSugNaviBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubDriverSugNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View navView = inflate(context, PublishR.Layout.bts_pub_drv_sug_navibar, this);
        titleView = navView.findViewById(PublishR.Id.txt_title);
        rightAreaView = navView.findViewById(PublishR.Id.txt_right_area);
        BtsCloseView backView = navView.findViewById(PublishR.Id.img_back);
        // Without a listener a back tap does nothing. The bar never closes anything by itself.
        backView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (naviBarAction != null) {
                    naviBarAction.onBackClick();
                }
            }
        });
    }

    public void setNaviBarAction(NaviBarListener action) {
        this.naviBarAction = action;
    }

    public void bindData(final BtsPubDriverSugNavi navi) {
        Logger.get().debug("BtsPubDriverSugNaviBar", "bindData");
        // A null or empty title sets the view to GONE, so it takes no space in the layout.
        if (navi.title != null && !TextUtils.isEmpty(navi.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(navi.title);
        } else {
            titleView.setVisibility(GONE);
        }
        if (navi.naviRight != null) {
            rightAreaView.setVisibility(VISIBLE);
            // naviRight fills the right area and receives the click handler. A tap first
            // dispatches its msgUrl through the shared Dispatcher and then notifies the listener.
            navi.naviRight.bindView(rightAreaView, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Dispatcher.getInstance().dispatch(getContext(), navi.naviRight.msgUrl);
                    if (naviBarAction != null) {
                        naviBarAction.onRightClick();
                    }
                }
            });
        } else {
            rightAreaView.setVisibility(GONE);
        }
    }
}
