/*
 * Gives typed access to the views of the spr_psg_notification layout. These are a back button, a
 * network state view, a title and subtitle, and two rows each with an icon, title, subtitle,
 * go-open action and image. inflate creates the tree with no parent, and the private constructor
 * fetches each view once by id into a final field.
 */
package com.didi.carmate.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.carmate.list.R;
import com.didi.galrotra.common.widget.BtsNetStateView;

/**
 * The binding of the layout spr_psg_notification (what the data binding compiler makes of it): the
 * spr passenger's notice settings page's views by id.
 */
public class SprPsgNotificationBinding extends ViewDataBinding {
    public final ImageView backView;
    public final BtsNetStateView netStateView;
    public final TextView tvTitie;
    public final TextView tvSubTitle;
    /**
     * Fields ending in 1 and 2 are two rows of the same shape, so code that fills one row can fill
     * the other by swapping the suffix.
     */
    public final ImageView icon1;
    public final TextView tvLineTitle1;
    public final TextView tvLineSubtitle1;
    public final TextView tvGoOpen1;
    public final ImageView sprPsgNotificationImageView1;
    public final ImageView icon2;
    public final TextView tvLineTitle2;
    public final TextView tvLineSubtitle2;
    public final TextView tvGoOpen2;
    public final ImageView sprPsgNotificationImageView2;

    private SprPsgNotificationBinding(View root) {
        super(root);
        // Field names do not always follow the ids. For example, backView reads spr_noti_iv_back
        // and netStateView reads bts_notification_net_state_view.
        backView = root.findViewById(R.id.spr_noti_iv_back);
        netStateView = root.findViewById(R.id.bts_notification_net_state_view);
        tvTitie = root.findViewById(R.id.spr_noti_tv_title);
        tvSubTitle = root.findViewById(R.id.spr_noti_tv_sub_title);
        icon1 = root.findViewById(R.id.spr_noti_icon1);
        tvLineTitle1 = root.findViewById(R.id.spr_noti_tv_line_title1);
        tvLineSubtitle1 = root.findViewById(R.id.spr_noti_tv_line_subtitle1);
        tvGoOpen1 = root.findViewById(R.id.spr_noti_tv_go_open1);
        sprPsgNotificationImageView1 = root.findViewById(R.id.spr_psg_notification_image_view1);
        icon2 = root.findViewById(R.id.spr_noti_icon2);
        tvLineTitle2 = root.findViewById(R.id.spr_noti_tv_line_title2);
        tvLineSubtitle2 = root.findViewById(R.id.spr_noti_tv_line_subtitle2);
        tvGoOpen2 = root.findViewById(R.id.spr_noti_tv_go_open2);
        sprPsgNotificationImageView2 = root.findViewById(R.id.spr_psg_notification_image_view2);
    }

    public static SprPsgNotificationBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are not applied until the
        // caller attaches it.
        return new SprPsgNotificationBinding(inflater.inflate(R.layout.spr_psg_notification, null, false));
    }
}
