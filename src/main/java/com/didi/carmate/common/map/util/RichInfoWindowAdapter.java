/*
 * Map info window adapter that shows a rich-info bubble: a padded, bubble-backed row wrapping a
 * BtsRichView bound to the given BtsRichInfo. buildInfoView is static so PointMarker.buildIcon can
 * reuse the same bubble layout, rendered into an icon bitmap.
 */
package com.didi.carmate.common.map.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;

public class RichInfoWindowAdapter implements Map.InfoWindowAdapter {
    /**
     * Built once in the constructor; every getInfoWindow call returns this same view instance.
     */
    private View view;

    public RichInfoWindowAdapter(@NonNull Context context, @NonNull BtsRichInfo richInfo) {
        this.view = buildInfoView(context, richInfo);
    }

    public static View buildInfoView(Context context, BtsRichInfo richInfo) {
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding only, 12dp on each side; the height comes from the rich view and the
        // background drawable.
        int hPadding = ScreenUtils.dp2px(12f);
        ll.setPadding(hPadding, 0, hPadding, 0);
        ll.setBackgroundResource(R.drawable.bts_map_pop);

        BtsRichView richView = new BtsRichView(context);
        // The rich info fills the view's content; the LinearLayout supplies only the bubble
        // background and padding.
        richInfo.bindView(richView);
        ll.addView(richView);
        return ll;
    }

    @Override
    public View[] getInfoWindow(Marker marker, Position position) {
        // A single-element array holding the cached bubble view, whatever the marker or position.
        return new View[]{view};
    }

    @Override
    public View getInfoContents(Marker marker, Position position) {
        // Null, because getInfoWindow already supplies the whole window.
        return null;
    }
}
