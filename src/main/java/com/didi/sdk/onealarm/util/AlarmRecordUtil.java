/*
 * Keeps a throttle for alarms: each trigger's time is shifted into a three-slot history saved as a
 * JSON array in private SharedPreferences, and isfusing blocks further alarms once three triggers
 * fall within the limit window, until the fusing window has passed since the latest one. Both
 * window lengths are stored in the same preferences as whole hours and turned into milliseconds on
 * read. callContact stands apart: it reports an emergency call to the server and opens the dialer.
 */
package com.didi.sdk.onealarm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onealarm.GeoPoint;
import com.didi.sdk.onealarm.OneAlarmContext;
import com.didi.sdk.onealarm.OneAlarmManager;
import com.didi.sdk.onealarm.net.AlarmResponse;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 报警熔断机制
 *
 * 统计信息只保存0、1、2 共三次的信息
 *
 */
public class AlarmRecordUtil {


    /**
     * Hours used when nothing is saved; zero makes both windows 0 ms, which makes isfusing return
     * -1, so nothing is blocked.
     */
    private static final int FUSING_CONFIG=0;
    /**
     * 三个记录
     * 0 标识第一次触发的时间
     * 1 标识第二次触发的时间
     * 2 标识最近一次触发的时间
     */
    private static final String ONE_ALARM_FUSING = "onealarmfusing";
    private static final String FUSING_HOURS = "fusingHours";
    private static final String LIMIT_HOURS = "limitHours";
    /**
     * Milliseconds in one hour, 60*60*1000.
     */
    private static final long HOUR_TIME=3600000;

    /**
     * value needs at least three elements; commit writes synchronously, so a following read sees
     * the new record.
     */
    public static void saveAlarmRecord(Context context,String key,long[] value){
        SharedPreferences preferences = context.getSharedPreferences(ONE_ALARM_FUSING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray array = new JSONArray();
        try {
            array.put(0, value[0]);
            array.put(1,value[1]);
            array.put(2,value[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString(key,array.toString());
        editor.commit();
    }

    /**
     * Returns null when the key is missing or the stored text is not a JSON array holding three
     * numbers.
     */
    public static long[] getAlarmRecord(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences(ONE_ALARM_FUSING, Context.MODE_PRIVATE);
        String s = preferences.getString(key, "");
        long[] values=new long[3];
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i=0;i<3;i++){
                    values[i]=array.getLong(i);
                }
                return values;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the milliseconds left before alarms are allowed again, or -1 when not blocked.
     * Example with a 1 h limit and a 2 h fuse: triggers at 0, 20 and 40 min span 40 min, within
     * the limit, so at 60 min it returns 2 h minus 20 min, that is 100 min in ms.
     */
    public static long isfusing(Context context, String key,long limitTime,long fusingTime){
        if (key==null){
            return -1;
        }
        if (fusingTime<=0||limitTime<=0){
            return -1;
        }
        long[] values=getAlarmRecord(context,key);
        long now=System.currentTimeMillis();

        if (values!=null&&values.length==3) {
            // Slots not yet filled by addRecord hold 0, so with fewer than three triggers
            // values[2] minus 0 is far larger than any hour-scale limit.
            long wide = values[2] - values[0];
            if (wide > limitTime) {
                return -1;
            }

            wide = now-values[2];
            if (wide < fusingTime) {
                return fusingTime - wide;
            }
        }
        return -1;
    }

    /**
     * Drops the oldest slot, shifts the rest down and puts the current time last, starting from an
     * all-zero history on first use.
     */
    public static void addRecord(Context context, String key){
        long[] values=getAlarmRecord(context,key);
        if(values==null){
            values=new long[3];
        }
        values[0]=values[1];
        values[1]=values[2];
        values[2]=System.currentTimeMillis();
        saveAlarmRecord(context,key,values);
    }

    public static void saveFusingParam(Context context,int fusingHours,int limitHours){
        SharedPreferences preferences = context.getSharedPreferences(ONE_ALARM_FUSING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FUSING_HOURS,fusingHours);
        editor.putInt(LIMIT_HOURS, limitHours);
        editor.commit();
    }

    public static long getFusingTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ONE_ALARM_FUSING, Context.MODE_PRIVATE);
        int hours=preferences.getInt(FUSING_HOURS,FUSING_CONFIG);
        // Int hours times a long gives a long, so 2 hours becomes 7,200,000 ms without overflow.
        return hours*HOUR_TIME;
    }

    public static long getLimitTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ONE_ALARM_FUSING, Context.MODE_PRIVATE);
        int hours=preferences.getInt(LIMIT_HOURS,FUSING_CONFIG);
        return hours*HOUR_TIME;
    }

    /**
     * Does nothing at all when the manager has no alarmService; otherwise it sends the report
     * without waiting, its result dropped by the empty callbacks, then opens the dialer, which
     * leaves placing the call to the user. A missing location is sent as 0,0, and number must not
     * be null.
     */
    public static void callContact(final String number, Activity activity){
        OneAlarmManager manager = OneAlarmManager.getInstance();
        float latitude = 0;
        float longitude = 0;
        GeoPoint p = manager.getLocation();
        if (p != null) {
            latitude = (float) p.getLat();
            longitude = (float) p.getLon();
        }
        final String lang = manager.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            Log.e("onealarm","uploadAudio lang is null");
        }
        OneAlarmContext.OneAlarmParam param = manager.getParam();
        String networkType="";
        String channel="";
        String appversion="";
        String maptype="";
        String imei="";
        if(param!=null){
            networkType=param.networkType;
            channel=param.channel;
            appversion=param.appversion;
            maptype=param.maptype;
            imei=param.imei;
        }
        if(manager.alarmService!=null) {
                manager.alarmService.emergencyCall(
                        manager.getProductId(),
                        manager.getOid(),
                        manager.getToken(),
                        manager.getDaijiaToken(),manager.getDaijiaPid(),
                        manager.getSign(),
                        longitude,
                        latitude,
                        lang,
                        number, networkType, channel, appversion, maptype, imei,new RpcService.Callback<AlarmResponse>() {
                        @Override
                        public void onSuccess(AlarmResponse objectMap) {
                        }

                        @Override
                        public void onFailure(IOException e) {

                        }
                    }
            );

            //拨打电话时，需要去掉 emg_ 前缀
            String tmpNumber=number;
            // Only the dial string loses the prefix; the server already received the prefixed
            // number.
            if(tmpNumber.startsWith("emg_")){
                tmpNumber=tmpNumber.substring(4);
            }

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tmpNumber));
            activity.startActivity(intent);
        }
    }
}
