/*
 * Connects the operation-display library (OpManager, PageIdRegistry) to this app's own services
 * through one static facade. init registers pages, builds a single OpLoader and hands it to
 * OpManager. That loader routes image loading to Glide or the app image loader, and sends
 * operation data requests through RpcManager. It also handles click reports, URL opening, event
 * tracking, dynamic config lookups and build-flavor state. The other static methods forward page
 * registration and show or hide calls to the library. The loader lives in the package-private
 * static field operateImpl, which stays null until init runs.
 */
package com.didi.galrotra.common.operation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.galrotra.common.net.service.BtsSyncOpRequest;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.operation.api.ImageCallback;
import com.didi.theonebts.operation.api.OpCallback;
import com.didi.theonebts.operation.api.OpLoader;
import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.common.PageIdRegistry;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.model.BtsOpObject;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BtsOperateManager {

    /**
     * Set only by init and never cleared here; getEnvType treats null as "not initialized yet".
     */
    static OpLoader operateImpl;

    /**
     * 页面为单位
     */
    public static void registerPage(Class viewController, String pageId) {
        // The mapping is keyed by the controller class, the same Class value that showOperate and
        // hideOperate take.
        PageIdRegistry.registerPageId(viewController, pageId);
    }

    public static int getEnvType() {
        // -1 means no loader has been created yet; otherwise the result is the loader's
        // flavor-based state of 2, 1 or -1.
        int state = -1;
        if (operateImpl != null) {
            state = operateImpl.getState();
        }
        return state;
    }

    /**
     * 显示Operate
     */
    public static void showOperate(Class viewController, Activity activity, @Nullable Map<String, String> params,
                                   boolean hideClose, boolean useLastCache) {
        // params may be null; hideClose and useLastCache are passed through unchanged.
        OpManager.getInstance().showOp(viewController, activity, params, hideClose, useLastCache);
    }

    /**
     * 隐藏Operate
     */
    public static void hideOperate(Class viewController) {
        // Hiding is done by marking the controller destroyed in OpManager, not by dismissing any
        // view here.
        OpManager.getInstance().markDestroyed(viewController);
    }

    // 初始化Operate提供方
    public static void init() {
        // The page registry is initialized before the loader is built and registered with
        // OpManager.
        PageIdRegistry.init();
        operateImpl = new OpLoader() {
            @Override
            public void loadImage(String url, ImageView target, final ImageCallback callback) {
                // GIF URLs load through Glide as animated GIFs with source data cached on disk;
                // this branch never invokes the callback, so neither onLoadComplete nor
                // onLoadFailed fires for GIFs.
                if (ImageLoaderFactory.isGifUrl(url)) {
                    Glide.with(target.getContext())
                            .load(url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(target);
                } else {
                    // Non-GIF URLs use the app image loader, and its success and failure are
                    // relayed to the library callback; onStart is ignored.
                    ImageLoaderFactory.getLoader(target.getContext()).loadImage(url, target, new ImageLoadCallback() {
                        @Override
                        public void onStart() {
                            // do nothing
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            callback.onLoadComplete(bitmap);
                        }

                        @Override
                        public void onFailure() {
                            callback.onLoadFailed();
                        }
                    });
                }
            }

            @Override
            public void requestOpData(Map<String, String> params, final OpCallback<BtsOpObject> callback) {
                    // A fresh map is built so the caller's params are never modified. mk_uid is
                    // added only when the uid is non-empty and parses to a positive long, so "" or
                    // "0" adds nothing. Caller params are copied in afterwards, so a
                    // caller-supplied mk_uid overrides the login one.
                    Map<String, String> p = new HashMap<>();
                    String uid = LoginFacade.getUid();
                    if (!TextUtils.isEmpty(uid) && ParseUtils.toLong(uid) > 0) {
                        p.put("mk_uid", uid);
                    }
                    if (params != null) {
                        p.putAll(params);
                    }
                    BtsSyncOpRequest request = new BtsSyncOpRequest(p);
                    LogUtils2.info("BtsOpManagerImpl", "BtsSyncOpRequest params -->" + p);
                    // The RPC result is handed straight to the library callback, and an
                    // IOException becomes onError.
                    RpcManager.getInstance().executeRequest(request, new RpcService.Callback<BtsOpObject>() {
                        @Override
                        public void onSuccess(BtsOpObject btsOpObject) {
                            callback.onSuccess(btsOpObject);
                        }
                        @Override
                        public void onFailure(IOException e) {
                            callback.onError(e);
                        }
                    });
            }

            @Override
            public void handleClick(BtsOpBean opBean, int clickType) {
                BtsMisReportRequest.tryReportOpDataNew(opBean, clickType);
            }

            @Override
            public void openH5(Context context, String url) {
                // The passed context is ignored and the application context is used to open the
                // URL.
                DispatchRouter.getInstance().openUrl(AppServiceProvider.getAppContext(), url);
            }

            @Override
            public void trackEvent(String event, Map<String, Object> params) {
                OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder(event);
                // Every entry is copied into one builder before a single send; params must be
                // non-null, or the loop throws.
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    builder.putParam(param.getKey(), param.getValue());
                }
                builder.send();
            }

            @Override
            public <T> T getConfigValue(@NonNull String bizName, String key, T defValue) {
                return BtsDynamicConfig.getInstance().getValue(bizName, key, defValue);
            }

            @Override
            public int getState() {
                // Flavors 2 and 1 map to the same numbers; any other flavor yields -1.
                if (FwEnvironment.getFlavor() == 2) {
                    return 2;
                } else if (FwEnvironment.getFlavor() == 1) {
                    return 1;
                }
                return -1;
            }
        };

        // Registration happens last, once every callback of the loader is defined.
        OpManager.getInstance().init(operateImpl);
    }
}
