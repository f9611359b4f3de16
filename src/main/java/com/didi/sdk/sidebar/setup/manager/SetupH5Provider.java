/*
 * Builds the addresses of web pages opened from the sidebar settings. Fixed pages are plain static
 * fields. The getters add query parameters taken from login state, developer-mode preferences, the
 * configured city, the pickup address or the last known location. getCar, getFliter and
 * getFirstCar all pass through appendBusinessParams, which adds the business id, city and
 * coordinates. Most URL fields are public, static and non-final, so any caller can replace one
 * before a getter reads it.
 */
package com.didi.sdk.sidebar.setup.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.config.Preferences;

public class SetupH5Provider {

    /**
     * The only final URL here; every other address field can be reassigned at runtime.
     */
    public static final String GUIDEBOOK_BTS_CAR = "https://static.carpool.example/carpool/hybrid/pages/help/help-homePage.html";

    public static String TAXI_SERVICE_TERM_WEB_URL = "http://static.taxi.example/webapp/pages/app-service-items.html";
    public static String PRIVACY_WEB_URL = "https://api.carpool.example/beatles/h5/user/user/privatesetting";
    public static String HELP_FEEDBACK = "http://static.company.example/webapp/pages/app-pasger-feedback/home.html?customer_name=";
    public static String TAXI_USER_ITEMS_WEB_URL = "http://static.galileo.company.example/static/tms/other/app-contact-native.html";
    /**
     * The concatenation runs once, when the class initializes, so the version name is fixed for
     * the life of the process.
     */
    public static String VERSION_INTRODUCTION_WEB_URL = "https://wise.carpool.example/fe-home/magic/100002106?token=&regfrom=&sfc_app_version=" + SystemUtil.getVersionName();
    public static String GUIDEBOOK_TAXI_CAR = "http://common.taxi.example/config/manual";
    public static String GUIDEBOOK_FIRST_CAR = "https://page.premiumcar.example/passenger/apps/user-guide/guide-luxe-car/index.html";
    public static String GUIDEBOOK_CAR = "https://page.premiumcar.example/passenger/apps/user-guide/guide-special-car/index.html";
    public static String SGUIDEBOOK_FLIER = "https://page.premiumcar.example/passenger/apps/user-guide/guide-express-car/index.html";
    public static String GUIDBOOK_BUS = "http://static.galileo.company.example/static/tms/galileo/bus-guide.html";
    /**
     * Private and exposed only through getShijia.
     */
    private static String passengerGuiderListUrl = "http://nova.company.example/static/web/html/passengerguiderlist.html";
    public static String LAW_ITEMS_WEB_URL = "https://static.premiumcar.example/passenger/apps/user-guide/pasger-law/index.html";
    public static String LAW_BTS_ITEMS_WEB_URL = "https://dpubstatic.premiumcar.example/static/dpubimg/dpub2_project_16227/index_16227.html";

    public static String GUIDE_ACCIDENT = "http://static.galileo.company.example/static/tms/test.html";
    public static String GUIDE_HELP_SERVICE = "http://help.company.example/static/index.html";
    public static String GUIDE_PERSION_SERVICE = "http://pay.company.example/api/v2/p_parent";
    public static String GUIDE_PACIFIC = "https://pacific.openapi.example/html/userGuide";
    public static String GUIDE_SOFA = "https://sofa.taxi.example/h5/passenger/introduction/dist/index.html";
    public static String GUIDE_RENT = "https://api-hailang.company.example/web-h5/resourceWeb/new-h5/passenger-faq.html";

    public static String TOP_MORE_WEB_URL = "http://common.taxi.example/general/productListPage";
    public static String USER_GUIDE = "https://page.premiumcar.example/passenger/apps/user-guide/sidenav/index.html";

    /**
     * Delegates to getTestHelpService, so a developer-mode override applies even on this normal
     * path.
     */
    public static String getHelpService() {
        return getTestHelpService();
    }

    /**
     * Returns the help URL stored in developer-mode preferences when it is non-empty, otherwise
     * the built-in help page; the preference is read twice.
     */
    public static String getTestHelpService() {
        Context context = DIDIBaseApplication.getAppContext();
        if (TextUtils.isEmpty(DevModePreference.getHelpServiceHelp(context))) {
            return "https://help.company.example/static/index.html";
        } else {
            return DevModePreference.getHelpServiceHelp(context);
        }
    }

    public static String getUserGuideUrl(ILocation location) {
        // Adds the designated-driver pid and token; coordinates come from LocationPerformer's last
        // fix, not from the argument.
        String url = "https://page.designateddriver.example/m/djpinfolist.html?daijia_pid=" + LoginFacade.getKDPid() + "&daijia_token=" + LoginFacade.getKDToken();
        com.didichuxing.bigdata.dp.locsdk.DIDILocation loc = LocationPerformer.getInstance().getLastLocation();

        // With no cached location, the latitude and longitude parameters are left out entirely
        // rather than sent empty.
        if (loc != null) {
            url += "&daijia_lat=" + loc.getLatitude() + "&daijia_lng=" + loc.getLongitude();
        }

        return url;

    }

    public static String getUserGuideEntrace() {
        return USER_GUIDE;
    }

    /**
     * Prefers the nickname and falls back to the phone; when logged out the name stays empty, so
     * the URL ends in "customer_name=".
     */
    public static String getHelpAndFeedback() {
        String name = "";
        UserInfo info = LoginFacade.getUserInfo();
        if (info != null) {
            if (!TextUtil.isEmpty(info.getNickname())) {
                name = info.getNickname();
            } else {
                name = info.getPhone();
            }
        }

        // Uri.encode percent-encodes the name, so spaces or non-ASCII characters in a nickname
        // cannot break the query string.
        return HELP_FEEDBACK + Uri.encode(name);
    }

    /**
     * Example: version 6.0 gives GUIDEBOOK_CAR +
     * "?version=6.0&business_id=258&fcity_id=<city>&flat=<lat>&flng=<lng>".
     */
    public static String getCar(Context context) {
        String url = GUIDEBOOK_CAR + "?version=" + Utils.getCurrentVersion(context);
        url = appendBusinessParams(url, 258);
        return url;
    }

    public static String getFliter(Context context) {
        String url = SGUIDEBOOK_FLIER + "?version=" + Utils.getCurrentVersion(context);
        url = appendBusinessParams(url, 260);
        return url;
    }

    public static String getFirstCar(Context context) {
        String url = GUIDEBOOK_FIRST_CAR + "?version=" + Utils.getCurrentVersion(context);
        url = appendBusinessParams(url, 276);
        return url;
    }


    /**
     * The URL must already hold a query string, because every parameter here is joined with "&",
     * never "?".
     */
    private static String appendBusinessParams(String url, int bizId) {
        String newUrl = url;
        newUrl = newUrl + "&business_id=" + bizId;
        // The city id comes from MisConfigStore and is added even when no coordinates can be
        // found.
        newUrl = newUrl + "&fcity_id=" + MisConfigStore.getInstance().getCityId();
        Address fromAddress = ExpressShareStore.getInstance().getFromAddress();

        // Without a pickup address, fall back to the last known location
        if (null == fromAddress) {
            com.didichuxing.bigdata.dp.locsdk.DIDILocation loc = LocationPerformer.getInstance().getLastLocation();
            if (loc != null) {
                newUrl = newUrl + "&flat=" + loc.getLatitude();
                newUrl = newUrl + "&flng=" + loc.getLongitude();
            }
        } else {
            newUrl = newUrl + "&flat=" + fromAddress.getLatitude();
            newUrl = newUrl + "&flng=" + fromAddress.getLongitude();
        }
        return newUrl;
    }

    /**
     * The guankong flag is "1" only when the new server-management preference is on; notice and
     * is_join are fixed values.
     */
    public static String getTaxiCar() {
        String isAssign = "0";
        if (Preferences.getInstance().isNewServerManageMent()) {
            isAssign = "1";
        }

        return GUIDEBOOK_TAXI_CAR + "?guankong=" + isAssign + "&notice=notice1&is_join=0";

    }

    /**
     * The token and phone are appended exactly as LoginFacade returns them, without URL encoding.
     */
    public static String getRefundUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://es.company.example/api/Bxrule/index")
                .append("?")
                .append("token")
                .append("=")
                .append(LoginFacade.getToken())
                .append("&")
                .append("phone")
                .append("=")
                .append(LoginFacade.getPhone());
        return sb.toString();
    }

    public static String getRentUrl() {
        return GUIDE_RENT;
    }

    /**
     * Returns the private passenger guide list address.
     */
    public static String getShijia() {
        return passengerGuiderListUrl;
    }

    public static String getSofa() {
        return GUIDE_SOFA;
    }
}
