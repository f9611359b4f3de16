/*
 * Connects the one-alarm SDK to the app. init registers an OneAlarmContext that supplies the login
 * token, the last known location, the audio directory, the environment flag, request parameters
 * and the locale. It also registers an emergency-contact delegate that reads and writes through
 * EmergencyContacterManager, and registers this object as that manager's change listener.
 * checkInAlarm and stopRecord run init only while the static initialized flag is false, then call
 * OneAlarmManager. checkInAlarm goes on only when the login token differs from the one it last
 * saw.
 */
package com.didi.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.emergencycontacter.ContacteFetcher;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.emergencycontacter.EmergencyContacterManager;
import com.didi.sdk.emergencycontacter.IEmergencyContactChangeListener;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.Location;
import com.didi.sdk.onealarm.EmergencyContact;
import com.didi.sdk.onealarm.GeoPoint;
import com.didi.sdk.onealarm.IEmergencyContactDelegate;
import com.didi.sdk.onealarm.OneAlarmContext;
import com.didi.sdk.onealarm.OneAlarmManager;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects the one-alarm SDK with login, location and the emergency contacts.
 */
public class OneAlarmInit implements IEmergencyContactChangeListener {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OneAlarmInit instance;
    private static final String TAG = "OneAlarmInit";
    /**
     * Built on the first getAudioFilePath call and shared by every later call.
     */
    private static String audioFilePath = null;
    /**
     * Set at the end of init. checkInAlarm and stopRecord test it so they run init only while it
     * is false.
     */
    private static boolean initialized = false;
    /**
     * The token seen by the previous checkInAlarm call, used to skip check-ins when the token has
     * not changed.
     */
    private static String lastToken = "";

    private OneAlarmInit() {
    }

    public static OneAlarmInit getInstance() {
        if (instance == null) {
            instance = new OneAlarmInit();
        }
        return instance;
    }

    public synchronized void init(final Context context) {
        // The only extra parameter passed to the manager is the logged-in phone number, read once
        // at init time.
        final Map<String, Object> map = new HashMap<>();
        map.put("phoneNum", LoginFacade.getPhone());
        OneAlarmManager.getInstance().init(context, true, map, new OneAlarmContext() {

            @Override
            public String getToken() {
                // Read on every call, so the SDK always gets the current login token rather than
                // one captured at init.
                return LoginFacade.getToken();
            }

            @Override
            public GeoPoint getLocation() {
                // Stays null when the location manager has no last known fix, so callers must
                // handle a null point.
                GeoPoint loginfo = null;
                DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
                DIDILocation location = didiLocationManager.getLastKnownLocation();

                if (location != null) {
                    Logger.t(TAG).normalLog("OneAlarmInit location succes");

                    double lat = location.getLatitude();
                    double lon = location.getLongitude();

                    Logger.t(TAG).normalLog("OneAlarmInit lat = " + lat + " lon = " + lon);
                    loginfo = new GeoPoint(lat, lon);
                }
                return loginfo;
            }

            @Override
            public String getAudioFilePath() {
                if (audioFilePath == null) {
                    // The directory name is appended straight after getSDCardPath's result, then
                    // "didi", a separator and "onealarm/".
                    audioFilePath = Utils.getSDCardPath() + "didi" + File.separator + "onealarm/";
                }
                return audioFilePath;
            }

            @Override
            public boolean isTestEnv() {
                return LoginAPI.isTestNow();
            }

            @Override
            public String getDaijiaToken() {
                return LoginFacade.getKDToken();
            }

            @Override
            public String getDaijiaPid() {
                return LoginFacade.getKDPid();
            }

            @Override
            public OneAlarmParam getParam() {
                OneAlarmParam param = new OneAlarmParam();
                param.appversion = SystemUtil.getVersionName();
                param.imei = SystemUtil.getIMEI();
                param.channel = CommonParamsUtil.getChannel();
                param.networkType = SystemUtil.getNetworkType();

                // This method reads the location through the Location helper, unlike getLocation,
                // which uses DIDILocationManager directly.
                DIDILocation location = Location.getLastKnownLocation(context);

                // maptype stays unset when there is no location or its coordinate type is neither
                // 0 nor 1.
                if (location != null) {
                    // 0: WGS84 coordinates, 1: SOSO coordinates
                    if (location.getCoordinateType() == 0) {
                        param.maptype = "wgs84";
                    } else if (location.getCoordinateType() == 1) {
                        param.maptype = "soso";
                    }
                }

                return param;
            }

            @Override
            public String getLanguage() {
                return MultiLocaleStore.getInstance().getLocaleCode();
            }
        });

        OneAlarmManager.getInstance().setEmergencyDelegate(new IEmergencyContactDelegate() {

            @Override
            public boolean hasEmergencyContact() {
                return EmergencyContacterManager.getInstance(context).hasContacters();
            }

            @Override
            public void uploadEmergencyContact(Intent intent) {
                EmergencyContacter contacter = ContacteFetcher.getContacter(context, intent);
                // ret starts at 0, so saveAndSync still runs when no contact could be read from
                // the intent. A non-zero result from add skips the save.
                int ret = 0;
                if (contacter != null) {
                    ret = EmergencyContacterManager.getInstance(context).add(contacter);
                }

                if (ret == 0) {
                    EmergencyContacterManager.getInstance(context).saveAndSync();
                }
            }

            @Override
            public String toEmcPage(Activity activity) {
                // The implicit action is limited to this app's package, so only its own activity
                // can receive it. The method always returns an empty string.
                Intent intent = new Intent(
                        "didi.passenger.intent.action.EmergencyContacterActivity");
                intent.setPackage(DIDIApplication.getAppContext().getPackageName());
                activity.startActivity(intent);
                return "";
            }

            @Override
            public List<EmergencyContact> getEmergencyContact() {
                List<EmergencyContacter> list = EmergencyContacterManager.getInstance(context)
                        .getAllContacters();
                // Returns null rather than an empty list when the manager has no contacts.
                List<EmergencyContact> emgList = null;
                if (list != null && !list.isEmpty()) {
                    emgList = new ArrayList<>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        EmergencyContact emergencyContact = new EmergencyContact();
                        emergencyContact.name = list.get(i).name;
                        emergencyContact.phone = list.get(i).phone;
                        emgList.add(emergencyContact);
                    }
                }
                return emgList;
            }

            @Override
            public String getEmcNmae(Intent intent) {
                // An intent that yields no contact gives an empty name.
                String name = "";
                EmergencyContacter contacter = ContacteFetcher.getContacter(context, intent);
                if (contacter == null) {
                    return name;
                } else {
                    name = contacter.name;
                }
                return name;
            }

            @Override
            public boolean suportEmergencyContact() {
                // Emergency contacts are offered only when the stored locale is Chinese.
                return MultiLocaleStore.getInstance().isChinese();
            }
        });

        // Registered on the application context. From then on, contact changes reach onEmcChange.
        EmergencyContacterManager.getInstance(DIDIApplication.getAppContext())
                .regEmcChangeListener(this);
        // Set only after both callbacks and the listener are registered.
        initialized = true;
    }

    public static synchronized void checkInAlarm(Context context) {

        String token = LoginFacade.getToken();

        // A null token returns before lastToken is touched, so the next non-null token is still
        // compared with the older value.
        if (token == null) {
            Log.w("onealarminit", "checkInAlarm token is null");
            return;
        }

        // For tokens "a", "a", "b" on three calls, the second call returns here and the third one
        // proceeds.
        boolean tokenChanged = !token.equals(lastToken);
        // lastToken is updated before init and the check-in run, so a repeat call with the same
        // token is skipped even if that run fails.
        lastToken = token;

        if (!tokenChanged) {
            Log.w("onealarminit", "checkInAlarm token not changed");
            return;
        }

        if (!initialized) {
            // Uses the application context, which the callbacks registered in init keep for all
            // later calls.
            OneAlarmInit.getInstance().init(context.getApplicationContext());
        }

        OneAlarmManager.getInstance().checkInAlarm();
    }

    /**
     * Unlike checkInAlarm, this call does not depend on the token and always reaches the manager.
     */
    public static synchronized void stopRecord(Context context) {
        if (!initialized) {
            OneAlarmInit.getInstance().init(context.getApplicationContext());
        }
        OneAlarmManager.getInstance().stopRecordAndUpload();
    }

    @Override
    public void onEmcChange(List<EmergencyContacter> list) {
        // A null or empty list is sent to the manager as null, matching what getEmergencyContact
        // returns when there are no contacts.
        if (list != null && !list.isEmpty()) {
            List<EmergencyContact> emgList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EmergencyContact emergencyContact = new EmergencyContact();
                emergencyContact.name = list.get(i).name;
                emergencyContact.phone = list.get(i).phone;
                emgList.add(emergencyContact);
            }
            OneAlarmManager.getInstance().notifyEmcChange(emgList);
        }else {
            OneAlarmManager.getInstance().notifyEmcChange(null);
        }

    }
}
