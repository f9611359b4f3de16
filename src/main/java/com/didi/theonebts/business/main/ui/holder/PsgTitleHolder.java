/*
 * Shows a section title in the passenger home list with an optional icon. The holder registers
 * itself on the default EventBus when constructed. bindItem sets the title text and shows the icon
 * only when the model gives an icon URL; otherwise it hides the icon so a recycled view does not
 * keep an earlier one.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;

import org.simple.eventbus.EventBus;

public class PsgTitleHolder extends BtsHomeBaseHolder {
    private ImageView iconView;
    private TextView titleView;

    public PsgTitleHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_psg_title_view);
        EventBus.getDefault().register(this);
        iconView = (ImageView) itemView.findViewById(R.id.bts_home_psg_title_icon);
        titleView = (TextView) itemView.findViewById(R.id.bts_home_psg_title);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        // A null model leaves the views as the previous bind left them.
        BtsHomeItemTitle model = (BtsHomeItemTitle) data;
        if (model == null) {
            return;
        }
        titleView.setText(model.title);
        if (TextUtils.isEmpty(model.icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader(activity).display(model.icon, iconView);
        }
    }
}
