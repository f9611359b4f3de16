/*
 * Static helpers for the reporting module, with no shared state apart from the demo package name.
 * Submitting runs through getMoreInfoActivityFinishReceiver: when the detail page broadcasts that
 * it is finished, the receiver unregisters itself and stores the user's description on the
 * ReportItem. It then calls ReportUtil.tryReport with the callback from getReportCallback, which
 * records the report id and shows the configured success or failure text. The file helpers create,
 * compress and resolve image attachments under the cache folder report_image/. The tracking
 * helpers put event attributes into a map for OmegaSDK.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didi.sdk.location.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报模块的公共方法：司机端判断、当前位置、Apollo 配置是否就绪、页面与网络检查、埋点、附件文件，以及提交上报的回调
 */
public class CommonUtil {

    /** 演示包的包名 */
    private static final String DEMO_PACKAGE = "com.didi.sdk.keyreport.demo";

    /** 页面已不可用：为空、正在关闭或已销毁 */
    public static boolean invalidActivity(Activity activity) {
        // Null is checked first, so the two lifecycle calls never run on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** 有网络时为真；没有网络时提示用户并为假 */
    public static boolean networkCheckWithToast(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the toast shows and
        // false is returned.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Toast.makeText(activity, R.string.report_network_unavailable, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** 本用户的类型：司机或乘客 */
    public static String getUserType(FixInfo fixInfo) {
        // A null fixInfo is not a driver, so it yields the passenger type.
        return isDriverClient(fixInfo) ? Constant.USER_TYPE_DRIVER : Constant.USER_TYPE_PASSENGER;
    }

    /** 告诉宿主（地图）用户在面板上选了哪一类事件：广播 ONE_KEY_REPORT_CLICK_ACTION，router 为接收方的包名，空时为本应用 */
    public static void reportToMapRouter(Context context, String router, ReportItem reportItem) {
        // A null context or a null item sends nothing.
        if (context == null || reportItem == null) {
            return;
        }
        Intent intent = new Intent(Constant.ONE_KEY_REPORT_CLICK_ACTION);
        // A null router targets this app's own package. Setting a package limits delivery to
        // receivers in that package.
        intent.setPackage(router == null ? context.getPackageName() : router);
        // Only the report type of the chosen item is sent, not the whole item.
        intent.putExtra(Constant.ONE_KEY_REPORT_DIALOG_DATA, reportItem.showInfo.report_type);
        context.sendBroadcast(intent);
    }

    /** 上报的埋点：事件、用户类型、订单状态、上报类型，以及上报 id 与子类型（可为空） */
    public static void trackEvent(String eventId, String userType, String orderStatus, String reportType,
                                  String reportId, String subType) {
        // Null id or sub type values go into the map as they are, which HashMap allows.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("usertype", userType);
        attrs.put("order_status", orderStatus);
        attrs.put("report_type", reportType);
        attrs.put("report_id", reportId);
        attrs.put("sub_type", subType);
        OmegaSDK.trackEvent(eventId, attrs);
    }

    /** 提交上报的回调：成功时记下上报 id，按面板配置提示成功或失败 */
    public static RpcService.Callback<ReportResult> getReportCallback(final Activity activity, FixInfo fixInfo,
            final DialogInfo dialogInfo, final ReportItem reportItem, RealTimeInfo realTimeInfo) {
        return new RpcService.Callback<ReportResult>() {
            @Override
            public void onSuccess(ReportResult result) {
                // A null result or any nonzero errno counts as failure. For example, errno 0
                // stores the reportId and shows the success tip, while errno 5 shows only the
                // failure tip.
                boolean ok = result != null && result.errno == 0;
                if (ok) {
                    // The id is written into the shared ReportItem, so later steps holding this
                    // item see the server id.
                    reportItem.extraInfo.mReportId = result.reportId;
                }
                // Uses the application context so the toast can still show while the activity is
                // closing.
                Toast.makeText(activity.getApplicationContext(),
                        ok ? dialogInfo.report_success_tips : dialogInfo.report_failed_tips, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(java.io.IOException e) {
                // A network failure shows the same failure tip as a server error.
                Toast.makeText(activity.getApplicationContext(), dialogInfo.report_failed_tips, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 详细上报页提交时（广播 POPUP_MORE_INFO_FINISH_BROADCAST，带用户写的描述 ONE_KEY_REPORT_ITEM_DATA）提交这条上报；
     * 收到一次即注销
     */
    public static BroadcastReceiver getMoreInfoActivityFinishReceiver(final Activity activity, final FixInfo fixInfo,
            final RealTimeInfo realTimeInfo, final DialogInfo dialogInfo, final ReportItem reportItem) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before anything else, so each registration submits at most once even
                // if the finish broadcast repeats.
                activity.unregisterReceiver(this);
                // When the extra is absent, the description becomes null.
                reportItem.extraInfo.mDescription = intent.getStringExtra(Constant.ONE_KEY_REPORT_ITEM_DATA);
                ReportUtil.tryReport(activity, reportItem, fixInfo, realTimeInfo,
                        getReportCallback(activity, fixInfo, dialogInfo, reportItem, realTimeInfo));
            }
        };
    }

    /** 司机端：用户类型为司机 */
    public static boolean isDriverClient(FixInfo fixInfo) {
        // equals is called on the constant, so a null usertype gives false instead of throwing.
        return fixInfo != null && Constant.USER_TYPE_DRIVER.equals(fixInfo.getUsertype());
    }

    /** 定位 SDK 最近一次的位置，没有时为空 */
    public static DIDILocation getLocation(Context context) {
        // May be null before the location SDK has any fix.
        return DIDILocationManager.getInstance(context).getLastKnownLocation();
    }

    /** Apollo 上该 key 的上报实验已就绪（实验存在且配置了面板） */
    public static boolean isApolloReady(String apolloKey, boolean isDriver) {
        // A null or empty key short-circuits to false without querying ApolloUtil.
        return !TextUtils.isEmpty(apolloKey) && ApolloUtil.getOneKeyApolloExperimentReadyOrNot(apolloKey, isDriver);
    }

    /** 乘客端（非司机端）的 isApolloReady */
    public static boolean isApolloReady(String apolloKey) {
        return isApolloReady(apolloKey, false);
    }

    public static boolean isMyDemoPackage(Context context) {
        // True only inside the demo app. A null context is never the demo.
        return context != null && DEMO_PACKAGE.equals(context.getPackageName());
    }

    /** 配置接口的耗时埋点：type 1 失败、2 超过 1 秒、3 1 秒以内 */
    public static void trackEvent(String eventId, String orderStatus, String pageId, long cost, int type, FixInfo fixInfo) {
        // type is passed in, not derived from cost here. Under the codes above, a successful 1500
        // ms call would be type 2.
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("order_status", orderStatus);
        attrs.put("entrance_id", pageId);
        attrs.put("cost", cost);
        attrs.put("type", type);
        // usertype becomes null when fixInfo is missing, and the event is still sent.
        attrs.put("usertype", fixInfo == null ? null : fixInfo.getUsertype());
        OmegaSDK.trackEvent(eventId, attrs);
    }

    public static boolean fileExists(String path) {
        // Directories do not pass; only an existing regular file does.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** 已存在的文件，否则为空 */
    public static File getFile(String path) {
        return fileExists(path) ? new File(path) : null;
    }

    /**
     * 截图按 1/inSampleSize 缩小后以 JPEG 存在原图旁（文件名加 _compress），失败时用原图
     */
    public static File getCompressScreenShotFile(String path, int inSampleSize) {
        // A missing source gives null, unlike decode or write failures, which fall back to the
        // original file.
        File source = getFile(path);
        if (source == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1. For example, 4 decodes at a quarter of the width and
        // height, which is one sixteenth of the pixels.
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file it cannot read as an image, and the original is then
        // used.
        if (bitmap == null) {
            return source;
        }
        // The original name, extension included, is kept before the suffix. For example, a.jpg
        // becomes a.jpg_compress.jpg in the same folder, replacing any earlier compressed copy.
        File target = new File(source.getParentFile(), source.getName() + "_compress.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            return source;
        } finally {
            // The bitmap is recycled on every outcome, after compress has finished with the
            // pixels.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 本应用已获得该权限 */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 拍照输出用的新文件（应用缓存目录下 report_image/ 中，以时间命名） */
    public static File createTakePictureFile(Context context) {
        // The external cache is preferred, and the internal cache is used when the external one is
        // null.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "report_image");
        // The result of mkdirs is not used: it is false also when the folder already exists.
        dir.mkdirs();
        // Only a File object is made here; nothing is written to disk. Names come from the
        // millisecond clock, so two calls in the same millisecond get the same name.
        return new File(dir, "report_" + System.currentTimeMillis() + ".jpg");
    }

    /** content uri 取内容的类型，其他按扩展名 */
    public static String getMimeType(Context context, Uri uri) {
        // content: uris ask their provider. file: and other uris are matched by the extension in
        // the text.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // The extension is lowercased before the lookup. For example, photo.JPG gives image/jpeg.
        // A uri with no extension yields an empty extension, and the lookup finds nothing.
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static void deleteFile(String path) {
        if (fileExists(path)) {
            // Missing paths and directories are skipped, since fileExists accepts only regular
            // files.
            new File(path).delete();
        }
    }

    /** content uri 的显示名（带扩展名），取不到时为空 */
    public static String getNameFromContentUri(Uri uri, ContentResolver resolver) {
        return queryString(uri, resolver, OpenableColumns.DISPLAY_NAME);
    }

    /** content uri 在媒体库中的文件路径，取不到时为空 */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        return queryString(uri, resolver, MediaStore.Images.Media.DATA);
    }

    private static String queryString(Uri uri, ContentResolver resolver, String column) {
        Cursor cursor = null;
        // Any query failure, such as a missing column or denied access, ends in null instead of an
        // exception.
        try {
            // The projection holds just the one column, so index 0 is that column.
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            // Only the first row is read, and an empty cursor gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return with a value.
                cursor.close();
            }
        }
        return null;
    }

    /** 相册图片按原名以 JPEG 存入缓存目录 report_image/，返回路径，失败时为空 */
    public static String galleryImageBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        // createTakePictureFile is called only to create and locate report_image/, so gallery
        // copies share the folder with taken photos. fileName is used as given, so the saved name
        // keeps its original extension even though the content is JPEG, and a repeated name
        // overwrites the earlier copy.
        File target = new File(createTakePictureFile(context).getParentFile(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // Uses quality 80, the same as the compressed screenshots.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
