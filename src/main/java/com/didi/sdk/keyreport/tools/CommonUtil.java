package com.didi.sdk.keyreport.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.location.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报模块的公共方法：司机端判断、当前位置、Apollo 配置是否就绪、埋点与附件文件
 */
public class CommonUtil {

    /** 演示包的包名 */
    private static final String DEMO_PACKAGE = "com.didi.sdk.keyreport.demo";

    /** 司机端：用户类型为司机 */
    public static boolean isDriverClient(FixInfo fixInfo) {
        return fixInfo != null && Constant.USER_TYPE_DRIVER.equals(fixInfo.getUsertype());
    }

    /** 定位 SDK 最近一次的位置，没有时为空 */
    public static DIDILocation getLocation(Context context) {
        return DIDILocationManager.getInstance(context).getLastKnownLocation();
    }

    /** Apollo 上该 key 的上报实验已就绪（实验存在且配置了面板） */
    public static boolean isApolloReady(String apolloKey, boolean isDriver) {
        return !TextUtils.isEmpty(apolloKey) && ApolloUtil.getOneKeyApolloExperimentReadyOrNot(apolloKey, isDriver);
    }

    /** 乘客端（非司机端）的 isApolloReady */
    public static boolean isApolloReady(String apolloKey) {
        return isApolloReady(apolloKey, false);
    }

    public static boolean isMyDemoPackage(Context context) {
        return context != null && DEMO_PACKAGE.equals(context.getPackageName());
    }

    /** 配置接口的耗时埋点：type 1 失败、2 超过 1 秒、3 1 秒以内 */
    public static void trackEvent1(String eventId, String orderStatus, String pageId, long cost, int type, FixInfo fixInfo) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("order_status", orderStatus);
        attrs.put("entrance_id", pageId);
        attrs.put("cost", cost);
        attrs.put("type", type);
        attrs.put("usertype", fixInfo == null ? null : fixInfo.getUsertype());
        OmegaSDK.trackEvent(eventId, attrs);
    }

    public static boolean fileExists(String path) {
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
        File source = getFile(path);
        if (source == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        File target = new File(source.getParentFile(), source.getName() + "_compress.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
