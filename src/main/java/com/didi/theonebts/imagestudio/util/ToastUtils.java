/*
 * Shows messages through one Toast kept in a static field, so a new message replaces the text of
 * the one already showing instead of queueing another. The Toast is built from the application
 * context so that the static field does not hold an activity. Whichever call creates it fixes its
 * duration and gravity for every later call, since later calls only change the text.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast封装
 *
 */
public class ToastUtils {
    // 单例设计模式
    private static Toast toast;

    public static void showToast(Context context, CharSequence msg) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            // Centering is applied only when this method builds the Toast first; if another method
            // builds it, the Toast keeps default placement.
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(Context context, int msgId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msgId);
        }
        toast.show();
    }

    public static void showLongToast(Context context, CharSequence msg) {
        if(toast == null){
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showLongToast(Context context, int msgId) {
        if(toast == null){
            toast = Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_LONG);
        }else{
            toast.setText(msgId);
        }
        toast.show();
    }

    public static void showToastWithDuration(Context context, CharSequence msg,int duration) {
        if(toast == null){
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToastWithDuration(Context context, int msgId,int duration) {
        if(toast == null){
            toast = Toast.makeText(context.getApplicationContext(), msgId, duration);
        }else{
            toast.setText(msgId);
        }
        toast.show();
    }



    /**
     * The field keeps the instance, so later show calls reuse it through setText.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


}
