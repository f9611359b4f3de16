/*
 * Push action that shows a verification card for an order. In the foreground it shows at once;
 * otherwise it waits for the next foreground change. The card is built from order_id and
 * verify_card_url and needs a FragmentActivity context. It is skipped while SafeVerifyState
 * reports that a card is already showing. handle always returns true.
 */
package com.didi.carmate.common.push20.custom;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.safe.verify.SafeVerifyPresenter;
import com.didi.carmate.common.safe.verify.SafeVerifyState;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.event.AppStateHelper;
import com.didi.carmate.framework.AppContextHolder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BtsDrvVerifyPsgAction extends BtsActionHandler<BtsDrvVerifyPsgAction.DrvVerifyPsgData> {

    @Override
    protected boolean handle(final Context context, final DrvVerifyPsgData data) {
        if (CollectionUtil.isAppForeground()) {
            showVerifyCard(context, data);
        } else {
            // The listener is registered on the application context rather than the push context.
            // It shows the card and then removes itself after its first callback.
            AppStateHelper.register(AppContextHolder.getAppContext(), new AppStateHelper.AppStateListener() {
                @Override
                public void onForegroundChanged(boolean isForeground) {
                    showVerifyCard(context, data);
                    AppStateHelper.unregister(AppContextHolder.getAppContext(), this);
                }

                @Override
                public void onAppEvent(int i) {
                }
            });
        }
        return true;
    }

    private void showVerifyCard(Context context, DrvVerifyPsgData data) {
        // Any other Context type shows nothing.
        if (context instanceof FragmentActivity) {
            // Checked at show time, so a delayed card is also dropped if another card is showing
            // by then.
            if (SafeVerifyState.isShowing) {
                return;
            }
            SafeVerifyPresenter presenter = new SafeVerifyPresenter((FragmentActivity) context, data.orderId, data.url);
            presenter.show();
        }
    }

    public static class DrvVerifyPsgData implements BtsGsonStruct, Serializable {
        @SerializedName("order_id")
        public String orderId;

        @SerializedName("carpool_id")
        public String carpoolId;

        @SerializedName("route_id")
        public String routeId;

        @SerializedName("verify_card_url")
        public String url;

    }

}
