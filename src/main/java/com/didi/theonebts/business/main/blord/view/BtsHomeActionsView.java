/*
 * Shows three action slots (ids com, near and cross) from a list of ActionItem, each with an icon
 * and rich title, plus an optional colored tag for the first. setData replaces the list and
 * rebuilds the layout, which only appears when exactly three items are given. A click needs a
 * listener and a logged-in user; it then passes the slot index and item url to the listener and
 * reports an analytics event.
 */
package com.didi.theonebts.business.main.blord.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.main.blord.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeActionsView extends LinearLayout implements View.OnClickListener {
    public interface ActionListener {
        /**
         * idx is 0, 1 or 2 for the com, near and cross slots; url is that item's url.
         */
        void onActionClick(int idx, String url);
    }


    private ActionListener actionListener;

    /**
     * Holds the items shown; onClick reads indexes 0 to 2 directly after checking there are at
     * least three.
     */
    private List<ActionItem> actions = new ArrayList<>();

    public BtsHomeActionsView(Context context) {
        this(context, null);
    }

    public BtsHomeActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The constructor inflates the layout once, so the view has content before any data
        // arrives.
        inflate(getContext(), R.layout.bts_blord_home_head_action, this);
    }

    public void setData(List<ActionItem> data) {
        actions.clear();
        // All children are removed before updateViews; if the new list does not hold exactly three
        // items, the view is left empty.
        removeAllViews();
        actions.addAll(data);
        updateViews();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    private void updateViews() {

        if (actions == null || actions.size() != 3) {
            return;
        }

        // Re-inflates because setData removed the previous views; the findViewById calls below
        // then resolve in the fresh layout.
        inflate(getContext(), R.layout.bts_blord_home_head_action, this);


        ActionItem actionItem = actions.get(0);
        ImageLoaderFactory.getLoader(getContext()).load(actionItem.icon, (View) findViewById(R.id.bts_blord_home_action_com_icon));
        TextView tvTitle = (TextView) findViewById(R.id.bts_blord_home_action_com_title);
        tvTitle.setText(new RichInfoText(actionItem.title));

        // for near ui
        actionItem = actions.get(1);
        ImageLoaderFactory.getLoader(getContext()).load(actionItem.icon, (View) findViewById(R.id.bts_blord_home_action_near_icon));
        tvTitle = (TextView) findViewById(R.id.bts_blord_home_action_near_title);
        tvTitle.setText(new RichInfoText(actionItem.title));

        // for cross ui
        actionItem = actions.get(2);
        ImageLoaderFactory.getLoader(getContext()).load(actionItem.icon, (View) findViewById(R.id.bts_blord_home_action_cross_icon));
        tvTitle = (TextView) findViewById(R.id.bts_blord_home_action_cross_title);
        tvTitle.setText(new RichInfoText(actionItem.title));

        // tag of the first action
        TextView tvTag = (TextView) findViewById(R.id.bts_blord_home_action_tag);
        actionItem = actions.get(0);
        // The tag shows only when the first item has a subtitle with a non-empty background; that
        // value goes to Color.parseColor, and the tag's layout background must be a
        // GradientDrawable for the cast.
        if (actionItem != null && actionItem.subTitle != null && !TextUtils.isEmpty(actionItem.subTitle.background)) {
            ViewUtils2.show(tvTag);
            tvTag.setText(new RichInfoText(actionItem.subTitle));
            GradientDrawable gdTag = (GradientDrawable) tvTag.getBackground();
            gdTag.setColor(Color.parseColor(actionItem.subTitle.background));
            tvTag.setBackgroundDrawable(gdTag);
        } else {
            ViewUtils2.hide(tvTag);
        }

        findViewById(R.id.bts_blord_home_action_com).setOnClickListener(this);
        findViewById(R.id.bts_blord_home_action_near).setOnClickListener(this);
        findViewById(R.id.bts_blord_home_action_cross).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored with fewer than three items or no listener; a logged-out user is sent
        // to login and no action fires.
        if (actions == null || actions.size() < 3) {
            return;
        }
        if (actionListener == null) {
            return;
        }

        if (!LoginFacade.isLoginNow()) {
            LoginUtils.goToLogin(getContext());
            return;
        }

        int id = v.getId();
        if (id == R.id.bts_blord_home_action_com) {
            actionListener.onActionClick(0, actions.get(0).url);
            // A routeCount of 0 reports a setup event with from_source 1; otherwise the event
            // records tuijian_tag 1 when the first item has no subtitle message and 0 when it has
            // one.
            if (actions.get(0).routeCount == 0) {
                OmegaTracker.createEventBuilder("beat_d_x_route_setup_ck").add("from_source", 1).report();
            } else {
                boolean recomTag = actions.get(0) == null
                        || actions.get(0).subTitle == null
                        || TextUtils.isEmpty(actions.get(0).subTitle.message);
                OmegaTracker.createEventBuilder("beat_d_route_setup_ck").add("tuijian_tag", recomTag ? 1 : 0).report();
            }
        } else if (id == R.id.bts_blord_home_action_near) {
            actionListener.onActionClick(1, actions.get(1).url);
            OmegaTracker.createEventBuilder("beat_d_home_incity_ck").report();
        } else if (id == R.id.bts_blord_home_action_cross) {
            actionListener.onActionClick(2, actions.get(2).url);
            OmegaTracker.createEventBuilder("beat_d_home_crosscity_ck").report();
        }
    }
}
