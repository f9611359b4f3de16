/*
 * Shows a top banner with rich-text content, an optional icon and an arrow. bindItem stores the
 * model and refreshView draws it; a tap anywhere on the item opens the banner url. The arrow and
 * the tap both depend on the same non-empty url, so a banner without one shows no arrow and
 * ignores taps.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsTopBannerModel;

public class TopBannerHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    private TextView contentView;
    private ImageView iconView;
    private View arrowView;

    private BtsTopBannerModel bannerModel;

    public TopBannerHolder(ViewGroup parent) {
        super(parent, R.layout.bts_top_banner_view);
        ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
        iconView = (ImageView) itemView.findViewById(R.id.bts_banner_icon);
        contentView = (TextView) itemView.findViewById(R.id.bts_banner_txt);
        arrowView = itemView.findViewById(R.id.bts_banner_arrow);
        // The listener sits on the whole itemView rather than on container, so the entire row is
        // tappable.
        itemView.setOnClickListener(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        bannerModel = (BtsTopBannerModel) data;
        refreshView();
    }

    private void refreshView() {
        // A null model leaves the previous banner's content in place.
        if (bannerModel == null) {
            return;
        }
        contentView.setText(new RichInfoText(bannerModel.content));

        if (!TextUtils.isEmpty(bannerModel.icon)) {
            ViewUtils2.show(iconView);
            ImageLoaderFactory.getLoader(activity).display(bannerModel.icon, iconView);
        } else {
            ViewUtils2.hide(iconView);
        }
        if (!TextUtils.isEmpty(bannerModel.url)) {
            ViewUtils2.show(arrowView);
        } else {
            ViewUtils2.hide(arrowView);
        }
    }

    @Override
    public void onClick(View v) {
        if (bannerModel != null && !TextUtils.isEmpty(bannerModel.url)) {
            DispatchRouter.getInstance().openUrl(activity, bannerModel.url);
        }
    }
}
