/*
 * Shows one operation banner. The first ad of the bound item is loaded into an image view, with a
 * progress bar while it loads. Tapping sends that ad's H5 URL to the listener and logs a tracking
 * event. bindView stores the item that the click handler reads later, and the callback in
 * loadImage switches between progress, the loaded image and a default icon. Only the first entry
 * of the ad list is used.
 */
package com.didi.carmate.service.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrotra.foundation.components.list.Holder;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.OperationAds;
import com.didi.carmate.service.model.ServiceOperationItem;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;

import java.util.List;

public class ServiceOperationHolder extends Holder<ServiceOperationItem, ServiceActionListener> {

    /**
     * Holds the last non-null bound item. The click handler reads its first ad again at tap time,
     * so a tap matches the latest bind.
     */
    private ServiceOperationItem adsItem;

    private ProgressBar progressBar;
    private ImageView imageView;

    public ServiceOperationHolder(ViewGroup parent) {
        super(parent);
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        View view = getLayoutInflator().inflate(R.layout.bts_service_operation_vholder,
                parent, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindView(@Nullable ServiceOperationItem data, View holderView) {
        if (data == null) return;
        adsItem = data;
        List<OperationAds> adsList = adsItem.getAdsList();
        // A null or empty ad list loads nothing and leaves the image view as an earlier bind left
        // it.
        if (adsList != null && adsList.size() > 0) {
            OperationAds ads = adsList.get(0);
            loadImage(ads.getImgURL(), imageView);
        }
    }

    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.pgs_serivce_operation);
        imageView = (ImageView) rootView.findViewById(R.id.img_serivce_operation);
        // One listener is set per inflated view. It reads adsItem on each click instead of
        // capturing an ad.
        imageView.setOnClickListener(new View.OnClickListener() {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if (adsItem == null) return;
                List<OperationAds> adsList = adsItem.getAdsList();
                if (adsList != null && adsList.size() > 0) {
                    OperationAds ads = adsList.get(0);
                    ServiceActionListener lis = getListener();
                    if (lis != null) {
                        // The URL goes through onUrlAction. The tracking event is sent even with
                        // no listener and carries the ad's mkId as activity_id.
                        lis.onUrlAction(ads.getH5URL());
                    }
                    OmegaTracker.createEventBuilder("beat_p_chefu_banner_ck")
                            .putParam("uid", LoginFacade.getUid())
                            .putParam("activity_id", ads.getMkId())
                            .send();
                }
            }
        });
    }

    private void loadImage(String url, final ImageView target) {
        // A missing URL or target returns before any callback is made, so the progress bar is not
        // shown and the current image is not cleared.
        if (target == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoaderFactory.getLoader(getContext()).load(url, target, new ImageLoadCallback() {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onStart() {
                // Clears the previous image so the old banner is not shown while the new one
                // loads.
                progressBar.setVisibility(View.VISIBLE);
                target.setImageResource(0);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // A loaded banner is stretched to the view bounds with FIT_XY. The failure path
                // uses CENTER_INSIDE so the default icon is not stretched.
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                target.setImageResource(R.drawable.bts_service_icon_default);
            }
        });
    }

}
