/*
 * Shows a dialog with a fellow carpooler's avatar, name, icon row, count text, time and route,
 * plus a button that opens that user's route page through RouteApiService and then closes the
 * dialog. show inflates one of two layouts, binds the carpooler fields, and then creates and shows
 * the dialog. The dialog is kept in a field so the button can dismiss it.
 */
package com.didi.carmate.detail.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.profile.api.RouteApiService;

public class CarpoolerInfoDialog {
    /**
     * Reassigned on each show call. The button handler reads it at click time, and by then
     * create() has already set it.
     */
    private Dialog dialog;

    public CarpoolerInfoDialog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Must run on the UI thread. The dynamic-config toggle "bts_detail_constraint" picks the
     * layout: on selects the _cons variant, off the default one. Both layouts must carry the same
     * view ids, because the lookups below are the same for either.
     */
    @SuppressLint("InflateParams")
    @UiThread
    public void show(final BtsDetailModel.Carpooler carpooler, final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.BtsAlertDialogTheme);

        int resId = R.layout.bts_carpooler_info_dialog;
        if (BtsDynamicConfig.getInstance().isToggleOn("bts_detail_constraint")) {
            resId = R.layout.bts_carpooler_info_dialog_cons;
        }

        View dialogLayout = LayoutInflater.from(context)
                .inflate(resId, null);

        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.avatar_image);
        TextView nicknameTextView = (TextView) dialogLayout.findViewById(R.id.nickname_tv);
        BtsSingleLineLayout singleLineLayout = (BtsSingleLineLayout) dialogLayout.findViewById(R.id.bts_car_pool_single_linear);
        singleLineLayout.setImageUrls(carpooler.iconList, null);
        TextView countTextView = (TextView) dialogLayout.findViewById(R.id.count_info_tv);
        TextView timeTextView = (TextView) dialogLayout.findViewById(R.id.time_tv);
        TextView departureTextView = (TextView) dialogLayout.findViewById(R.id.start_tv);
        TextView destinationTextView = (TextView) dialogLayout.findViewById(R.id.end_tv);
        TextView btn = (TextView) dialogLayout.findViewById(R.id.btn);
        btn.setText(ResourceStrings.getString2(R.string.bts_carpool_check_profile));
        btn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                RouteApiService routeApiService = BtsServiceProvider.getService(RouteApiService.class);
                // The service may be missing. In that case no page opens, but the dialog is still
                // dismissed.
                if (routeApiService != null) {
                    routeApiService.startRouteOrderWithSource(context, carpooler.userId, -1, -1, "");
                }
                dialog.dismiss();
            }
        });

        ImageUtils.loadImage(carpooler.avatarUrl, imageView);
        nicknameTextView.setText(carpooler.name);
        countTextView.setText(carpooler.countInfo);
        timeTextView.setText(carpooler.departureTime);
        departureTextView.setText(carpooler.fromName);
        destinationTextView.setText(carpooler.toName);
        dialog = alertDialogBuilder
                .setView(dialogLayout)
                .create();
        // The back press closes the dialog; a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
