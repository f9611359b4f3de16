/*
 * Row that shows an insurance notice with two rich-text lines, an optional icon and a
 * click-through link. bindInsuranceInfo fills these from a BtsInsuranceLayerInfo, normalizes the
 * layer type to 0, 1 or 2 and logs a show event. It also installs a click listener that dispatches
 * the layer's jumpUrl and logs a click. Span clicks inside either text are logged too, using the
 * ck_op query parameter of the span's URI. layerType and traceService live in fields, so the span
 * listeners read their current values at click time.
 */
package com.didi.carmate.publish.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.SpanClickListener;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;
import com.didi.carmate.publish.trace.InsuranceTrace;

/**
 *               包含保费信息的View
 */

public class BtsInsuranceView extends RelativeLayout {

    private BtsNetworkImageView iconView;
    private TextView content1View;
    private TextView content2View;

    private static final String logTag = BtsInsuranceView.class.getSimpleName();
    private TraceService traceService;
    /**
     * Normalized layer type from the last bind: 1 or 2 as given, anything else 0.
     */
    private int layerType;

    public BtsInsuranceView(Context context) {
        this(context, null);
    }

    public BtsInsuranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsInsuranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are inflated into this view, so the three lookups below find them directly.
        inflate(context, PublishR.Layout.bts_pub_insurance_info_view, this);
        iconView = findViewById(PublishR.Id.bts_pub_ins_icon);
        content1View = findViewById(PublishR.Id.bts_pub_ins_info_content1);
        content2View = findViewById(PublishR.Id.bts_pub_ins_info_content2);
    }

    public void bindInsuranceInfo(final BtsPubInsuranceInfo.BtsInsuranceLayerInfo layerInfo, int type, final TraceService traceService) {
        // A null layerInfo returns early and leaves earlier content, listener and trace fields
        // unchanged.
        if (layerInfo == null) {
            return;
        }
        this.traceService = traceService;

        // For example, type 2 gives 2, while 3 or -1 give 0.
        if (type == 1) {
            layerType = 1;
        } else if (type == 2) {
            layerType = 2;
        } else {
            layerType = 0;
        }
        // A show event is logged on every bind, so rebinding the same info logs it again.
        InsuranceTrace.trackShow(layerType, traceService);

        // content1
        if (layerInfo.content1 != null) {
            // Null content leaves whatever text the view already had.
            bindRichInfo(content1View, layerInfo.content1);
        }

        // content2
        if (layerInfo.content2 != null) {
            bindRichInfo(content2View, layerInfo.content2);
        }

        // icon
        if (TextUtils.isEmpty(layerInfo.iconUrl)) {
            // A null or empty URL hides the icon; a later bind with a URL shows it again.
            ViewUtils.hide(iconView);
        } else {
            ViewUtils.show(iconView);
            iconView.loadImage(layerInfo.iconUrl, -1);
        }

        // on click
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each bind installs a new listener that replaces the old one, so a click
                // dispatches the most recently bound jumpUrl.
                if (layerInfo != null) {
                    Dispatcher.getInstance().dispatch(v.getContext(), layerInfo.jumpUrl);
                }
                // layerType is read at click time, so it reflects the latest bind.
                InsuranceTrace.trackClick(layerType, "3", traceService);
            }
        });
    }

    private void bindRichInfo(TextView view, BtsRichInfo info) {

        info.setClickSpanListener(new SpanClickListener() {
            @Override
            public void spanClicked(View v, String uri) {
                if (!TextUtils.isEmpty(uri)) {
                    try {
                        Uri uriGot = Uri.parse(uri);
                        String opValue = uriGot.getQueryParameter("ck_op");
                        if (!TextUtils.isEmpty(opValue)) {
                            // Uses the fields rather than bind arguments, so a later bind changes
                            // what this listener reports.
                            InsuranceTrace.trackClick(layerType, opValue, traceService);
                        }
                    } catch (Exception e) {
                        // Parsing failures are logged here instead of escaping the span click
                        // handler.
                        Logger.get().error(logTag, "[bindRichInfoView]", e);
                    }
                }
            }
        });
        info.bindView(view);
    }
}
