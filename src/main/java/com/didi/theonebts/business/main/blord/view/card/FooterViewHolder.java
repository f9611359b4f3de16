/*
 * Shows a home-feed card whose body comes from a CardRenderer service, with an optional "more"
 * link underneath. The constructor puts the renderer's view at the front of cardView and registers
 * this holder as the renderer's DataCallback. bindData reports an exposure event and has the
 * renderer fill that view for the adapter position. It then reports the card height to
 * sizeListener and shows or hides the link. Results the renderer sends back through onResult go to
 * cardListener as event 4.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.card.CardRenderer;
import com.didi.carmate.common.card.DataCallback;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.blord.model.BtsBlordHomeMcModel;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FooterViewHolder extends BaseCardViewHolder implements DataCallback {

    private RelativeLayout mcContentView;
    private LinearLayout moreLayout;
    private TextView moreText;
    /**
     * Looked up once per holder and may be null; when it is, no renderer view is added and later
     * bind calls skip the renderer.
     */
    private CardRenderer mcService = BtsServiceProvider.getService(CardRenderer.class);

    public FooterViewHolder(final ViewGroup parent) {
        super(parent, R.layout.bts_blord_home_mc_card);

        if (mcService != null) {
            mcContentView = (RelativeLayout) mcService.createView(parent.getContext());
            // Index 0 puts the rendered view before the children cardView already has from the
            // layout.
            cardView.addView(mcContentView, 0);
            mcService.setCallback(this);
        }

        moreLayout = (LinearLayout) itemView.findViewById(R.id.bts_blord_minecraft_more_layout);
        moreText = (TextView) itemView.findViewById(R.id.bts_blord_minecraft_more_txt);
    }

    @Override
    protected void bindData(BtsBaseItemModel model) {
        // For null or any other model type nothing is rebound, so the views keep whatever the
        // holder showed before.
        if (model == null || !(model instanceof BtsBlordHomeMcModel)) {
            return;
        }

        final BtsBlordHomeMcModel mcModel = (BtsBlordHomeMcModel) model;

        // The position is reported one-based: a model at position 0 is sent as 1.
        OmegaTracker.createEventBuilder("beat_*_home_mcf_card_sw")
                .add("positon", mcModel.position + 1)
                .report();

        if (mcService != null) {
            mcService.bindView(mcContentView, mcModel.data, getAdapterPosition());
        }

        if (sizeListener != null) {
            // Sends the height cardView had at its latest measure pass, keyed by this holder's
            // adapter position.
            sizeListener.onHeightChanged(getAdapterPosition(), cardView.getMeasuredHeight());
        }

        // Both a non-empty URL and non-null text are needed. Otherwise the layout is hidden, so a
        // recycled holder does not keep an earlier card's link.
        if (!TextUtils.isEmpty(mcModel.entranceUrl) && mcModel.entranceTxt != null) {
            ViewUtils2.show(moreLayout);
            moreText.setText(new RichInfoText(mcModel.entranceTxt));

            // The listener captures this bind's mcModel and is replaced on every bind that shows
            // the link.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DispatchRouter.getInstance().openUrl(cardView.getContext(), mcModel.entranceUrl);

                    OmegaTracker.createEventBuilder("beat_*_home_mcf_bottom_ck").report();
                }
            });
        } else {
            ViewUtils2.hide(moreLayout);
        }
    }

    @Override
    public void onResult(int position, JSONObject data) {
        // Capacity 2 fits the two keys: the listener gets the position under "pos" and the
        // renderer's JSON under "data".
        Map<String, Object> transData = new HashMap<>(2);
        transData.put("pos", position);
        transData.put("data", data);

        if (cardListener != null) {
            cardListener.onEvent(4, transData);
        }
    }

}
