/*
 * Picks the host and port for the Tencent push long connection and for the file upload channel,
 * based on the developer-mode environment that getEnvironment caches. In DEBUG it reads developer
 * preferences and falls back to fixed values. In UNDEFINE it uses static fields that update and
 * updateOffline can overwrite. In any other environment it uses online values, and the connection
 * IP is resolved at call time through HttpDNS or system DNS. getPushIpAndPortArray also records
 * its last answer for getRealPushHost and getRealPushPort, and the online host and IP come from
 * setPushInfo.
 */
package com.didi.sdk.push.tencent.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.developermode.DevModeUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.Omega;

import selvolor.HttpDnsManager;

import didinet.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 腾讯推送后台地址配置
 */
public class TPushConfig {
    public static final int CONN_CHANNEL_ERROR = -1;
    public static final int FILE_CHANNEL_ERROR = -2;
    public static final String EXCEPTION_MSG_NOT_FOUND = "Not Found";

    /**
     * tpush 长连接ip和port
     */
    public static class TPushOnLineConfig {

        private static String pushHost;
        private static String pushIp;

        public static String getPushHost() {
            return pushHost;
        }

        public static String getPushIp() {
            return pushIp;
        }

        public static void setPushInfo(String host, String ip) {
            pushHost = host;
            pushIp = ip;
        }

        /**
         * These two are copies read once when the nested class initialises, and a later
         * setPushInfo call does not change them, which is why the rest of the code calls
         * getPushHost and getPushIp instead.
         */
        public static String PUSH_HOST = getPushHost();//tpns的域名
        public static String DEFAULT_PUSH_IP = getPushIp();// 默认的Push IP
        public static String DEFAULT_PUSH_PORT = "25269";// 默认的Push端口

        /**
         * tpush 文件上传ip和port
         */
        public static String DEFAULT_PUSH_FILE_IP = "push-file.example";// 默认的文件上传IP
        public static String DEFAULT_PUSH_FILE_PORT = "11116";// 默认的文件上传端口
    }

    /**
     * tpush ip和port配置
     */
    public interface TPushDebugConfig {

        /**
         * 上传偏好配置ip
         */
        String DEFAULT_PUSH_IP_TEST = "10.94.66.30";// 默认Push IP

        /**
         * 上传偏好配置port
         */
        String DEFAULT_PUSH_PORT_TEST = "25269";// 默认Push端口

        /**
         * 文件上传偏好配置ip
         */
        String DEFAULT_PUSH_FILE_IP_TEST = "10.10.10.114";// 默认文件上传IP

        /**
         * 文件上传偏好配置port
         */
        String DEFAULT_PUSH_FILE_PORT_TEST = "11116";// 默认文件上传端口
    }
    /**
     * Captured when TPushConfig is first loaded, so the application context must already exist by
     * then; the *Test getters and both array methods read preferences through this context.
     */
    private static Context mContext = DIDIBaseApplication.getAppContext();

    /*  point of use*/
    private static String sPushIP = TPushOnLineConfig.getPushIp();
    private static String sPushPort = TPushOnLineConfig.DEFAULT_PUSH_PORT;
    private static String sPushFileIP = TPushOnLineConfig.DEFAULT_PUSH_FILE_IP;
    private static String sPushFilePort = TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT;
    /**
     * realPushHost and realPushPort hold the last values set by getPushIpAndPortArray, and until
     * it runs they stay null and 0.
     */
    private static String realPushHost;
    private static int realPushPort;

    /*  provide methods*/
    public static String getsPushIP() {
        // In the UNDEFINE environment returns the value stored by update(), otherwise the online IP.
        if (getEnvironment(mContext) == DevModeUtil.DevEnvironment.UNDEFINE && sPushIP != null) {
            return sPushIP;
        }
        // Also reached when sPushIP is still null, which happens if setPushInfo had not run when
        // TPushConfig loaded.
        return TPushOnLineConfig.getPushIp();
    }

    public static String getsPushPort() {
        return sPushPort;
    }

    public static String getsPushFileIP() {
        return sPushFileIP;
    }

    public static String getsPushFilePort() {
        return sPushFilePort;
    }

    private static DevModeUtil.DevEnvironment environment;

    /**
     * Resolves the environment once and caches it for the life of the process; the context is used
     * only on that first call, so a later developer-mode change is not seen here.
     */
    public static DevModeUtil.DevEnvironment getEnvironment(Context context) {
        if (environment == null) {
            synchronized (TPushConfig.class) {
                if (environment == null) {
                    environment = DevModeUtil.getDevEnvironment(context);
                }
            }
        }
        return environment;
    }

    /**
     * Overrides the push addresses; only applied in the UNDEFINE environment.
     * @return whether the addresses were overridden
     */
    public static boolean update(Context context, String pushIP, String pushPort, String pushFileIP, String pushFilePort){
        boolean changed = false;
        // Values are stored as given, null included; outside UNDEFINE nothing changes and false is
        // returned, so in DEBUG the preference-based getters keep answering instead.
        if (getEnvironment(context) == DevModeUtil.DevEnvironment.UNDEFINE) {
            changed = true;
            sPushIP = pushIP;
            sPushPort = pushPort;
            sPushFileIP = pushFileIP;
            sPushFilePort = pushFilePort;
        }
        return changed;
    }

    /**
     * Passes the developer-preference addresses, with their debug fallbacks, through update, so
     * they take effect only in the UNDEFINE environment.
     */
    public static boolean updateOffline(Context context){
        return update(context, getPushIpTest(),
                getPushPortTest() ,
                getPushFileIpTest(),
                getPushFilePortTest());
    }

    /**
     * Uses the saved preference when it is non-empty, otherwise the fixed debug value; the
     * preference is read twice, once for the test and once for the result, and the three getters
     * below follow the same pattern.
     */
    public static String getPushIpTest() {
        return TextUtils.isEmpty(DevModePreference.getPushIp(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_IP_TEST :
                DevModePreference.getPushIp(mContext);
    }

    public static String getPushPortTest() {
        return TextUtils.isEmpty(DevModePreference.getPushPort(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_PORT_TEST :
                DevModePreference.getPushPort(mContext);
    }

    public static String getPushFileIpTest() {
        return TextUtils.isEmpty(DevModePreference.getPushFileIp(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_FILE_IP_TEST :
                DevModePreference.getPushFileIp(mContext);
    }

    public static String getPushFilePortTest() {
        return TextUtils.isEmpty(DevModePreference.getPushFilePort(mContext)) ?
                TPushDebugConfig.DEFAULT_PUSH_FILE_PORT_TEST :
                DevModePreference.getPushFilePort(mContext);
    }

    /**
     * 按当前环境获取Push的ip和端口。
     */
    public static String[] getPushIpAndPortArray(boolean isFirst) throws UnknownHostException {
        // strings[0] holds the host or IP and strings[1] the port as text.
        String[] strings = new String[2];
        Log.d("push_config", "getEnvironment(mContext) " + getEnvironment(mContext));
        switch (getEnvironment(mContext)) {
            case DEBUG:
                strings[0] = getPushIpTest();
                strings[1] = getPushPortTest();
                break;
            case UNDEFINE:
                // sPushIP can be null when setPushInfo ran after TPushConfig loaded, and filling
                // it from the online IP here also serves later calls and getsPushIP.
                if (sPushIP == null) {
                    sPushIP = TPushOnLineConfig.getPushIp();
                }
                strings[0] = sPushIP;
                strings[1] = sPushPort;
                break;
            default:
                // Starts from the configured online IP and replaces it only when DNS gives a
                // non-empty address, so a failed lookup still leaves the configured value.
                strings[0] = TPushOnLineConfig.getPushIp();
                String dIP = getOnlineIp();
                if(!TextUtils.isEmpty(dIP)) {
                    strings[0] = dIP;
                }
                strings[1] = TPushOnLineConfig.DEFAULT_PUSH_PORT;
                break;
        }
        try {
            realPushHost = strings[0];
            // A numeric port such as "25269" becomes 25269; non-numeric text throws after
            // realPushHost is already set, the exception is swallowed, and realPushPort keeps its
            // previous value.
            realPushPort = Integer.parseInt(strings[1]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * Returns the resolved address or null; every call, whatever the outcome, logs and reports a
     * push_dns_stats event whose type ends as 0 (unresolved), 1 (HttpDNS) or 2 (system DNS).
     */
    private static String getOnlineIp() {
        String strIp = null;
        Map<String,Object> map = new HashMap<>();
        map.put("host_name", TPushOnLineConfig.getPushHost());
        map.put("type", "0"); // 尚未解析成功
        try {
            // The remote toggle defaults to allowed, so HttpDNS is tried unless the toggle denies
            // it.
            boolean mtHttpDnsEnable = Apollo.getToggle("push_multi_access", true).allow();
            map.put("apollo_allow", mtHttpDnsEnable);
            if (mtHttpDnsEnable) {
                strIp = HttpDnsManager.getInstance().lookup(TPushOnLineConfig.getPushHost());
                if (!TextUtils.isEmpty(strIp)) {
                    map.put("type", "1"); // 成功HttpDNS
                }
            }
            //如果HttpDNS出错或者没有开启，那么才获取android的
            if (TextUtils.isEmpty(strIp)) {
                //随机选取一个解析结果
                InetAddress[] addresses = InetAddress.getAllByName(TPushOnLineConfig.getPushHost());
                // nextInt(length) yields an index from 0 to length - 1, for example 0, 1 or 2 for
                // three records, which spreads connections across the returned addresses.
                strIp = addresses[new Random().nextInt(addresses.length)].getHostAddress();
                if (!TextUtils.isEmpty(strIp)) {
                    map.put("type", "2"); // 成功获取Android DNS
                }
            }
        } catch (Throwable t) {
            // Any failure, DNS errors included, is recorded in the event under key e, and strIp
            // keeps whatever it held, possibly null.
            map.put("e", Log.getStackTraceString(t));
        }
        Logger.d("push_dns_stats", map.toString());
        Omega.trackEvent("push_dns_stats", map);
        return strIp;
    }

    /**
     * Uses the same environment switch as the connection lookup but with no DNS step, so online
     * mode returns the fixed file address and port.
     */
    public static String[] getPushFileIpAndPortArray(boolean isFirst) {

        String[] strings = new String[2];

        switch (getEnvironment(mContext)) {
            case DEBUG:
                strings[0] = getPushFileIpTest();
                strings[1] = getPushFilePortTest();
                break;
            case UNDEFINE:
                // These are whatever update last stored, and they can be null if null was passed
                // to it.
                strings[0] = sPushFileIP;
                strings[1] = sPushFilePort;
                break;
            default:
                strings[0] = TPushOnLineConfig.DEFAULT_PUSH_FILE_IP;
                strings[1] = TPushOnLineConfig.DEFAULT_PUSH_FILE_PORT;
                break;
        }
        return strings;
    }

    public static String getPushAndPortStr() {
        // Joins the online host and the default port, so host h gives h:25269; with no host set,
        // Java string concatenation produces null:25269.
        return TPushOnLineConfig.getPushHost() + ":" + TPushOnLineConfig.DEFAULT_PUSH_PORT;
    }

    /**
     * Reflects the last getPushIpAndPortArray call, not the current configuration.
     */
    public static String getRealPushHost() {
        return realPushHost;
    }

    public static int getRealPushPort() {
        return realPushPort;
    }
}
