/*
 * Describes one paged request that serves several contact lists: the transient type chosen at
 * construction decides both the page size and which IBtsSocialService method getServiceName names.
 * The constructor also stamps timeStamp with the current time, so each instance carries its
 * creation time. The paging fields keep their defaults until a caller sets them.
 */
package com.didi.theonebts.business.social.request;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;

public class BtsSocialCommonRequest implements ServiceSpec<IBtsSocialService> {
    @ParamName("lastUserFollowTime")
    public long lastUserFollowTime;
    @ParamName("refreshType")
    public int refreshType;
    @ParamName("count")
    public int count = 20;
    @ParamName("dataFilter")
    public int filter = 0;
    @ParamName("rolesFilter")
    public int rolesFilter = 0;
    @ParamName("lastuid")
    public String lastuid = "0";
    @ParamName("start")
    public int start = 0;
    @ParamName("isGetCount")
    public int isGetCount = 0;
    public transient int type;
    @ParamName("timeStamp")
    public long timeStamp;

    public BtsSocialCommonRequest(int type) {
        this.type = type;
        // Types 0 and 10, the two contacts-data calls, get 50 items per page and every other type
        // gets 20; this replaces the field initializer's value of 20.
        if (type == 0 || type == 10) {
            this.count = 50;
        } else {
            this.count = 20;
        }
        this.timeStamp = System.currentTimeMillis();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getServiceName() {
        switch (this.type) {
            case 0:
                return "getContactsDataV2";
            case 1:
                return "getSocialFollowedMeList";
            case 2:
                return "getSocialMatchList";
            case 3:
                return "getSocialPhoneContactsList";
            case 10:
                return "getContactsData";
            // An unknown type yields an empty service name rather than an exception.
            default:
                return "";
        }
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
