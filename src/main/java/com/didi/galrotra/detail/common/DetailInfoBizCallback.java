/*
 * Host-side callbacks for detail actions. The info bar calls three of them: checkImPermission,
 * whose true result makes the bar hide the unread dot, setCallPermission with the phone button's
 * state, and onConfirmClick, which always receives null from the bar.
 */
package com.didi.galrotra.detail.common;

import android.support.annotation.NonNull;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.detail.net.model.BtsDetailModel;

public interface DetailInfoBizCallback {

    void onRefresh();

    void showAlert(BtsAlertInfo alert, int bindWhere);

    void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooled);

    boolean checkImPermission(boolean checking);

    void showBottomTip(String text);

    void showFailMessage(String message);

    void setImEnabled(boolean enabled);

    void setCallPermission(boolean enabled);

    void handleUserAction(@NonNull BtsDetailModel.UserAction userAction);

    void updateContactState(boolean canIM, boolean canCall);

    void onConfirmClick(String stage);
}
