package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;

/**
 * 车主详情的拼车信息卡片: 标题、副标题、说明, 点"查看"打开卡片的拼车列表链接; 点击同时告知页面(埋点).
 */
public class BtsDetailDrvCarpoolCard extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView descView;
    private final TextView actionView;
    private OnClickListener toCarpoolListListener;
    private String scheme;

    public BtsDetailDrvCarpoolCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = addText(context);
        subtitleView = addText(context);
        descView = addText(context);
        actionView = addText(context);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheme != null) {
                    DispatchRouter.getInstance().openUrl(getContext(), scheme);
                }
                if (toCarpoolListListener != null) {
                    toCarpoolListListener.onClick(v);
                }
            }
        });
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * mode 0 为满载后态里的卡片, 1 为半屏里的卡片(只有标题和查看).
     */
    public void setCardMode(int mode, BtsDetailDriverModel.CarpoolCard card) {
        if (card == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        scheme = card.scheme;
        bind(card.title, titleView);
        bind(mode == 0 ? card.subtitle : null, subtitleView);
        bind(mode == 0 ? card.desc : null, descView);
        bind(card.action, actionView);
    }

    private static void bind(BtsRichInfo info, TextView view) {
        if (info == null) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            info.bindView(view);
        }
    }

    public void setToCarpoolListListener(OnClickListener listener) {
        this.toCarpoolListListener = listener;
    }
}
