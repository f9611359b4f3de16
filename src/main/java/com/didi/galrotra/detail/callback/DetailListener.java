package com.didi.galrotra.detail.callback;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.carmate.common.model.order.RegionInfo;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.service.BtsService;

import java.util.List;

public interface DetailListener extends BtsService {

    // 绑定Activity
    void attachActivity(Activity activity);

    // 绑定Activity，附带一个标志
    void attachActivityWithFlag(Activity activity, boolean isOnStop);

    void setRegionInfo(RegionInfo data);

    void registerStringCallback(@NonNull ExtraKeys.StringCallback callback);

    void registerConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback);

    void registerResultCallback(@NonNull ExtraKeys.ResultCallback2 callback);

    void registerErrorCallback(@NonNull ExtraKeys.ErrorCallback callback);

    void setOrderList(List<BtsOrderInfo> list);

    void unregisterStringCallback(@NonNull ExtraKeys.StringCallback callback);

    void unregisterConfirmCallback(@NonNull ExtraKeys.ConfirmCallback callback);

    void unregisterResultCallback(@NonNull ExtraKeys.ResultCallback2 callback);

    void unregisterErrorCallback(@NonNull ExtraKeys.ErrorCallback callback);

    void removeOrderList(List<BtsOrderInfo> list);

    DialogBuilder createFragmentBuilder(Fragment activity);

    DialogBuilder createBuilder(Context activity);


    interface DialogBuilder {

        DialogBuilder setTitle(String msg);

        DialogBuilder setTitleRes(int resId);

        DialogBuilder setMessage(String msg);

        DialogBuilder setMessageRes(int resId);

        DialogBuilder setDismissOnTouchOutside();

        DialogBuilder setConfirmText(String msg);

        DialogBuilder setConfirmRes(int resId);

        DialogBuilder setCancelText(String msg);

        DialogBuilder setCancelRes(int resId);

        DialogBuilder setCancelable();

        DialogBuilder setTag(String tag);

        DialogBuilder setIconRes(int resId);

        DialogBuilder setIconUrl(String url);

        DialogBuilder setLink(String link);

        DialogBuilder setNote(String note);

        DialogBuilder setFooter(String footer);

        DialogBuilder setExtra(String extra);

        DialogBuilder setInputText(String inputText);

        DialogBuilder setStyle(String style);

        DialogBuilder setButtonColor(String style);

        DialogBuilder setHint(String hint);

        DialogBuilder setPlaceholder(String placeholder);

        DialogBuilder setSubtitle(String msg);

        DialogBuilder setAnalyticsTag(String tag);

        DialogBuilder setPriority(String priority);


        void show();
    }
}
