/*
 * Banner bound to a ServiceNotifyItem. bindItem loads the icon and sets the description and link
 * texts. A tap on the whole banner opens the item's URL through the listener from
 * setHolderListener, tells the listener to dismiss, hides the banner and sends a tracking event.
 * Taps do nothing until both a listener and an item are present.
 */
package com.didi.carmate.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.ServiceNotifyItem;
import com.didi.one.login.LoginFacade;

/**
 * 静态数据：{@link com.didi.carmate.service.model.ServiceNotifyItem}
 */
public class ServiceNotifyView extends RelativeLayout implements ServiceBinder<ServiceNotifyItem> {

    private ImageView iconView;
    private TextView descView;
    private TextView linkDescView;

    private ServiceNotifyItem item;
    private ServiceActionListener listener;

    public ServiceNotifyView(Context context) {
        this(context, null);
    }

    public ServiceNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bts_service_notify_view, this);
        iconView = (ImageView) view.findViewById(R.id.img_notify_icon);
        descView = (TextView) view.findViewById(R.id.txt_notify_desc);
        linkDescView = (TextView) view.findViewById(R.id.txt_notify_link_desc);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL goes out first, then onDismiss, then hiding. Once the banner is GONE, it
                // stays hidden even if bindItem runs again, since bindItem never changes
                // visibility.
                if (listener != null && item != null) {
                    listener.onUrlHandled(item.getUrl());
                    listener.onDismiss();
                    // 整体消失
                    setVisibility(GONE);
                    OmegaTracker.createEventBuilder("beat_p_weizhang_ck")
                            .putParam("uid", LoginFacade.getUid())
                            .send();
                }
            }
        });
    }

    @Override
    public void bindItem(ServiceNotifyItem item) {
        // A null item is ignored and keeps the previously bound item and texts.
        if (item == null) {
            return;
        }
        this.item = item;
        // The bundled notify icon resource is handed to the loader alongside the item's icon URL.
        ImageLoaderFactory.getLoader(getContext()).load(item.getIcon(), iconView,
                R.drawable.bts_service_notify_icon);
        descView.setText(item.getDesc());
        linkDescView.setText(item.getLinkDesc());
    }

    public void setHolderListener(ServiceActionListener listener) {
        this.listener = listener;
    }
}
