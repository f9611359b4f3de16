/*
 * Binds a section title card: a title, an optional right-hand button and an optional subtitle
 * taken from a CarInfo extra. Binding first resets the subtitle. It then fills the subtitle in,
 * loads its icon asynchronously and makes it clickable when a url exists. Both clickable views
 * carry the title model as tag. onClick requires a non-empty key, opens the matching url and
 * reports a click event chosen by that key. The row height depends on the item's background type.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeServiceModel;
import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;

public class TitleCardViewHolder extends CornerCardViewHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private Button rightButton;
    /**
     * Model from the latest bind; the icon callback compares against it to drop images that arrive
     * after the holder was rebound.
     */
    private BtsHomeItemTitle boundTitle;

    public TitleCardViewHolder(ViewGroup container) {
        super(container, R.layout.bts_blord_home_psg_title_view);

        titleView = (TextView) itemView.findViewById(R.id.bts_home_title);
        subtitleView = (TextView) itemView.findViewById(R.id.bts_home_subtitle);
        rightButton = (Button) itemView.findViewById(R.id.bts_home_title_right_btn);
        // The button listener is set once here; the subtitle's listener is set per bind in
        // bindExtra.
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void bindItem(BtsBaseItemModel item) {
        // The cast happens before the null check: a null item passes the cast and skips binding,
        // but a non-title model throws ClassCastException.
        BtsHomeItemTitle m = (BtsHomeItemTitle) item;
        if (m != null) {
            bindExtra(m);
            titleView.setText(m.title);
            // Rich text takes precedence over plain rightTxt; with neither, the button is hidden.
            if (m.rightRichInfo != null) {
                rightButton.setText(new RichInfoText(m.rightRichInfo));
                rightButton.setTag(m);
                ViewUtils2.show(rightButton);
            } else if (!TextUtils.isEmpty(m.rightTxt)) {
                rightButton.setText(m.rightTxt);
                rightButton.setTag(m);
                ViewUtils2.show(rightButton);
            } else {
                ViewUtils2.hide(rightButton);
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
            // Background type 5 gives a 45dp row and any other value gives 62dp; the height is set
            // on every bind so recycled rows are resized.
            if (m.getBgType() == 5) {
                layoutParams.height = ViewUtils2.dp2px(container.getContext(), 45);
            } else {
                layoutParams.height = ViewUtils2.dp2px(container.getContext(), 62);
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * The subtitle is made visible only when extra is CarInfo with a description; otherwise it
     * is hidden.
     */
    private void bindExtra(final BtsHomeItemTitle m) {
        // Clearing visibility, tag and drawable first keeps a recycled view from showing the
        // previous item's subtitle or acting on its tag.
        boundTitle = m;
        subtitleView.setVisibility(View.GONE);
        subtitleView.setTag(null);
        subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (m.extra != null) {
            if (m.extra instanceof BtsBlordHomeServiceModel.CarInfo) {
                BtsBlordHomeServiceModel.CarInfo info = (BtsBlordHomeServiceModel.CarInfo) m.extra;
                if (info.desc != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(new RichInfoText(info.desc));
                    if (!TextUtils.isEmpty(info.icon)) {
                        ImageLoaderFactory.getLoader(context).load(info.icon, new ImageLoadCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // Example: the holder is bound to A, then rebound to B before A's
                                // icon arrives; boundTitle is then B, so A's bitmap is discarded.
                                if (boundTitle != m) {
                                    return;
                                }
                                // The ImageView serves only to turn the bitmap into a drawable; it
                                // is never attached to a layout.
                                ImageView view = new ImageView(context);
                                view.setMinimumWidth(ViewUtils2.dp2px(context, 16));
                                view.setMinimumHeight(ViewUtils2.dp2px(context, 16));
                                view.setImageBitmap(bitmap);
                                subtitleView.setCompoundDrawablesWithIntrinsicBounds(view.getDrawable(), null, null, null);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(info.url)) {
                        // The tag is the whole title model, not the CarInfo; onClick reads the
                        // url back out of its extra.
                        subtitleView.setTag(m);
                        // The listener stays set on later binds, but the cleared tag makes such
                        // clicks do nothing in onClick.
                        subtitleView.setOnClickListener(this);
                    }
                }
            }
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] getCustomPadding() {
        return CornerStyles.cornerPaddings(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bts_home_title_right_btn) {
            Object tag = v.getTag();
            // A title with an empty key is ignored. A url, when present, is opened, and the click
            // is reported whether or not there was one.
            if ((tag instanceof BtsHomeItemTitle) && !TextUtils.isEmpty(((BtsHomeItemTitle) tag).key)) {
                if (!TextUtils.isEmpty(((BtsHomeItemTitle) tag).url)) {
                    DispatchRouter.getInstance().openUrl(context, ((BtsHomeItemTitle) tag).url);
                }
                reportClick((BtsHomeItemTitle) tag);
            }
        } else if (id == R.id.bts_home_subtitle) {
            Object tag = v.getTag();
            // Subtitle clicks open the CarInfo url and report the add-car event only when that url
            // is non-empty.
            if ((tag instanceof BtsHomeItemTitle) && !TextUtils.isEmpty(((BtsHomeItemTitle) tag).key)) {
                Object extra = ((BtsHomeItemTitle) tag).extra;
                if (extra instanceof BtsBlordHomeServiceModel.CarInfo) {
                    if (!TextUtils.isEmpty(((BtsBlordHomeServiceModel.CarInfo) extra).url)) {
                        DispatchRouter.getInstance().openUrl(context, ((BtsBlordHomeServiceModel.CarInfo) extra).url);
                        OmegaTracker.createEventBuilder("beat_*_add_car_ck").track();
                    }
                }
            }
        }
    }

    private void reportClick(BtsHomeItemTitle title) {
        // The caller's non-empty check keeps key non-null here. minecraft, driver_service and
        // driver_task each map to one event, and driver_task reports only when extra is an
        // Integer. Any other key reports nothing.
        if (title.key.equals("minecraft")) {
            OmegaTracker.createEventBuilder("beat_*_home_mcf_more_ck").track();
        } else if (title.key.equals("driver_service")) {
            OmegaTracker.createEventBuilder("beat_*_more_kb_ck").track();
        } else if (title.key.equals("driver_task")) {
            if (title.extra != null && title.extra instanceof Integer) {
                OmegaTracker.createEventBuilder("beat_*_task_title_ck").track();
            }
        }
    }
}
