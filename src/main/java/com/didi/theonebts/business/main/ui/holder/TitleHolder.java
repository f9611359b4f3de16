/*
 * Shows a section title on the home list with an icon, falling back to a default icon view, and an
 * optional right-hand button. bindItem stores the title model as the button's tag, so onClick
 * works from the model last bound with button text. A button tap with a non-empty key runs
 * key-specific steps: a task-count event for "driver_task", or a passenger tracking event and
 * route-dialog dismissal for "route_list". It then opens the model's url when present. EventBus
 * registration follows the attach and detach of the item view.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.profile.api.RouteApiService;

import org.simple.eventbus.EventBus;

public class TitleHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private Button rightButton;
    private View defaultIconView;

    public TitleHolder(ViewGroup parent) {
        super(parent, R.layout.bts_home_title_view);
        // Registered on the default EventBus only while the item view is attached to a window.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(TitleHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(TitleHolder.this);
            }
        });
        iconView = (ImageView) itemView.findViewById(R.id.bts_home_title_icon);
        titleView = (TextView) itemView.findViewById(R.id.bts_home_title);
        defaultIconView = itemView.findViewById(R.id.bts_home_title_icon_default);
        rightButton = (Button) itemView.findViewById(R.id.bts_home_title_right_btn);
        rightButton.setOnClickListener(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void bindItem(BtsBaseItemModel data) {
        BtsHomeItemTitle model = (BtsHomeItemTitle) data;
        if (model == null) {
            return;
        }
        titleView.setText(model.title);
        // After a bind exactly one of the loaded icon and the default icon is visible.
        if (TextUtils.isEmpty(model.icon)) {
            iconView.setVisibility(View.GONE);
            defaultIconView.setVisibility(View.VISIBLE);
        } else {
            defaultIconView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader(activity).display(model.icon, iconView);
        }
        if (!TextUtils.isEmpty(model.rightTxt)) {
            rightButton.setText(model.rightTxt);
            // The tag carries the model to onClick and is set only when the button is shown.
            rightButton.setTag(model);
            ViewUtils2.show(rightButton);
        } else {
            ViewUtils2.hide(rightButton);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bts_home_title_right_btn) {
            Object object = v.getTag();
            // Taps without a title-model tag or with an empty key do nothing, not even opening the
            // url.
            if (object instanceof BtsHomeItemTitle &&
                    !TextUtils.isEmpty(((BtsHomeItemTitle) object).key)) {

                BtsHomeItemTitle itemData = (BtsHomeItemTitle) object;
                // 任务大厅
                if (((BtsHomeItemTitle) object).key.equals("driver_task")) {
                    // The task count is sent only when extra is an Integer; any other type skips
                    // the event.
                    if (itemData.extra != null && itemData.extra instanceof Integer) {
                        OmegaTracker.createEventBuilder("beat_*_task_title_ck")
                                .putParam("task_number", (int) itemData.extra)
                                .send();
                    }
                }
                // 我的路线
                if (((BtsHomeItemTitle) object).key.equals("route_list")) {
                    // Tracking happens only for the passenger role; the dismissal below runs for
                    // either role.
                    if (BtsEntranceFragment.isPassengerRole()) {
                        OmegaTracker.trackEvent("beat_p_ylw_hmrte_set_ck");
                    }
                    RouteApiService btsRouteService = BtsServiceProvider.getService(RouteApiService.class);
                    if (btsRouteService != null) {
                        btsRouteService.dismissRouteDialog(activity, 41);
                    }
                }
                // Runs after the key-specific steps, for any key, including keys not matched
                // above.
                if (!TextUtils.isEmpty(itemData.url)) {
                    DispatchRouter.getInstance().openUrl(activity, ((BtsHomeItemTitle) object).url);
                }
            }
        }
    }
}
