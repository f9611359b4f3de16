package com.didi.sdk.sidebar.setup.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.passenger.sdk.R;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;

/**
 * Checks the app for a newer version. getInstance gives the provider registered through the SPI
 * (ChinaUpdateManager); the first answer is kept.
 */
public class UpdateManager {

    /** The upgrade service's base URL; the RPC library sends its requests to the backend setting. */
    public static final String URL = "https://upgrade.rideco.example";

    private static UpdateManager sInstance;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = ServiceLoader.load(UpdateManager.class).get();
        }
        return sInstance;
    }

    /**
     * Asks the upgrade service for the newest version and tells the user in a dialog: a newer
     * version (higher version code) with its link, which the download button opens, or that this
     * one is the newest (not told on an automatic check). A failed check is told too.
     */
    public void performUpdate(final Activity activity, final boolean auto, BusinessInfo businessInfo) {
        UpgradeService service = new RpcServiceFactory(activity).newRpcService(UpgradeService.class, URL);
        service.check(SystemUtil.getVersionName(), SystemUtil.getVersionCode(), new RpcService.Callback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo info) {
                if (info == null || info.errno != 0) {
                    onFailure(null);
                } else if (info.version_code > SystemUtil.getVersionCode()) {
                    show(activity, activity.getString(R.string.update_new_version, info.version_name, info.url),
                            R.string.update_download, info.url);
                } else if (!auto) {
                    show(activity, activity.getString(R.string.update_newest), R.string.confirm, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (!auto) {
                    show(activity, activity.getString(R.string.update_check_fail), R.string.confirm, null);
                }
            }
        });
    }

    /** The dialog over the page; its button opens the link (when there is one) and closes it. */
    private static void show(final Activity activity, String message, int button, final String link) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity).setMessage(message)
                .setPositiveButton(button, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View v) {
                        dialog.dismiss();
                        if (link != null) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                });
        if (link != null) {
            builder.setNegativeButton(R.string.cancel, new AlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(AlertDialogFragment dialog, View v) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show(((FragmentActivity) activity).getSupportFragmentManager(), "update");
    }

    /** The upgrade service: the newest version of the app. */
    public interface UpgradeService extends RpcService {
        @Get
        @Path("/upgrade/check")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void check(@QueryParameter("version_name") String versionName,
                   @QueryParameter("version_code") int versionCode,
                   Callback<UpgradeInfo> callback);
    }

    /** The upgrade service's answer: errno 0 and the newest version's name, code and download link. */
    public static class UpgradeInfo {
        public int errno = -1;
        public String errmsg;
        public String version_name;
        public int version_code;
        public String url;
    }
}
