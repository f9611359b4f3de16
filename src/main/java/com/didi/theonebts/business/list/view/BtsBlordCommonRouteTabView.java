/*
 * Shows a saved route as a tab, with its name, departure time, start and end. The constructor
 * inflates the layout once, and bindRoute copies the four fields of a BtsSimpleRouteInfo into the
 * matching text views.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.profile.api.BtsSimpleRouteInfo;

public class BtsBlordCommonRouteTabView extends RelativeLayout {
    private TextView routeNameView, timeView, startView, endView;

    private boolean compact;

    public BtsBlordCommonRouteTabView(Context context) {
        super(context);
        initViews();
    }

    /**
     * compact is set before initViews runs, because initViews reads it to size the child; every
     * other constructor leaves it false.
     */
    public BtsBlordCommonRouteTabView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        initViews();
    }

    public BtsBlordCommonRouteTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsBlordCommonRouteTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent ignores the layout's own root size. addView then sets it:
        // wrap-content width when compact, match-parent in both directions otherwise.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bts_blord_common_title_tab_view, null);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, compact ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : rootParams);
        routeNameView = (TextView) rootView.findViewById(R.id.bts_common_route_name);
        timeView = (TextView) rootView.findViewById(R.id.bts_common_route_time);
        startView = (TextView) rootView.findViewById(R.id.bts_common_route_start);
        endView = (TextView) rootView.findViewById(R.id.bts_common_route_end);
    }

    /**
     * routeInfo is read without a null check, so callers must pass an instance.
     */
    public void bindRoute(BtsSimpleRouteInfo routeInfo) {
        routeNameView.setText(routeInfo.routeName);
        timeView.setText(routeInfo.departureTime);
        startView.setText(routeInfo.fromName);
        endView.setText(routeInfo.toName);
    }
}
