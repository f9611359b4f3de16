/*
 * Receives a CarpoolTitle and a non-null Carpooler from BtsDetailModel, plus notices when the page
 * is shown or hidden.
 */
package com.didi.galrotra.detail.common;

import android.support.annotation.NonNull;

import com.didi.carmate.detail.net.model.BtsDetailModel;

public interface CarpoolDetailListener {

    void showTitle(BtsDetailModel.CarpoolTitle title);
    void showCarpooler(@NonNull BtsDetailModel.Carpooler carpooled);

    void onPageShow();
    void onPageHide();
}
