/*
 * Binds a driver service card: a main recommendation at the top and a row of sub-recommendations
 * built in code below it. When the model has no main recommendation, a loading view is shown in
 * its place. Each entry's view carries its item as tag. The shared click handler first checks
 * login, then reads that tag to show a toast, open the item's url and report the click. Exposure
 * events are sent for each entry on every bind, while the home page exposure is sent only while
 * homeTracked is unset.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeServiceModel;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;

public class RecommendViewHolder extends CornerCardViewHolder implements View.OnClickListener {

    /**
     * Row of sub-recommendations built by the last bind; it is kept so the next bind can remove it
     * from the container before adding a fresh one.
     */
    private LinearLayout serviceContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ViewGroup recommendView;
    private LinearLayout loadingView;

    public RecommendViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_drv_service_layout);

        iconView = (ImageView) itemView.findViewById(R.id.bts_blord_home_drv_service_icon);
        titleView = (TextView) itemView.findViewById(R.id.bts_blord_home_drv_service_title);
        subtitleView = (TextView) itemView.findViewById(R.id.bts_blord_home_drv_service_subtitle);
        recommendView = (ViewGroup) itemView.findViewById(R.id.bts_blord_home_recommend_service);
        loadingView = (LinearLayout) itemView.findViewById(R.id.bts_blord_home_service_loading_view);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        if (item == null) {
            return;
        }
        // The cast throws ClassCastException if this holder is given any other non-null model
        // type.
        final BtsBlordHomeServiceModel model = (BtsBlordHomeServiceModel) item;
        if (model.recommend != null) {
            ViewUtils2.show(recommendView);
            recommendView.setTag(model.recommend);
            recommendView.setOnClickListener(this);
            // A null or empty field clears the view, so a view bound again does not keep
            // the image or text from its previous bind.
            if (!TextUtils.isEmpty(model.recommend.image)) {
                ImageLoaderFactory.getLoader(context).display(model.recommend.image, iconView);
            } else {
                iconView.setImageDrawable(null);
            }
            if (model.recommend.title != null) {
                titleView.setText(new RichInfoText(model.recommend.title));
            } else {
                titleView.setText(null);
            }
            if (model.recommend.subTitle != null) {
                subtitleView.setText(new RichInfoText(model.recommend.subTitle));
            } else {
                subtitleView.setText(null);
            }
            loadingView.setVisibility(View.GONE);
            // This exposure event fires on every bind, so a card that is bound again reports
            // again.
            if (model.recommend.title != null) {
                OmegaTracker.createEventBuilder("beat_*_nova_service_sw").addParam("text",
                        model.recommend.title.message).track();
            }
        } else {
            // INVISIBLE rather than GONE keeps the recommendation's space reserved while the
            // loading view shows.
            loadingView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.INVISIBLE);
        }
        bindSubRecommend(model);
        // the home page exposure event is reported only once
        if (!homeTracked) {
            OmegaTracker.createEventBuilder("beat_p_home_page_sw").addParam("serve",
                    Integer.valueOf(0)).track();
            homeTracked = true;
        }
    }

    /**
     * Rebuilds the row from scratch on each bind. Every entry adds a text view and a divider, and
     * the trailing divider is stripped afterwards: three entries give six children, trimmed to
     * five (text, divider, text, divider, text). The row is added to the container only if it has
     * children, so a null or empty list adds nothing.
     */
    private void bindSubRecommend(BtsBlordHomeServiceModel model) {
        boolean hasData = model.subRecommend != null && model.subRecommend.size() > 0;

        if (serviceContainer != null) {
            // Without this removal, every rebind would stack one more row into the container.
            container.removeView(serviceContainer);
        }
        serviceContainer = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils2.dp2px(context, 66));
        serviceContainer.setPadding(0, 0, 0, ViewUtils2.dp2px(container.getContext(), 5));
        serviceContainer.setLayoutParams(layoutParams);
        serviceContainer.setGravity(Gravity.CENTER);
        serviceContainer.setVisibility(hasData ? View.VISIBLE : View.GONE);

        ImageLoader loader = ImageLoaderFactory.getLoader(context);
        if (model.subRecommend != null) {
            for (BtsBlordHomeServiceModel.RecommendItem item : model.subRecommend) {
                final TextView textView = createServiceTextView();
                // An entry without a title still gets an empty text view, a divider and a click
                // tag, but no icon load and no exposure event.
                if (item.title != null) {
                    textView.setText(new RichInfoText(item.title));
                    // The icon loads asynchronously; on success the bitmap becomes the left
                    // compound drawable of this bind's text view. If the holder is rebound first,
                    // the drawable lands on a view already removed from the container.
                    loader.load(item.image, new ImageLoadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            ImageView v = new ImageView(context);
                            v.setMinimumWidth(ViewUtils2.dp2px(context, 14));
                            v.setMinimumHeight(ViewUtils2.dp2px(context, 14));
                            v.setImageBitmap(bitmap);
                            textView.setCompoundDrawablesWithIntrinsicBounds(v.getDrawable(), null, null, null);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                serviceContainer.addView(textView);
                serviceContainer.addView(createDivider());

                // The tag is what onClick reads back to act on this entry.
                textView.setTag(item);
                textView.setOnClickListener(this);
                if (item.title != null) {
                    OmegaTracker.createEventBuilder("beat_*_nova_service_sw").addParam("text", item
                            .title.message).track();
                }
            }
        }
        if (serviceContainer.getChildCount() > 0) {
            // drop the divider after the last entry
            serviceContainer.removeViewAt(serviceContainer.getChildCount() - 1);
            container.addView(serviceContainer);
        }
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(context);
    }

    private TextView createServiceTextView() {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 makes every entry share the row's width equally.
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setPadding(ViewUtils2.dp2px(context, 18), 0, ViewUtils2.dp2px(context, 18), 0);
        textView.setTextSize(14);
        textView.setTextColor(0xFF000000);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private View createDivider() {
        View divider = new View(context);
        // A 0.5dp by 14dp vertical rule placed between entries.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils2.dp2px(context, 0.5f),
                ViewUtils2.dp2px(context, 14)));
        divider.setBackgroundColor(Color.parseColor("#D8D8D8"));
        return divider;
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login and the click goes no further, so there is no toast,
        // no navigation and no event.
        if (!LoginFacade.isLoginNow()) {
            LoginUtils.goToLogin(context);
            return;
        }
        Object tag = v.getTag();
        // Only views tagged with a RecommendItem act; a view with any other tag, or none, is
        // ignored.
        if (tag != null && tag instanceof BtsBlordHomeServiceModel.RecommendItem) {
            BtsBlordHomeServiceModel.RecommendItem item = (BtsBlordHomeServiceModel.RecommendItem) tag;
            // showToast equal to 1 adds a toast but does not stop the url from being opened.
            if (item.showToast == 1) {
                ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string
                        .bts_blord_home_service_add_car));
            }
            if (!TextUtils.isEmpty(item.url)) {
                DispatchRouter.getInstance().openUrl(context, item.url);
            }
            if (item.title != null) {
                OmegaTracker.createEventBuilder("beat_*_nova_service_ck").addParam("text",
                        item.title.message).addParam("URL", item.url).track();
            }
        }
    }
}
