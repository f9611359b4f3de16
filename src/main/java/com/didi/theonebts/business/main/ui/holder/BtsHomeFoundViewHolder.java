/*
 * Renders a discover card (icon, title, subtitle, optional arrow, a flow of tag items and a red
 * dot for unseen updates) and turns clicks into URI navigation. `bindItem` stores
 * `roleDiscoverModel`, which the later click paths read: `jumpToSkipUrl` for the card or top area,
 * and a per-tag listener for each tag. Red-dot state lives in `AppPrefs`, in a passenger or route
 * map chosen by role and keyed by the md5 of the card's `skipUrl`. Bind compares the stored time
 * with the model's `updateTime`, and `jumpToSkipUrl` writes the model's time so the dot stays
 * hidden afterwards. Without tags the whole container is clickable; with tags only the top layout
 * is, so each tag keeps its own click.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.BtsHomeRefreshController;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeRoleDiscoverModel;
import com.didi.theonebts.business.main.model.BtsHomeTagModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BtsHomeFoundViewHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView titleDescribe;
    protected ImageView arrow;
    protected RelativeLayout topLayout;
    private Drawable topLayoutBackground;
    private BtsFlowLayout tagLayout;
    protected BtsHomeRoleDiscoverModel roleDiscoverModel;
    private ImageView redPoint;
    private View blowMargin;
    /**
     * Row limit for the tag flow when the model's `tagRows` is zero or negative.
     */
    private static final int DEFAULT_TAG_ROWS = 3;

    public BtsHomeFoundViewHolder(ViewGroup parent) {
        this(parent, R.layout.bts_home_find_view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * The top layout's original background is saved here, because a tagless bind clears it and a
     * later tagged bind on the same holder must restore it. `container` is pointed at the
     * `bts_home_container` view that `bindItem` wires for tagless cards.
     */
    protected BtsHomeFoundViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        topLayout = (RelativeLayout) itemView.findViewById(R.id.bts_home_found_top_layout);
        topLayoutBackground = topLayout.getBackground();
        icon = (ImageView) itemView.findViewById(R.id.bts_home_found_icon);
        title = (TextView) itemView.findViewById(R.id.bts_home_found_title);
        titleDescribe = (TextView) itemView.findViewById(R.id.bts_home_found_title_describe);
        container = (ViewGroup) itemView.findViewById(R.id.bts_home_container);
        arrow = (ImageView) itemView.findViewById(R.id.bts_home_found_arrow);
        tagLayout = (BtsFlowLayout) itemView.findViewById(R.id.bts_home_found_tag_layout);
        redPoint = (ImageView) itemView.findViewById(R.id.bts_home_route_red_point);
        blowMargin = itemView.findViewById(R.id.mock_blow_margin);
    }

    @Override
    public void onClick(View v) {
        jumpToSkipUrl();
    }

    /**
     * Does nothing if nothing is bound or `skipUrl` is empty. Otherwise it tracks the click,
     * records the red dot, hides it, opens the URL with the application context, and may flag a
     * refresh.
     */
    private void jumpToSkipUrl() {
        if (roleDiscoverModel != null && !TextUtils.isEmpty(roleDiscoverModel.skipUrl)) {
            Map<String, Object> paramList = new HashMap<String, Object>();
            paramList.put("url", roleDiscoverModel.skipUrl);
            OmegaTracker.trackEventWithParams("beat_*_ylw_home_yuning_ck", paramList);

            // record red point if exist
            if (!TextUtils.isEmpty(roleDiscoverModel.updateTime)) {
                // The red dot is recorded only when the model carries an `updateTime`. Passenger
                // role uses the passenger map and persists with `true`; any other role uses the
                // route map with `false`, the same maps `bindItem` reads.
                if (BtsEntranceFragment.isPassengerRole()) {
                    Map<String, String> rpMap = AppPrefs.getInstance(activity).getPsgRedPoints();
                    // The key must match the lookup in `bindItem`. After this write the stored
                    // time equals the model's, so the next bind's "newer than stored" test fails
                    // and the dot stays hidden.
                    rpMap.put(BtsUtils.md5(roleDiscoverModel.skipUrl), roleDiscoverModel.updateTime);
                    AppPrefs.getInstance(activity).persistRedPoints(rpMap, true);
                } else {
                    Map<String, String> rpMap = AppPrefs.getInstance(activity).getRouteRedPoints();
                    rpMap.put(BtsUtils.md5(roleDiscoverModel.skipUrl), roleDiscoverModel.updateTime);
                    AppPrefs.getInstance(activity).persistRedPoints(rpMap, false);
                }
            }

            // Hidden at once so the card updates without waiting for a rebind.
            redPoint.setVisibility(View.GONE);
            DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(roleDiscoverModel.skipUrl), true);
            LogUtils2.info("BtsHomeFoundViewHolder", "click MainLayout: " + roleDiscoverModel.skipUrl);

            // Only discover types 1 and 2 add the "discover" pending change to the refresh
            // controller. Other types just navigate.
            if (roleDiscoverModel.discoverType == 1 || roleDiscoverModel.discoverType == 2) {
                Set<String> changes = new HashSet<String>();
                changes.add("discover");
                BtsHomeRefreshController.getInstance().addDrvPending(changes);
            }
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        this.roleDiscoverModel = (BtsHomeRoleDiscoverModel) data;
        if (roleDiscoverModel != null) {
            ImageLoaderFactory.getLoader(itemView.getContext()).displayImage(roleDiscoverModel.iconUrl, icon);

            // The title is built from `title.message` plus the title object itself as rich-text
            // formatting.
            title.setText(new RichInfoText(roleDiscoverModel.title.message, roleDiscoverModel.title));
            // The subtitle is shown only for a non-empty message. Its text is set whenever the
            // message is non-null, so an empty message is set but stays hidden.
            titleDescribe.setVisibility((roleDiscoverModel.subTitle != null && !TextUtils.isEmpty(roleDiscoverModel.subTitle.message))
                    ? View.VISIBLE : View.GONE);
            if (roleDiscoverModel.subTitle != null && roleDiscoverModel.subTitle.message != null) {
                titleDescribe.setText(new RichInfoText(roleDiscoverModel.subTitle.message, roleDiscoverModel.subTitle));
            }

            // The arrow is shown only when `more` is exactly 1.
            arrow.setVisibility(roleDiscoverModel.more == 1 ? View.VISIBLE : View.GONE);

            // main layout
            addTagViews(roleDiscoverModel.btsHomeTagModels);
            // Tagless card: no bottom spacer, top background removed, and the whole container
            // routes to `jumpToSkipUrl`.
            if (CollectionUtil.isEmpty(roleDiscoverModel.btsHomeTagModels)) {
                blowMargin.setVisibility(View.GONE);
                ViewUtils2.setViewBackground(topLayout, null);
                container.setClickable(true);
                container.setOnClickListener(this);
            } else {
                // Tagged card: container clicks are switched off so taps reach the individual
                // tags. The top layout gets back its saved background and becomes the only path to
                // `jumpToSkipUrl`.
                container.setOnClickListener(null);
                ViewUtils2.setViewBackground(topLayout, topLayoutBackground);
                blowMargin.setVisibility(View.VISIBLE);
                container.setClickable(false);
                topLayout.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        jumpToSkipUrl();
                    }
                });
            }
            ((RelativeLayout.LayoutParams) tagLayout.getLayoutParams()).setMargins(0, 0, 0, ViewUtils2.dp2px(activity, 10.0F));

            // red point
            Map<String, String> rpMap = BtsEntranceFragment.isPassengerRole() ?
                    AppPrefs.getInstance(activity).getPsgRedPoints() : AppPrefs.getInstance(activity).getRouteRedPoints();
            // The dot shows only when `updateTime` is non-empty, not "0", and parses to more than
            // the stored time; missing or unparsable values count as 0. For example, model "1500"
            // against stored "1200" shows the dot; stored "1500" hides it; no stored entry shows
            // it for any positive time.
            String hisUpdateTime = rpMap.get(BtsUtils.md5(roleDiscoverModel.skipUrl));
            if (!TextUtils.isEmpty(roleDiscoverModel.updateTime)
                    && !"0".equals(roleDiscoverModel.updateTime)
                    && ParseUtils.parseLongOrDefault(roleDiscoverModel.updateTime, 0l)
                    > ParseUtils.parseLongOrDefault(hisUpdateTime, 0l)) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears old tag views first so a rebind never stacks tags from an earlier model. An empty or
     * null list leaves the flow empty.
     */
    private void addTagViews(List<BtsHomeTagModel> list) {
        tagLayout.removeAllViews();
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
        for (int i = 0; i < list.size(); i++) {
            LinearLayout item = (LinearLayout) layoutInflater.inflate(R.layout.bts_home_tag_item_layout, tagLayout, false);
            bindTagItem(item, list.get(i));
            // Reads `roleDiscoverModel` from the current bind. The same row limit is reapplied on
            // every pass.
            int rows = roleDiscoverModel.tagRows;
            if (rows <= 0) {
                rows = DEFAULT_TAG_ROWS;
            }
            tagLayout.setMaxRows(rows);
            tagLayout.addView(item);
        }
    }

    /**
     * Fills one inflated tag view and gives it its own click target. The listener captures
     * `tagModel` but reads `roleDiscoverModel` at click time, so it uses whatever model is bound
     * when tapped.
     */
    private void bindTagItem(LinearLayout item, final BtsHomeTagModel tagModel) {
        TextView title = (TextView) item.findViewById(R.id.bts_tag_title);
        ImageView iconImage = (ImageView) item.findViewById(R.id.bts_tag_icon);
        TextView desc = (TextView) item.findViewById(R.id.bts_tag_desc);

        // With no tag text the title keeps the inflated layout's default.
        if (tagModel.tag != null) {
            title.setText(new RichInfoText(tagModel.tag.message, tagModel.tag));
        }
        if (tagModel.tagDesc != null && !TextUtils.isEmpty(tagModel.tagDesc.message)) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(new RichInfoText(tagModel.tagDesc.message, tagModel.tagDesc));
        } else {
            desc.setVisibility(View.GONE);
        }

        // The icon view is hidden when a tag has no icon URL, so no blank image space is left.
        if (TextUtils.isEmpty(tagModel.iconUrl)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader(itemView.getContext()).displayImage(tagModel.iconUrl, iconImage);
        }

        item.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onClick(View v) {
                // A tag's own `skipUrl` wins. Otherwise the card URL gets `&tag_remark` and `&tag`
                // appended, assuming it already has a query. For example, card "x?a=1", remark
                // "r", tag "t" gives "x?a=1&tag_remark=r&tag=t".
                String clickUrl = "";
                if (!TextUtils.isEmpty(tagModel.skipUrl)) {
                    clickUrl = tagModel.skipUrl;
                } else {
                    clickUrl = roleDiscoverModel.skipUrl + "&tag_remark=" + tagModel.tagRemark
                            + "&tag=" + (tagModel.tag != null ? tagModel.tag.message : "");
                }

                // Only discover types 1 and 2 are tracked. A tag with its own URL sends a
                // page-click event with type 16 or 17 and page_from 11 for passengers or 21 for
                // drivers.
                if (roleDiscoverModel.discoverType == 1 || roleDiscoverModel.discoverType == 2) {
                    if (!TextUtils.isEmpty(tagModel.skipUrl)) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("SHOW_URL", tagModel.iconUrl);
                        params.put("CLICK_URL", clickUrl);
                        if (roleDiscoverModel.discoverType == 1) {
                            params.put("type", 16);
                        } else {
                            params.put("type", 17);
                        }

                        if (BtsEntranceFragment.isPassengerRole()) {
                            params.put("page_from", 11);
                            OmegaTracker.forwardEvent("beat_p_x_yung_page_ck", params);
                        } else {
                            params.put("page_from", 21);
                            OmegaTracker.forwardEvent("beat_d_x_yung_page_ck", params);
                        }
                    } else {
                        // A tag without its own URL sends a cloud-tag event. "from" is 1 for a
                        // passenger and 3 for a driver on type 1, and 2 or 4 on type 2.
                        Map<String, Object> paramList = new HashMap<String, Object>();
                        if (roleDiscoverModel.discoverType == 1) {
                            if (BtsEntranceFragment.isPassengerRole()) {
                                paramList.put("from", 1);
                            } else {
                                paramList.put("from", 3);
                            }
                        } else if (BtsEntranceFragment.isPassengerRole()) {
                            paramList.put("from", 2);
                        } else {
                            paramList.put("from", 4);
                        }

                        if (tagModel.tag != null) {
                            paramList.put("tag", tagModel.tag.message);
                        }

                        if (BtsEntranceFragment.isPassengerRole()) {
                            OmegaTracker.forwardEvent("beat_p_home_cloud_tag_ck", paramList);
                        } else {
                            OmegaTracker.forwardEvent("beat_d_home_cloud_tag_ck", paramList);
                        }
                    }
                }

                // Unlike `jumpToSkipUrl`, navigation and the "discover" refresh flag happen here
                // for every discover type. The red dot is not recorded.
                DispatchRouter.getInstance().openUri(AppServiceProvider.getAppContext(), Uri.parse(clickUrl), true);
                Set<String> changes = new HashSet<String>();
                changes.add("discover");
                BtsHomeRefreshController.getInstance().addDrvPending(changes);
            }
        });
    }


}
