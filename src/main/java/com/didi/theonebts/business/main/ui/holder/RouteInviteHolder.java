/*
 * Shows an invitation line for a driver route card: a rich-text message and up to three avatar
 * slots. bindItem fills them from the invite model, while the route used on a tap comes separately
 * from setRouteModel. A tap opens that route's list through RouteCardHolder.openRouteList and
 * sends a tracking event with the route id. Until setRouteModel is given a non-null route, taps do
 * nothing.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeRouteInviteModel;

import java.util.HashMap;
import java.util.Map;

public class RouteInviteHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    /**
     * Supplied by setRouteModel, not by bindItem; the bound invite model is not used on a tap.
     */
    private BtsHomeDrvRouteModel routeModel;

    /**
     * Three fixed slots; a filled third slot always shows the "more" drawable instead of a loaded
     * head image.
     */
    ImageView[] avatarViews = new ImageView[3];
    TextView inviteInfoView;

    public RouteInviteHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_route_invite_info_view);
        inviteInfoView = (TextView) container.findViewById(R.id.bts_route_invite_info);
        avatarViews[0] = (ImageView) container.findViewById(R.id.first_avatar);
        avatarViews[1] = (ImageView) container.findViewById(R.id.second_avatar);
        avatarViews[2] = (ImageView) container.findViewById(R.id.third_avatar);

        container.setOnClickListener(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        BtsHomeRouteInviteModel model = (BtsHomeRouteInviteModel) data;
        // With no title message, the text from an earlier bind stays on a recycled view.
        if (model.title != null && !TextUtils.isEmpty(model.title.message)) {
            inviteInfoView.setText(new RichInfoText(model.title.message, model.title));
        }

        for (int index = 0; index < 3; index ++) {
            // A slot is shown only when headList has a non-empty entry at that index. Example: two
            // heads fill slots 0 and 1 and hide slot 2, while three or more heads fill slots 0 and
            // 1 and show the more icon in slot 2.
            if (model.headList.size() > index && !TextUtils.isEmpty(model.headList.get(index))) {
                avatarViews[index].setVisibility(View.VISIBLE);
                //首先判断是否是最后一个图标
                if (index == 2) {
                    avatarViews[index].setImageResource(R.drawable.bts_home_more_invite);
                } else {
                    ImageUtils.loadImage(model.headList.get(index), avatarViews[index]);
                }
            } else {
                avatarViews[index].setVisibility(View.GONE);
            }
        }
    }

    public void setRouteModel(BtsHomeDrvRouteModel routeModel) {
        this.routeModel = routeModel;
    }

    @Override
    public void onClick(View v) {
        if (routeModel == null) {
            return;
        }
        RouteCardHolder.openRouteList(routeModel, activity, true);

        Map<String, Object> params;
        params = new HashMap<>();
        params.put("route_id", routeModel.tripInfo.routeID);
        OmegaTracker.forwardEvent("beat_d_nova_home_ivt_ck", params);
    }
}
