/*
 * Shows an operation banner (an image and a close button) in the order list and reports show and
 * click events. bindView stores the item and its operation info in fields, starts the image load,
 * installs a fresh callback and reports a show event. The click listeners read those same fields
 * later, so taps have no effect until after the first bind. A tap on the image goes through the
 * callback to handleClick, which opens the h5 URL and reports a click. A tap on close saves the
 * operation version in app prefs and passes the adapter position to the listener.
 */
package com.didi.theonebts.business.list.holder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.carmate.list.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.item.OrderOperationItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;

import java.util.HashMap;
import java.util.Map;

public class OperationTipHolder extends OriginHolder<OrderOperationItem, OperationTipHolder.OperationListener> {

    private ImageView tipImage;
    private ProgressBar progressBar;
    /**
     * Replaced on every bind, so an image tap always refers to the most recently bound item.
     */
    private OperationCallback callback;
    private BtsOrderOperationInfo operationInfo;
    /**
     * The most recently bound item; the close listener reads its operationType.
     */
    private OrderOperationItem data2;

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public OperationTipHolder(ViewGroup parent, int resId) {
        super(parent, resId);

        // Hides the view with id line5 in every instance of this holder.
        itemView.findViewById(R.id.line5).setVisibility(View.GONE);
        this.tipImage = (ImageView) itemView.findViewById(R.id.bts_main_order_list_tip_img);
        // Instance field initializers run after super() and before the rest of the constructor
        // body, so both listener fields are already assigned here.
        this.tipImage.setOnClickListener(imageClickListener);
        itemView.findViewById(R.id.bts_main_order_list_tip_close).setOnClickListener(closeClickListener);
        progressBar = (ProgressBar) itemView.findViewById(R.id.bts_order_tip_progress);
    }

    /**
     * A null info starts no load. Only a successful load hides the progress bar; start and failure
     * leave it as it is.
     */
    public void loadImage(BtsOrderOperationInfo operationInfo) {
        if (null != operationInfo) {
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

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fields are null until the first bind, so taps before any bind are ignored.
            if (operationInfo != null && callback != null) {
                callback.onOperation(operationInfo);
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, returned when the holder has no current adapter
            // position; in that case nothing is saved and the listener is not called.
            if (data2 != null && operationInfo != null && -1 != getAdapterPosition()) {
                // Records operationInfo.version together with the item's operationType in app
                // prefs, before the listener is notified.
                AppPrefs.getInstance(getContext()).setOperationVersion(operationInfo.version, data2.operationType);
                if (getListener() != null) {
                    getListener().onItemAction(getAdapterPosition());
                }
            }
        }
    };

    /**
     * Reads data.operationInfo without a null check; it is reached only through the callback,
     * which checks the same info first. An empty URL opens nothing and reports nothing.
     */
    private void handleClick(OrderOperationItem data) {
        BtsOrderOperationInfo entity = data.operationInfo;
        String url = entity.h5URL;
        if (!TextUtils.isEmpty(url)) {
            DispatchRouter.getInstance().openUrl(itemView.getContext(), url);
            reportClick(data);
        }

    }

    /**
     * Picks the event id. Every disabled item uses one id. Enabled items with operationType 26 or
     * 22 get their own ids. Types 25 and 24 share one id and are told apart by a type param of 17
     * or 16. Any other type falls back to a default id. For example, an enabled item of type 24
     * sends the page show id with type=16.
     */
    private void reportShow(OrderOperationItem data) {
        Map<String, Object> map = new HashMap<>(6);
        String id;
        if (!data.enabled) {
            id = "beat_p_x_tmp_bnnr_sw";
        } else {
            if (data.operationType == 26) {
                id = "beat_d_x_yung_more_psg_sw";
            } else if (data.operationType == 22) {
                id = "beat_d_x_olist_bnnr_sw";
            } else if (data.operationType == 25) {
                id = "beat_d_x_yung_page_sw";
                map.put("type", 17);
            } else if (data.operationType == 24) {
                id = "beat_d_x_yung_page_sw";
                map.put("type", 16);
            } else {
                id = "beat_d_x_tmp_bnnr_sw";
            }
        }
        map.put("uid", LoginFacade.getUid());
        map.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        // mk_id and SHOW_URL are added only when operation info exists, unlike in reportClick.
        if (data.operationInfo != null) {
            map.put("mk_id", data.operationInfo.getMkId());
            map.put("SHOW_URL", data.operationInfo.imgURL);
        }
        OmegaTracker.trackEventWithParams(id, map);
    }

    /**
     * Uses the same id mapping as reportShow with click ids. It reads operationInfo unchecked,
     * which holds here because handleClick has already dereferenced it.
     */
    private void reportClick(OrderOperationItem data) {
        Map<String, Object> map = new HashMap<>(6);
        String id;
        if (!data.enabled) {
            id = "beat_p_x_tmp_bnnr_ck";
        } else {
            if (data.operationType == 26) {
                id = "beat_d_x_yung_more_psg_ck";
            } else if (data.operationType == 22) {
                id = "beat_d_x_olist_bnnr_ck";
            } else if (data.operationType == 25) {
                id = "beat_d_x_yung_page_ck";
                map.put("type", 17);
            } else if (data.operationType == 24) {
                id = "beat_d_x_yung_page_ck";
                map.put("type", 16);
            } else {
                id = "beat_d_x_tmp_bnnr_ck";
            }
        }

        map.put("uid", LoginFacade.getUid());
        map.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        map.put("mk_id", data.operationInfo.getMkId());
        map.put("CLICK_URL", data.operationInfo.h5URL);
        OmegaTracker.trackEventWithParams(id, map);
    }

    @Override
    public void bindView(@Nullable OrderOperationItem data2, View convertView) {
        // The item must be non-null, because its operationInfo is read directly on the next line.
        this.data2 = data2;
        operationInfo = data2.operationInfo;
        loadImage(operationInfo);
        // The callback captures the parameter data2, not the field. The callback's parameter
        // operationInfo shadows the field of the same name.
        setCallback(new OperationCallback() {
            @Override
            public void onOperation(BtsOrderOperationInfo operationInfo) {
                if (null != operationInfo) {
                    handleClick(data2);
                }
            }
        });
        // A show event is sent on every bind, so rebinding the same item while scrolling reports
        // it again.
        reportShow(data2);
    }

    /**
     * Called from the image tap with the operation info of the current bind.
     */
    public interface OperationCallback {
        void onOperation(BtsOrderOperationInfo operationInfo);
    }

    /**
     * Receives the adapter position of the row whose close button was tapped, after the version
     * has been saved.
     */
    public interface OperationListener extends BtsListMarker {
        void onItemAction(int position);
    }
}
