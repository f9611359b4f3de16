/*
 * Shows a feed card made of a single cover image and opens the item's activity link on tap.
 * onItemChanged loads the cover through the base class's loadImage, and onItemClick chooses how to
 * open the link from its linkType.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;

public class H5Holder extends FeedCardViewHolder {

    private ImageView imageView;

    public H5Holder(View view) {
        super(view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) getView2(R.id.mc_iv_h5_pic);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo item) {
        super.onItemChanged(position, item);
        // item must be non-null; its cover url and the position are passed on to the base loader.
        loadImage(imageView, item.getCoverImageUrl(), position);
    }

    @Override
    public void onItemClick(AdapterContext context, int position,
                                     McFeedInfo item) {
        super.onItemClick(context, position, item);
        // With no activity or an empty link, a tap does only what the base class does.
        if (item.act != null && !TextUtils.isEmpty(item.act.link)) {
            // linkType "2" opens the in-app web activity titled with the activity title. "1" and
            // any other value, including null, go through the dispatch router.
            if ("1".equals(item.act.linkType)) {
                DispatchRouter.getInstance().openUrl(imageView.getContext(), item.act.link);
            } else if ("2".equals(item.act.linkType)) {
                new BtsWebActivity.LaunchBuilder(imageView.getContext(), item.act.link)
                        .setTitle(item.act.title)
                        .launch();
            } else {
                DispatchRouter.getInstance().openUrl(imageView.getContext(), item.act.link);
            }
        }
    }
}
