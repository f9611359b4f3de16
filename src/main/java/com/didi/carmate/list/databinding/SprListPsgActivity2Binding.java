/*
 * Gives typed access to the views of the spr_list_psg_activity2 layout. inflate builds the view
 * tree with no parent, and the private constructor looks up each view once by id and stores it in
 * a final field. Callers use these fields instead of repeating findViewById. A field is null if
 * its id is absent from the inflated layout.
 */
package com.didi.carmate.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.carmate.list.R;
import com.didi.carmate.list.spr.ui.widget.SprListPsgRouteTimeNumView;
import com.didi.carmate.list.spr.ui.widget.SprListTripInfoView;
import com.didi.carmate.widget.ui.BtsNetLoadingView;

/**
 * The binding of the layout spr_list_psg_activity2 (what the data binding compiler makes of it):
 * the super-carpool passenger waiting page's views by id.
 */
public class SprListPsgActivity2Binding extends ViewDataBinding {
    public final ImageView sprListPsgBack;
    public final TextView sprListPsgTitle;
    public final TextView sprListPsgCancel;
    public final SprListPsgRouteTimeNumView sprListPsgTimeNum;
    public final SprListTripInfoView sprListPsgTripInfo;
    public final TextView sprListPsgWaitingTip;
    public final LinearLayout sprListPsgRouteCards;
    /**
     * Container of the remind card. Its title, close, subtitle and go views below are looked up
     * from the whole root, not from this container.
     */
    public final LinearLayout sprListPsgRemindCard;
    public final TextView sprListPsgRemindTitle;
    public final ImageView sprListPsgRemindClose;
    public final TextView sprListPsgRemindSubtitle;
    public final TextView sprListPsgRemindGo;
    public final BtsNetLoadingView sprListPsgLoading;

    /**
     * Private, so instances come only from inflate.
     */
    private SprListPsgActivity2Binding(View root) {
        super(root);
        sprListPsgBack = root.findViewById(R.id.spr_list_psg_back);
        sprListPsgTitle = root.findViewById(R.id.spr_list_psg_title);
        sprListPsgCancel = root.findViewById(R.id.spr_list_psg_cancel);
        sprListPsgTimeNum = root.findViewById(R.id.spr_list_psg_time_num);
        sprListPsgTripInfo = root.findViewById(R.id.spr_list_psg_trip_info);
        sprListPsgWaitingTip = root.findViewById(R.id.spr_list_psg_waiting_tip);
        sprListPsgRouteCards = root.findViewById(R.id.spr_list_psg_route_cards);
        sprListPsgRemindCard = root.findViewById(R.id.spr_list_psg_remind_card);
        sprListPsgRemindTitle = root.findViewById(R.id.spr_list_psg_remind_title);
        sprListPsgRemindClose = root.findViewById(R.id.spr_list_psg_remind_close);
        sprListPsgRemindSubtitle = root.findViewById(R.id.spr_list_psg_remind_subtitle);
        sprListPsgRemindGo = root.findViewById(R.id.spr_list_psg_remind_go);
        sprListPsgLoading = root.findViewById(R.id.spr_list_psg_loading);
    }

    public static SprListPsgActivity2Binding inflate(LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the root's layout_ attributes are not
        // applied until the caller places the root, for example as the activity content.
        return new SprListPsgActivity2Binding(inflater.inflate(R.layout.spr_list_psg_activity2, null, false));
    }
}
