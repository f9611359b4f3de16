/*
 * Models one promotional popup entry from JSON and tracks how often it has been dismissed. The
 * image and button fields are copied into ImageResource and ActionButton on the first getter call
 * and then reused, and pickFitUrl chooses one of three image URLs by screen density. onShow sets
 * the display flags, and onDismiss clears isShowing and increments a persisted count in
 * ShowCounter, which canShow compares against times. compareTo orders entries by type.
 */
package com.didi.carmate.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BTS 活动模型
 */
@SuppressWarnings({"unused"})
public final class BtsHotModel implements BtsConfiguration.MkProvider, BaseModel2,
        Comparable<BtsHotModel> {
    private static final String TAG = "BtsHotModel";

    // Restricts annotated int values to FORCE_POP, FULL and POP, declared at the end of the class.
    // SOURCE retention means the annotation is used only for lint checks and is not kept in the
    // class file.
    @IntDef({FORCE_POP, FULL, POP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HotShowType {

    }

    @SerializedName("activity_id")
    public String hotId; // ID
    // canShow allows display while the stored count is below this value, so 0 or a negative value
    // means the entry is never shown.
    public int times; // 最多展示次数 : ShowCounter
    public int type;  // 显示模式

    @SerializedName("mk_id")
    public String mkId = "";

    @SerializedName("mk_flag")
    public int mkFlag = 0;

    //标记是否正在显示
    public transient boolean isShowing;

    /**
     * 标记是否已经显示过
     */
    public transient boolean isShown;

    // These raw JSON fields are read only by getResource and getBtn on their first call. Changes
    // made after that are not reflected in the cached helper objects.
    @SerializedName("btn_url")
    private String btnUrl;             // 按钮 URL
    @SerializedName("btn_title")
    private String btnTitle;           // 按钮 Title
    @SerializedName("img1")
    private String lowImg;             // 低清图片 URL
    @SerializedName("img2")
    private String midImg;             // 中清 URL
    @SerializedName("img3")
    private String highImg;            // 高清 URL
    @SerializedName("url")
    private String imgUrl;             // 图片对应的 URL

    @SerializedName("hide_close")
    public boolean hideClose;         // 是否隐藏关闭按钮

    private transient ImageResource resource; // 图像单例
    @Nullable
    private transient ActionButton btn;       // 按钮单例

    public BtsHotModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    // The first call copies the four URLs into a new ImageResource, and later calls return that
    // same object.
    public ImageResource getResource() {
        if (resource == null) {
            resource = new ImageResource();
            resource.lowImg = lowImg;
            resource.midImg = midImg;
            resource.highImg = highImg;
            resource.url = imgUrl;
        }

        return resource;
    }

    // Built once from btnUrl and btnTitle, and the same instance is returned afterwards.
    public ActionButton getBtn() {
        if (btn == null) {
            btn = new ActionButton();
            btn.url = btnUrl;
            btn.text = btnTitle;
        }

        return btn;
    }

    @Override
    public String toString() {
        // Prints "null" for a helper that has not been created yet, and does not create it.
        return "BtsHotModel{" +
                "times = [" + times + "], " +
                "id = [" + hotId + "], " +
                "type = [" + type + "]," +
                " btn = [" + (btn == null ? "null" : btn.toString()) + "]," +
                " res = [" + (resource == null ? "null" : resource.toString()) + "]" +
                "}";
    }

    public void onShow() {
        isShowing = true;
        isShown = true;
    }

    public void onDismiss() {
        isShowing = false;
        // The count grows on each dismiss, not on each show, so an entry shown but never dismissed
        // is not counted.
        ShowCounter.addCount(this);
    }

    @Override
    public int compareTo(BtsHotModel another) {
        // Orders ascending by type. Equal types return 0.
        return this.type > another.type ? 1 : (this.type < another.type ? -1 : 0);
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    /**
     * 活动展示次数计数类
     */
    public static class ShowCounter {
        private static final String PREF_NAME = "bts_home_tips_counter";
        /**
         * Shared by all models. It is opened lazily from the app context on first use, and each
         * entry's count is stored under its hotId.
         */
        private static SharedPreferences prefs;

        private ShowCounter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        private static void ensurePrefs() {
            if (prefs == null) {
                prefs = AppServiceProvider.getAppContext()
                        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            }
        }

        public static boolean canShow(@NonNull BtsHotModel model) {
            ensurePrefs();
            // A missing key reads as 0. Example: times 3 and stored count 2 gives true; after one
            // more dismiss the count is 3 and the result is false.
            int counter = prefs.getInt(model.hotId, 0);
            LogUtils2.debug(TAG, "canHotShow() called with: model = [" + model + "]\n " +
                    "local counter = [" + counter + "]");
            return counter < model.times;
        }

        /**
         * 单个计数器的累加
         */
        static void addCount(@NonNull BtsHotModel model) {
            ensurePrefs();
            int count = prefs.getInt(model.hotId, 0);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit().putInt(model.hotId, count + 1).apply();
            LogUtils2.debug(TAG, "addCount() called with: model = [" + model + "], times = " +
                    "[" + (count + 1) + "].");
        }

        /**
         * Clears all stored counts, opening the prefs first if needed.
         */
        public static void clear() {
            ensurePrefs();
            if (prefs != null) {
                // Removes every entry's count, so each popup can again be shown up to its times
                // limit.
                prefs.edit().clear().apply();
            }
        }
    }

    public static class ImageResource {
        private String lowImg;             // 低清图片 URL
        private String midImg;             // 中清 URL
        private String highImg;            // 高清 URL
        public String url;

        public ImageResource() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Reads the URLs of the resource passed in, not of this object, and a null resource gives
         * "". Example: densityDpi 320 (XHIGH) gives midImg, 480 (XXHIGH) gives highImg, and 240
         * stays on lowImg.
         */
        public String pickFitUrl(Context context, ImageResource resource) {
            if (resource == null) {
                return "";
            }

            // The checks run in rising order, so the later, higher threshold overwrites the
            // earlier choice.
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            String result = resource.lowImg;
            if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                LogUtils2.debug(TAG, "getFitResource: hit XHDPI");
                result = resource.midImg;
            }

            // 超高清 XXHDPI
            if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
                LogUtils2.debug(TAG, "getFitResoe: hit XXHDPI");
                result = resource.highImg;
            }

            return result;
        }

        @Override
        public String toString() {
            return "Res{high = [" + highImg + "]" +
                    "medium = [" + midImg + "], low = [" + lowImg + "], url = [" + url + "]}";
        }
    }

    public static class ActionButton {
        public String text;        // 按钮名称
        public String url;        // 按钮 URL

        public ActionButton() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "Btn{text = [" + text + "], url= [" + url + "]}";
        }
    }

    /**
     * BTS_HOME   展示类型
     */
    public static final int FORCE_POP = 1;    // 强弹
    public static final int FULL = 2;         // 全屏
    public static final int POP = 3;          // 普通 Dialog

}
