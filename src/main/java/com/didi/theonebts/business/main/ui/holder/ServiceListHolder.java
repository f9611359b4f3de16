/*
 * Shows driver service entries from a BtsHomeDrvServiceWrapper in a grid view, each with a "new"
 * text tag and a red-dot prompt. The red dots reuse the route red-point map in AppPrefs under keys
 * made of "DrvS_" plus the activity id. updateRedPoint runs when a cell is bound and again when it
 * is clicked. A click stores the service's updateTime first, so the recomputation hides the
 * prompt, and then the skipUrl is opened.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsPromptContainerLayout;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvServiceWrapper;
import com.didi.theonebts.business.main.ui.view.BtsHomeDriverServiceGridView;

import java.util.ArrayList;
import java.util.Map;

public class ServiceListHolder extends BtsHomeBaseHolder implements View.OnClickListener {

    private ServiceListAdapter adapter;
    /**
     * Shared with ServiceListAdapter and refilled on each bind.
     */
    private ArrayList<BtsHomeDrvServiceModel> services = new ArrayList<>();


    public ServiceListHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_driver_service_view);

        BtsHomeDriverServiceGridView gridView = (BtsHomeDriverServiceGridView) itemView
            .findViewById(R.id.bts_home_driver_service_grid);
        adapter = new ServiceListAdapter(parent.getContext());
        gridView.setAdapter(adapter);
    }

    @Override
    protected void bindItem(BtsBaseItemModel itemModel) {
        BtsHomeDrvServiceWrapper wrapper = (BtsHomeDrvServiceWrapper) itemModel;
        // Replaced in place, so the adapter, which reads this field, sees the new entries after
        // notifyDataSetChanged.
        services.clear();
        services.addAll(wrapper.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object == null || !(object instanceof BtsHomeDrvServiceModel)) {
            return;
        }

        BtsHomeDrvServiceModel serviceModel = (BtsHomeDrvServiceModel) v.getTag();
        OmegaTracker.createEventBuilder("beat_d_nova_service_ck")
            .add("text", serviceModel.title == null ? null : serviceModel.title.message)
            .add("activity_id", serviceModel.activityId)
            .report();

        // This is the same map that holds route red-dot times; the service time goes under its own
        // prefixed key and is persisted before the prompt is recomputed.
        Map<String, String> updateTimes = AppPrefs.getInstance(activity)
                .getRouteRedPoints();
        if (!TextUtils.isEmpty(serviceModel.updateTime)) {
            updateTimes.put("DrvS_" + serviceModel.activityId,
                    String.valueOf(serviceModel.updateTime));
            AppPrefs.getInstance(activity).persistRedPoints(updateTimes, false);
        }
        // Once the stored time equals updateTime the later-than check fails and the prompt hides,
        // e.g. stored "100" and updateTime "200" show it before the click, and stored "200" hides
        // it after.
        updateRedPoint(serviceModel, v);
        DispatchRouter.getInstance()
                .openUri(v.getContext(), Uri.parse(serviceModel.skipUrl), true);
    }

    /**
     * Shows the prompt when updateTime is set, is later than the stored time for this activity id,
     * and isNew is 0; otherwise it hides the prompt. Services with isNew 1 get the text tag
     * instead.
     */
    private void updateRedPoint(BtsHomeDrvServiceModel serviceModel, View v) {
        BtsPromptContainerLayout prompt = (BtsPromptContainerLayout) v
                .findViewById(R.id.bts_drive_service_red);

        Map<String, String> updateTimes = AppPrefs.getInstance(activity)
                .getRouteRedPoints();
        String lastShowTime = updateTimes.get("DrvS_" + serviceModel.activityId);

        boolean showPrompt = false;
        if (!TextUtils.isEmpty(serviceModel.updateTime)
                && (ParseUtils.toLong(serviceModel.updateTime) > ParseUtils
                .toLong(lastShowTime)) && serviceModel.isNew == 0) {
            showPrompt = true;
        }

        LogUtils2.debug("", "updateRedPoint -->" + showPrompt);

        if (showPrompt) {
            prompt.resetPrompt();
        } else {
            prompt.hidePrompt();
        }
    }

    private class ServiceListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        ServiceListAdapter(Context context) {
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

        public BtsHomeDrvServiceModel getService(int position) {
            return services.get(position);
        }

        /**
         * Reuses a given cell and sets the listener and tag on each call, so a recycled cell
         * points at its current service.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater
                    .inflate(R.layout.bts_home_drive_service_item, null);
            }
            bindItem(convertView, getService(position));

            convertView.setOnClickListener(ServiceListHolder.this);
            convertView.setTag(getService(position));
            return convertView;
        }

        private void bindItem(final View convertView, BtsHomeDrvServiceModel service) {
            if (service == null) {
                return;
            }

            ImageView iconImage = (ImageView) convertView.findViewById(R.id.bts_driver_service_icon);
            ImageLoaderFactory.getLoader(activity).load(service.iconUrl, iconImage);

            TextView titleView = (TextView) convertView.findViewById(R.id.bts_driver_service_txt);
            if (service.title != null) {
                titleView.setText(new RichInfoText(service.title));
            }

            TextView newView = (TextView) convertView.findViewById(R.id.bts_driver_service_new);
            // The new tag needs both isNew 1 and a non-empty text; otherwise it is hidden.
            if (service.isNew == 1 && !TextUtils.isEmpty(service.newTagTxt)) {
                newView.setText(service.newTagTxt);
                ViewUtils2.show(newView);
            } else {
                ViewUtils2.hide(newView);
            }

            // Binding also refreshes the red-dot prompt, so each redraw reflects the stored times.
            updateRedPoint(service, convertView);
        }

    }
}
