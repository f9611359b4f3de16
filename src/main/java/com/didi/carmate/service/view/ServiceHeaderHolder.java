/*
 * Builds the list header from one ServiceCardData: a title view for car info, a notify view, and a
 * service grid managed by a ServiceGridHolder. getHolderView creates these parts and gives each
 * the listener. bindView then shows each part whose data is present and hides the rest. The grid's
 * top margin depends on whether the notify part is present.
 */
package com.didi.carmate.service.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.Holder;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.ServiceCardData;
import com.didi.carmate.service.model.ServiceCarInfo;
import com.didi.carmate.service.model.ServiceGridData;
import com.didi.carmate.service.model.ServiceNotifyItem;
import com.didi.carmate.common.widget.lightadapterview.BtsLightGridView;
import com.didi.hotpatch.Hack;

public class ServiceHeaderHolder extends Holder<ServiceCardData, ServiceActionListener> {

    private ServiceTitleView titleView;
    private ServiceNotifyView notifyView;
    private ServiceGridHolder gridHolder;

    public ServiceHeaderHolder(ViewGroup parent) {
        super(parent);
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View getHolderView(@NonNull ViewGroup parent) {
        View view = getLayoutInflator().inflate(R.layout.bts_service_header_vholder, parent, false);
        titleView = (ServiceTitleView) view.findViewById(R.id.service_title_view);
        // The sub-views receive the listener as getListener returns it at inflate time. This
        // holder does not pass on a listener set later.
        titleView.setHolderListener(getListener());
        notifyView = (ServiceNotifyView) view.findViewById(R.id.service_notify_view);
        notifyView.setHolderListener(getListener());
        BtsLightGridView gridView = (BtsLightGridView) view.findViewById(R.id.light_grid_service);
        // One grid holder is created per inflated view and reused for every later bind.
        gridHolder = new ServiceGridHolder(getContext(), gridView);
        gridHolder.setListener(getListener());
        return view;
    }

    @Override
    public void bindView(@Nullable ServiceCardData data, View holderView) {
        if (data == null) {
            return;
        }

        ServiceCarInfo carInfo = data.getCarInfo();
        if (carInfo != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.bindItem(carInfo);
        } else {
            titleView.setVisibility(View.GONE);
        }

        ServiceNotifyItem notify = data.getNotify();
        if (notify != null) {
            notifyView.setVisibility(View.VISIBLE);
            notifyView.bindItem(notify);
        } else {
            notifyView.setVisibility(View.GONE);
        }

        ServiceGridData gridData = data.getGridData();
        if (gridData != null) {
            gridHolder.setVisibility(View.VISIBLE);
            gridHolder.bindItem(gridData);
            // The margin follows the notify part: without a notify item the grid gets 25 dp, with
            // one it gets 12 dp. The margin is set only when grid data exists.
            gridHolder.setGridTopMargin(notify == null ? true : false);
        } else {
            gridHolder.setVisibility(View.GONE);
        }
    }
}
