/*
 * Row holder that renders one McGuidersInfo as a background image with a title and a description,
 * and on click reports a tracking event and opens the guider editor. initViews looks up the four
 * child views. onItemChanged fills them or, for a null item, falls back to the default background
 * and hides both texts. onItemClick reads the hosting Activity's "from" extra and passes it,
 * together with the item's guideType, into McSenseKbController.
 */
package com.didi.theonebts.minecraft.produce.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McRoundCoverView;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbController;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;

public class GuiderInfoHolder extends McViewHolder<McGuidersInfo> {

    private ImageView iconView;
    private TextView sceneTextView;
    private TextView descriptionTextView;
    /**
     * Rounded cover drawn over the row; it is styled by applyCoverStyle only when a non-null item
     * is bound.
     */
    private McRoundCoverView coverView;

    public GuiderInfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) getView(R.id.mc_image_icon);
        sceneTextView = (TextView) getView(R.id.mc_scene_tv);
        descriptionTextView = (TextView) getView(R.id.mc_discript_tv);
        coverView = (McRoundCoverView) getView(R.id.mc_rcv_h5);
    }

    @Override
    public void onItemChanged(int position, McGuidersInfo item) {
        super.onItemChanged(position, item);
        // Each view is checked before use, so a layout that lacks one of them still binds the
        // rest.
        if (item != null) {
            if (iconView != null) {
                Glide.with(iconView.getContext())
                        .load(CacheableGlideUrl.create(item.backgroundUrl))
                        .centerCrop()
                        .placeholder(R.drawable.mc_scene_default_bg)
                        .into(iconView);
            }
            if (sceneTextView != null) {
                // Visibility is set back explicitly because the null-item branch below sets these
                // texts to GONE, and the same holder can be bound again later.
                sceneTextView.setVisibility(View.VISIBLE);
                sceneTextView.setText(item.mTitle);
            }
            if (descriptionTextView != null) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(item.description);
            }

            // The cover is restyled on every non-null bind; for a null item it is left as it was.
            applyCoverStyle(coverView);

        } else {
            // Null item: show the local default drawable instead of a remote image, and hide both
            // texts so no earlier content stays visible.
            if (iconView != null) {
                Glide.with(iconView.getContext())
                        .load(R.drawable.mc_scene_default_bg)
                        .centerCrop()
                        .into(iconView);
            }
            if (sceneTextView != null) {
                sceneTextView.setVisibility(View.GONE);
            }
            if (descriptionTextView != null) {
                descriptionTextView.setVisibility(View.GONE);
            }

            LogUtils2.error("produce_rational", "McSceneHolder onItemChanged item == null ");
        }
    }

    @Override
    public void onItemClick(AdapterContext adapterContext, int position, McGuidersInfo item) {
        super.onItemClick(adapterContext, position, item);
        if (item != null) {
            OmegaTracker.newEvent("beat_mcf_issue_space_scenes_ck")
                    .add("id", item.guideType)
                    .add("writing", item.mTitle)
                    .report();
            // The adapter context must be an Activity. The "from" int extra of its intent, which
            // defaults to 1 when absent, becomes the source value passed to navigate.
            navigate(((Activity) adapterContext.getContext()).getIntent().getIntExtra("from", 1), item);
        } else {
            LogUtils2.error("produce_rational", "McSceneHolder item == null ");
        }
    }

    private void navigate(int from, McGuidersInfo item) {
        // Uses sceneTextView's context rather than the adapter context, so it relies on
        // sceneTextView having been found in initViews. McPageFrom bundles the source, the guide
        // type and a fixed tag, with the item attached as extra; the item is also passed
        // separately.
        new McSenseKbController(sceneTextView.getContext())
                .openGuiderKbEditor(sceneTextView.getContext(),
                        new McPageFrom(from,item.guideType,"507_2").setExtra(item), item);
    }


    /**
     * Sets the cover's two colours from resources plus a fixed third argument of 2; a null view is
     * ignored.
     */
    public void applyCoverStyle(McRoundCoverView mRoundCoverView) {
        if (mRoundCoverView != null) {
            mRoundCoverView.setCoverParams(
                    mRoundCoverView.getResources().getColor(R.color.mc_color_dddddd),
                    mRoundCoverView.getResources().getColor(R.color.mc_color_cccccc), 2);
        }
    }
}
