/*
 * Shows a grid of driver service entries from a BtsHomeDrvService2Wrapper. The holder owns the
 * services list and the inner adapter reads it directly, so bindItem refills the list and then
 * notifies the adapter. Each cell is tagged with its service model and sends clicks back to the
 * holder, which reports a tracking event and opens the service's skipUrl through DispatchRouter.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvService2Model;
import com.didi.theonebts.business.main.model.BtsHomeDrvService2Wrapper;
import com.didi.theonebts.business.main.ui.view.BtsHomeDriverServiceGridView;

import java.util.ArrayList;

public class ServiceGridHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private ServiceGridAdapter adapter;
    /**
     * Shared with ServiceGridAdapter; it is cleared and refilled on each bind but never replaced.
     */
    private ArrayList<BtsHomeDrvService2Model> services = new ArrayList<>();

    private BtsHomeDriverServiceGridView gridView;

    public ServiceGridHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_driver_service_view_new);

        gridView = (BtsHomeDriverServiceGridView) itemView
            .findViewById(R.id.bts_home_driver_service_grid);
        gridView.enableDividers();
        adapter = new ServiceGridAdapter(parent.getContext());
        gridView.setAdapter(adapter);
    }

    @Override
    protected void bindItem(BtsBaseItemModel itemModel) {
        BtsHomeDrvService2Wrapper wrapper = (BtsHomeDrvService2Wrapper) itemModel;
        // Cleared first, so a null wrapper or list leaves an empty grid rather than stale entries.
        services.clear();
        if (wrapper != null && wrapper.list != null) {
            services.addAll(wrapper.list);
        }
        // Only showType 1 sets a column count; other values keep whatever count the grid already
        // has, including one set by an earlier bind.
        if (wrapper != null && wrapper.showType == 1) {
            gridView.setNumColumns(1);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView carries the service model; views without one are ignored.
        Object object = v.getTag();
        if (object == null || !(object instanceof BtsHomeDrvService2Model)) {
            return;
        }

        BtsHomeDrvService2Model serviceModel = (BtsHomeDrvService2Model) v
                .getTag();
        OmegaTracker.createEventBuilder("beat_d_x_yung_service_ck")
                .add("info", serviceModel.title != null ? serviceModel.title.message : null)
                .add("text", serviceModel.subTitle != null ? serviceModel.subTitle.message : null)
                .add("activity_id", serviceModel.activityId)
                .report();

        // skipUrl is parsed as given and handed to the router together with the click's context.
        DispatchRouter.getInstance()
                .openUri(v.getContext(), Uri.parse(serviceModel.skipUrl), true);

    }

    /**
     * Adapter over the holder's services list, whose positions also serve as item ids.
     */
    private class ServiceGridAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        ServiceGridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return services == null ? 0 : services.size();
        }

        @Override
        public Object getItem(int position) {
            return getService(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public BtsHomeDrvService2Model getService(int position) {
            return services.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated only when there is no view to reuse. A reused cell keeps any text
            // not overwritten below, because title, subtitle and detail are set only when they are
            // non-null.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.bts_home_drive_service_item_new, null);
            }
            bindItem(convertView, getService(position));

            // The listener and tag are reset on every call because a recycled cell may have held
            // another service.
            convertView.setOnClickListener(ServiceGridHolder.this);
            convertView.setTag(getService(position));
            return convertView;
        }

        private void bindItem(final View convertView, BtsHomeDrvService2Model service) {
            if (service == null) {
                return;
            }

            ImageView iconImage = (ImageView) convertView.findViewById(R.id.bts_driver_service_icon);
            ImageLoaderFactory.getLoader(activity).load(service.iconUrl, iconImage);

            TextView titleView = (TextView) convertView.findViewById(R.id.bts_driver_service_title);
            if (service.title != null) {
                titleView.setText(new RichInfoText(service.title));
            }

            TextView subTitleView = (TextView) convertView.findViewById(R.id.bts_driver_service_txt);
            if (service.subTitle != null) {
                subTitleView.setText(new RichInfoText(service.subTitle));
            }

            TextView detailView = (TextView) convertView.findViewById(R.id.bts_driver_service_detail);
            // The detail text is visible only when the grid holds exactly one service; with two or
            // more it is INVISIBLE and still takes up its space.
            int visibility = (services != null && services.size() == 1) ? View.VISIBLE : View.INVISIBLE;
            detailView.setVisibility(visibility);
            if (service.instruction != null) {
                detailView.setText(new RichInfoText(service.instruction));
            }
        }
    }
}
