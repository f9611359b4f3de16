/*
 * Static helpers for device checks, the clipboard, sound, the keyboard, drawable tinting, MD5
 * hashing and app or package state. Two results are computed once and kept in static fields: the
 * legacy-device flag and the install-type code, each filled on first request. The install-type
 * code is built from isPackageInstalled. The tinting helpers share one path: copy the drawable
 * through its constant state, apply a PorterDuff color filter, and on some devices redraw it into
 * a bitmap.
 */
package com.didi.galrotra.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.R;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.didi.carmate.common.utils.ParseUtils;

public class BtsUtils {

    /**
     * Cached result of isLegacyDevice; null means it has not been computed yet.
     */
    private static Boolean legacyDevice = null;

    /**
     * Removes every occurrence of the configured string resource's text from source; a null or
     * empty source is returned unchanged.
     */
    public static String stripCreateParam(String source) {
        String param = ResourceStrings.getString2(R.string.bts_publish_order_create_param);
        if (!TextUtils.isEmpty(source) && source.contains(param)) {
            return source.replace(param, "");
        } else {
            return source;
        }
    }

    /**
     * Runs the getprop shell command and returns the first line of its output. It returns null on
     * an IOException, or when there is no output, because readLine returns null at end of stream.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtils2.error("BtsUtils", ReusableStringBuilder.getInstance().append("Unable to read sysprop ").append(propName).toString(), ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils2.error("BtsUtils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * Computed once and then cached. The checks run in order and later ones override earlier ones:
     * a model starting with "mi 2" (compared in lower case) sets true; that is cleared when the
     * property parses above 4 and SDK_INT is above 20; SDK_INT 19 or lower forces true regardless.
     */
    public static boolean isLegacyDevice() {
        if (legacyDevice == null) {
            legacyDevice = false;
            String model = Build.MODEL;
            if (model != null && model.toLowerCase().startsWith("mi 2")) {
                legacyDevice = true;
            }
            // Because && short-circuits, getprop is only run when the model check already set
            // true.
            if (legacyDevice && ParseUtils.toInt(getSystemProperty("ro.miui.ui.version.code")) > 4 && Build.VERSION.SDK_INT > 20) {
                legacyDevice = false;
            }
            if(Build.VERSION.SDK_INT <= 19){
                legacyDevice = true;
            }
        }
        return legacyDevice;
    }

    public static int boolToInt(boolean yes) {
        return yes ? 1 : 0;
    }

    /**
     * Any nonzero value is true, so 1 and -1 both give true.
     */
    public static boolean intToBoolean(int flag) {
        return flag == 0 ? false : true;
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(final Context context, final String text) {
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text.trim());
        }
    }

    /**
     * Returns as soon as playback starts, and the player releases itself when it finishes. A raw
     * id that MediaPlayer cannot create is only logged.
     */
    public static void playRawSound(final Context context, @RawRes final int rawID) {
        MediaPlayer mp = MediaPlayer.create(context, rawID);
        if (mp == null) {
            LogUtils2.warn("BtsUtils", ReusableStringBuilder.getInstance()
                    .append("rawID=").append(rawID).append(" is not supported").toString());
        } else {
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Returning false makes MediaPlayer call the completion listener, so an error
                // still ends in the reset and release below.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // ignore the error
                    return false;
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.start();
        }
    }

    public static void hideKeyboard(Context context, EditText ed) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    /**
     * @return 内部是颜色叠加
     */
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
        return getTintedDrawableWithMode(context, drawableResId, colorResId, PorterDuff.Mode.SRC_IN);
    }

    /**
     * @return 内部是颜色变化
     */
    public static Drawable getTintedDrawableWithMode(@NonNull Context context, @DrawableRes int drawableResId, @ColorRes int colorResId, @NonNull PorterDuff.Mode mode) {
        // Returns null when the resource can't be loaded, and the original drawable when it has no
        // constant state.
        final Drawable drawable = ResourcesHelper.getDrawable(context, drawableResId);
        if (drawable == null) {
            return null;
        } else {
            // mutate() keeps the filter from reaching other drawables that share this resource's
            // state; newDrawable then gives a separate instance to tint.
            Drawable.ConstantState drawableState = drawable.mutate().getConstantState();
            if (null == drawableState) {
                return drawable;
            }
            Drawable retDrawable = drawableState.newDrawable();
            // A colorResId of 0 or below skips tinting and returns the untinted copy.
            if (colorResId > 0) {
                final int color = context.getResources().getColor(colorResId);
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, mode);
                retDrawable.setColorFilter(colorFilter);
                // 小米和锤子的特殊处理
                if (DeviceUtils.isXiaomi() || DeviceUtils.isSmartisan()) {
                    // When the device check matches, the tinted result is drawn into an ARGB_8888
                    // bitmap at its intrinsic size and wrapped as a BitmapDrawable. The color is
                    // then part of the pixels instead of a filter.
                    final Bitmap bitmap = Bitmap.createBitmap(retDrawable.getIntrinsicWidth(), retDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    retDrawable.setBounds(0, 0, retDrawable.getIntrinsicWidth(), retDrawable.getIntrinsicHeight());
                    retDrawable.draw(canvas);
                    retDrawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            return retDrawable;
        }
    }

    /**
     * Unlike getTintedDrawableWithMode, colorResId is used directly as the color value and is not
     * looked up as a resource. A null drawable, or one without a constant state, yields null.
     */
    public static Drawable tintDrawable(@NonNull Context context, Drawable drawable, int colorResId) {
        Drawable retDrawable = null;
        if (drawable != null) {
            Drawable.ConstantState drawableState = drawable .mutate().getConstantState();
            if (null != drawableState) {
                retDrawable = drawableState.newDrawable();
                final int color = colorResId;
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                retDrawable.mutate().setColorFilter(colorFilter);
                // 小米的特殊处理
                if (DeviceUtils.isXiaomi()) {
                    // Same bitmap step as getTintedDrawableWithMode, but it runs only when
                    // isXiaomi() is true.
                    final Bitmap bitmap = Bitmap.createBitmap(retDrawable.getIntrinsicWidth(), retDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    retDrawable.setBounds(0, 0, retDrawable.getIntrinsicWidth(), retDrawable.getIntrinsicHeight());
                    retDrawable.draw(canvas);
                    retDrawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        }
        return retDrawable;
    }

    /**
     * Hashes the string's bytes in the platform default charset. It returns 32 lowercase hex
     * characters (two per digest byte, 16 bytes), or null if MD5 is unavailable.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so a byte below 0x10 gets a "0" pad: 0x0A gives
            // "a", which is written as "0a". The & 0xFF turns a negative byte such as -1 into 255,
            // so it prints "ff" rather than "ffffffff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static boolean isAppForeground() {
        boolean isForegroud;
        try {
            // A SecurityException from the check is reported as not in the foreground.
            isForegroud = Utils.isRunningForeground(AppServiceProvider.getAppContext());
        } catch (SecurityException ex) {
            isForegroud = false;
        }

        return isForegroud;
    }

    /**
     * Any failure, not only a missing package, is reported as not installed; only a
     * NameNotFoundException is not logged.
     */
    public static boolean isPackageInstalled(String packageName) {
        boolean exists;
        try {
            PackageInfo packageInfo = AppServiceProvider.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            exists = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            exists = false;
        } catch (Exception e) {
            LogUtils2.error(e);
            exists = false;
        }

        return exists;
    }

    /**
     * Cached install-type code filled in by detectInstallType.
     */
    private static String installType;

    public static void detectInstallType() {
        String flag;
        // Flavor 2 starts from "2" and checks one package; every other flavor starts from "1" and
        // checks the other package. A match in either case gives "3".
        if (FwEnvironment.getFlavor() == 2) {
            flag = "2";
            if (BtsUtils.isPackageInstalled("com.sdu.didi.psnger")) {
                flag = "3";
            }
        } else {
            flag = "1";
            if (BtsUtils.isPackageInstalled("com.sdu.didi.beatles")) {
                flag = "3";
            }
        }
        installType = flag;
        LogUtils2.debug("BtsUtils", " installType = " + flag);
    }

    /**
     * Detects the code on the first call, or whenever the cache is empty, and returns the cached
     * code after that. Calling detectInstallType again refreshes it.
     */
    public static String getInstallType() {
        if (TextUtils.isEmpty(installType)) {
            detectInstallType();
        }
        return installType;
    }

}
