/*
 * Immutable set of user and app fields, copied from a Builder when the object is constructed. Each
 * field stays null unless its builder setter was called. The builder's setters return the builder,
 * so calls chain. build() can be called again and again, each time producing a separate FixInfo
 * from the builder's current values. Later setter calls therefore never change a FixInfo that was
 * already built.
 */
package com.didi.sdk.keyreport.reportparameter.input;

/**
 * 上报时不变的用户与应用信息，由 Builder 构造
 */
public class FixInfo {
    private final String appver;
    private final String sdkver;
    private final String imei;
    private final String nickname;
    private final String phonenum;
    private final String userid;
    /**
     * CommonUtil.isDriverClient compares this with Constant.USER_TYPE_DRIVER to choose driver or
     * passenger behaviour. Any other value, or null, means passenger.
     */
    private final String usertype;
    private final String subUserType;
    private final String requesterType;
    private final String productid;
    private final String accKey;
    private final String productname;
    private final String forcecityid;
    /**
     * Key under which the reporting experiment is looked up. A null or empty key makes
     * CommonUtil.isApolloReady false without asking Apollo.
     */
    private final String apolloKey;

    /**
     * The constructor is public, so a FixInfo can also be made from a Builder directly. It reads
     * the builder's fields only at this moment.
     */
    public FixInfo(Builder builder) {
        appver = builder.appver;
        sdkver = builder.sdkver;
        imei = builder.imei;
        nickname = builder.nickname;
        phonenum = builder.phonenum;
        userid = builder.userid;
        usertype = builder.usertype;
        subUserType = builder.subUserType;
        requesterType = builder.requesterType;
        productid = builder.productid;
        accKey = builder.accKey;
        productname = builder.productname;
        forcecityid = builder.forcecityid;
        apolloKey = builder.apolloKey;
    }

    public String getAppver() {
        return appver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getImei() {
        return imei;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getSubUserType() {
        return subUserType;
    }

    public String getRequesterType() {
        return requesterType;
    }

    public String getProductid() {
        return productid;
    }

    public String getAccKey() {
        return accKey;
    }

    public String getProductname() {
        return productname;
    }

    public String getForcecityid() {
        return forcecityid;
    }

    public String getApolloKey() {
        return apolloKey;
    }

    /**
     * Fluent builder. Setters accept null and overwrite any earlier value, so the last call for a
     * field wins.
     */
    public static class Builder {
        private String appver;
        private String sdkver;
        private String imei;
        private String nickname;
        private String phonenum;
        private String userid;
        private String usertype;
        private String subUserType;
        private String requesterType;
        private String productid;
        private String accKey;
        private String productname;
        private String forcecityid;
        private String apolloKey;

        public Builder appver(String v) {
            appver = v;
            return this;
        }

        public Builder sdkver(String v) {
            sdkver = v;
            return this;
        }

        public Builder imei(String v) {
            imei = v;
            return this;
        }

        public Builder nickname(String v) {
            nickname = v;
            return this;
        }

        public Builder phonenum(String v) {
            phonenum = v;
            return this;
        }

        public Builder userid(String v) {
            userid = v;
            return this;
        }

        public Builder usertype(String v) {
            usertype = v;
            return this;
        }

        public Builder subUserType(String v) {
            subUserType = v;
            return this;
        }

        public Builder requesterType(String v) {
            requesterType = v;
            return this;
        }

        public Builder productid(String v) {
            productid = v;
            return this;
        }

        public Builder accKey(String v) {
            accKey = v;
            return this;
        }

        public Builder productname(String v) {
            productname = v;
            return this;
        }

        public Builder forcecityid(String v) {
            forcecityid = v;
            return this;
        }

        public Builder apolloKey(String v) {
            apolloKey = v;
            return this;
        }

        /**
         * Each call snapshots the current values into a new object, so the builder may be changed
         * and reused afterwards.
         */
        public FixInfo build() {
            return new FixInfo(this);
        }
    }
}
