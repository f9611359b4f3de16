/*
 * Binds a feed item's activity data (title, description and car poster) into a card and decides
 * where a tap on it leads. The base class calls initViews to look up the child views, then
 * onItemChanged on each bind and onItemClick on each tap; the views found in initViews are the
 * state those later calls share. A tap goes to the inherited page opener when the holder is
 * enabled. Otherwise it goes to the driver publish flow when the activity has a car, or to the
 * activity link.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.controller.DriverPublishHelper;

public class CarCommendHolder extends FeedCardViewHolder {

    private TextView titleView;
    private TextView descView;
    private ImageView bgImage;
    private ImageView carImage;

    public CarCommendHolder(View view) {
        super(view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void initViews() {
        titleView = (TextView) getView2(R.id.mc_tv_activity_commend_title);
        descView = (TextView) getView2(R.id.mc_tv_activity_commend_description);
        bgImage = (ImageView) getView2(R.id.mc_iv_activity_commend_bg);
        carImage = (ImageView) getView2(R.id.mc_iv_activity_commend);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo item) {
        super.onItemChanged(position, item);
        // item must be non-null because it is dereferenced here; when act is null, nothing in the
        // card is changed.
        if (item.act != null) {
            titleView.setText(item.act.title);
            descView.setText(item.act.desc);
            // A missing car still calls loadPoster, passing null, so the default car image
            // replaces any poster left from an earlier bind.
            if (item.act.car != null) {
                loadPoster(carImage, item.act.car.posterUrl);
            } else {
                loadPoster(carImage, null);
            }
        }
    }

    /**
     * Loads url into view at a 500 by 252 target size. An empty or null url loads the default car
     * drawable instead, and the same drawable is shown if the remote load fails. A null view does
     * nothing.
     */
    private static void loadPoster(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && view != null) {
            Glide.with(view.getContext())
                    .load(CacheableGlideUrl.create(url))
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .override(500, 252)
                    .error(R.drawable.mc_car_default_image)
                    .into(view);
        } else if (view != null) {
            Glide.with(view.getContext())
                    .load(R.drawable.mc_car_default_image)
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .override(500, 252)
                    .into(view);
        }
    }

    @Override
    public void onItemClick(AdapterContext context, int position,
                                     McFeedInfo item) {
        super.onItemClick(context, position, item);
        // isEnabled and openPage come from the base class. Only when the holder is not enabled
        // does the activity data pick the target, and a car takes precedence over a link.
        if (isEnabled()) {
            openPage();
        } else if (item.act != null) {
            if (item.act.car != null) {
                DriverPublishHelper helper = new DriverPublishHelper();
                helper.openDrivePublish(context.getContext(), item.act.car, 1,
                        "502", "");
            } else if (!TextUtils.isEmpty(item.act.link)) {
                DispatchRouter.getInstance().openUrl(context.getContext(), item.act.link);
            }
        }
    }
}
