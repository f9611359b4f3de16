/*
 * Shows an operation banner image with a close button in the order list. The view click handlers
 * are created once and forward to listeners that bindTip replaces on each bind, so a recycled
 * holder acts on its latest item. Closing saves the banner's version for its operation type in
 * AppPrefs, asks the adapter to remove the row, then notifies and clears any listeners added
 * through addCloseListener. Tapping the image opens the item's H5 URL and tracks the click, and
 * each bind tracks an exposure.
 */
package com.didi.theonebts.business.list.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.list.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.list.BaseListAdapter;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipViewHolder extends BaseViewHolder {
    /**
     * Fixed view listeners that only forward to the current imageClickListener or closeListener,
     * and do nothing until bindOperationInfo has stored a non-null operationInfo.
     */
    private View.OnClickListener imageClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (operationInfo != null && imageClickListener != null) {
                imageClickListener.onClick(operationInfo);
            }
        }
    };
    private View.OnClickListener closeClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (operationInfo != null && closeListener != null) {
                closeListener.onClose(operationInfo);
            }
        }
    };
    private BtsOrderOperationInfo operationInfo;
    private ImageView tipImage;

    private ProgressBar progressBar;

    private BaseListAdapter itemActionListener;

    /**
     * Extra listeners from addCloseListener; they are called once on close and then cleared, so
     * they must be added again to hear a later close.
     */
    private List<OnCloseListener> closeListeners;

    private OnCloseListener closeListener;

    private OnImageClickListener imageClickListener;

    @Override
    protected void onBind(ListItem item) {
        bindTip((OrderOperationItem)item);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public TipViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_order_list_tip_view);
        // The divider with id line5 is hidden for every tip row.
        itemView.findViewById(R.id.line5).setVisibility(View.GONE);
        tipImage = (ImageView) itemView.findViewById(R.id.bts_main_order_list_tip_img);
        tipImage.setOnClickListener(imageClickHandler);
        itemView.findViewById(R.id.bts_main_order_list_tip_close).setOnClickListener(closeClickHandler);
        progressBar = (ProgressBar) itemView.findViewById(R.id.bts_order_tip_progress);
    }

    public void setItemActionListener(BaseListAdapter itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    protected void bindTip(final OrderOperationItem item) {
        bindOperationInfo(item.operationInfo);
        // Each bind replaces the close handler, capturing this item for its operation type. The
        // version is saved only when info is passed, and closeClickHandler passes the stored
        // non-null operationInfo.
        setCloseListener(new OnCloseListener() {
            @Override
            public void onClose(BtsOrderOperationInfo btsOrderOperationInfo) {
                if (btsOrderOperationInfo != null) {
                    AppPrefs appPrefs = AppPrefs.getInstance(itemView.getContext());
                    appPrefs.setOperationVersion(btsOrderOperationInfo.version, item.operationType);
                }

                if (itemActionListener != null) {
                    // getAdapterPosition is read at close time, so the row's current position is
                    // removed even if items moved since binding.
                    itemActionListener.removeItem(getAdapterPosition());
                }

                notifyCloseListeners();
                if (closeListeners != null) {
                    closeListeners.clear();
                }
            }
        });
        // The image handler uses its argument only for the null check and opens the URL of the
        // item captured at bind.
        setImageClickListener(new OnImageClickListener() {
            @Override
            public void onClick(BtsOrderOperationInfo operationInfo) {
                if (operationInfo != null) {
                    openH5Page(item);
                }
            }
        });
        // Exposure is sent on every bind, so rebinding the same banner tracks it again.
        trackExposure(item);

    }


    private void openH5Page(OrderOperationItem item) {
        BtsOrderOperationInfo info = item.operationInfo;
        // An empty URL skips both navigation and click tracking.
        if (TextUtils.isEmpty(info.h5URL)) return;
        DispatchRouter.getInstance().openUrl(itemView.getContext(), info.h5URL);
        trackClick(item);
    }

    public void bindOperationInfo(BtsOrderOperationInfo operationInfo) {
        // A null info leaves the previous info and image in place. The progress bar is hidden only
        // on a successful load; on failure it stays visible.
        if (operationInfo != null) {
            this.operationInfo = operationInfo;
            ImageLoaderFactory.getLoader(tipImage.getContext()).load(operationInfo.imgURL, tipImage, new ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Disabled items use one generic event id; enabled items pick an id by operationType: 26 and
     * 22 have their own ids, 25 and 24 share one id told apart by type 17 or 16, and any other
     * type uses a default. For example an enabled item of type 24 sends the shared id with type
     * 16. item.operationInfo must be non-null here.
     */
    private void trackExposure(OrderOperationItem item) {
        String eventId;
        Map<String, Object> map = new HashMap<>(6);
        if (!item.enabled) {
            eventId = "beat_p_x_tmp_bnnr_sw";
        } else {
            if (item.operationType == 26) {
                eventId = "beat_d_x_yung_more_psg_sw";
            } else if (item.operationType == 22) {
                eventId = "beat_d_x_olist_bnnr_sw";
            } else if (item.operationType == 25) {
                eventId = "beat_d_x_yung_page_sw";
                map.put("type", 17);
            } else if (item.operationType == 24) {
                eventId = "beat_d_x_yung_page_sw";
                map.put("type", 16);
            } else {
                eventId = "beat_d_x_tmp_bnnr_sw";
            }
        }
        map.put("uid", LoginFacade.getUid());
        map.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        map.put("mk_id", item.operationInfo.getMkId());
        map.put("SHOW_URL", item.operationInfo.imgURL);
        OmegaTracker.trackEventWithParams(eventId, map);
    }

    /**
     * Mirrors trackExposure with the click event ids and the H5 URL in place of the image URL.
     */
    private void trackClick(OrderOperationItem item) {
        String eventId;
        Map<String, Object> map = new HashMap<>(6);
        if (!item.enabled) {
            eventId = "beat_p_x_tmp_bnnr_ck";
        } else {
            if (item.operationType == 26) {
                eventId = "beat_d_x_yung_more_psg_ck";
            } else if (item.operationType == 22) {
                eventId = "beat_d_x_olist_bnnr_ck";
            } else if (item.operationType == 25) {
                eventId = "beat_d_x_yung_page_ck";
                map.put("type", 17);
            } else if (item.operationType == 24) {
                eventId = "beat_d_x_yung_page_ck";
                map.put("type", 16);
            } else {
                eventId = "beat_d_x_tmp_bnnr_ck";
            }
        }
        map.put("uid", LoginFacade.getUid());
        map.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        map.put("mk_id", item.operationInfo.getMkId());
        map.put("CLICK_URL", item.operationInfo.h5URL);
        OmegaTracker.trackEventWithParams(eventId, map);
    }

    /**
     * Opens the given URL through DispatchRouter, skipping null or empty input.
     */
    public void openUrl(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            DispatchRouter.getInstance().openUrl(context, url);
        }
    }

    public void addCloseListener(OnCloseListener listener) {
        if (closeListeners == null) {
            closeListeners = new ArrayList<>();
        }

        closeListeners.add(listener);
    }

    /**
     * Each non-null listener gets null rather than the banner info, so added listeners learn only
     * that a close happened.
     */
    private void notifyCloseListeners() {
        if (closeListeners != null) {
            for (int i = 0; i < closeListeners.size(); i++) {
                OnCloseListener listener = closeListeners.get(i);
                if (listener != null) {
                    listener.onClose(null);
                }
            }
        }
    }

    public interface OnCloseListener {
        void onClose(BtsOrderOperationInfo btsOrderOperationInfo);
    }


    public interface OnImageClickListener {
        void onClick(BtsOrderOperationInfo operationInfo);
    }
}
