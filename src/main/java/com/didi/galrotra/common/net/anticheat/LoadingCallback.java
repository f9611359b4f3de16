/*
 * A response callback that shows a loading dialog as soon as it is constructed and dismisses it in
 * onFinish. Every constructor funnels into the four-argument one, which fills in a default text
 * and tag before showing the dialog, so creating the callback puts a dialog on screen.
 */
package com.didi.galrotra.common.net.anticheat;

import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.hotpatch.Hack;

/**
 * 带有Loading进度框的回调请求接口
 */
public abstract class LoadingCallback<T extends BtsBaseObject> extends ResponseCallback<T> {

    /**
     * Created and shown in the constructor and dismissed only in onFinish.
     */
    private BtsDialog dialog;

    public LoadingCallback(BtsBaseActivity activity, String tag) {
        this(activity, null, tag, false);
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public LoadingCallback(BtsBaseActivity activity, boolean cancelable) {
        this(activity, null, null, cancelable);
    }

    public LoadingCallback(BtsBaseActivity activity, String loadingText, String tag) {
        this(activity, loadingText, tag, false);
    }

    /**
     * @param loadingText 自定义对话框文字，为空时使用默认文字
     * @param tag         标签，为空时使用SystemClock.elapsedRealtime()
     * @param cancelable  对话框是否可取消
     */
    public LoadingCallback(BtsBaseActivity activity, String loadingText, String tag, boolean cancelable) {
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = ResourceStrings.getString2(R.string.bts_common_loading_data);
        }
        dialog = BtsDialogFactory.createLoadingDialog(activity, loadingText, cancelable);
        if (TextUtils.isEmpty(tag)) {
            // With no tag given, the milliseconds since boot are used as text, e.g. "123456".
            tag = String.valueOf(SystemClock.elapsedRealtime());
        }
        dialog.show(tag);
    }

    @Override
    @CallSuper
    public void onFinish(@Nullable T response) {
        super.onFinish(response);
        // Dismissal happens only here, so a subclass that overrides onFinish without calling super
        // leaves the dialog showing.
        dialog.dismiss();
    }
}
