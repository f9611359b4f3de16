/*
 * Describes a Hummer page to open. Beyond the inherited NavPage fields, it adds the owning app id,
 * a remote bundle URL and version, a default local bundle path, a timeout for the remote request,
 * and test and debug flags. toString prints all of these together with the inherited id, url,
 * animated, closeSelf and params.
 */
package com.valrelin.hummer.bean;

import com.didi.hummer.adapter.navigator.NavPage;

public class MFEMaitNavPage extends NavPage {

    public String maitAppId; //业务方

    public String maitUrl; //当前动态化版本的url

    public String version;

    public String assetsPath; //默认bundle路径

    public boolean isTestPage;

    public boolean debug;


    /**
     * Stays 2000 unless the caller sets it.
     */
    public long remoteRequestMaxTimeOut = 2000L;

    @Override
    public String toString() {
        return "MFEMaitNavPage{" +
                "maitAppId='" + maitAppId + '\'' +
                ", maitUrl='" + maitUrl + '\'' +
                ", version='" + version + '\'' +
                ", assetsPath='" + assetsPath + '\'' +
                ", isTestPage=" + isTestPage +
                ", debug=" + debug +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", animated=" + animated +
                ", closeSelf=" + closeSelf +
                ", params=" + params +
                ", remoteRequestMaxTimeOut=" + remoteRequestMaxTimeOut +
                '}';
    }
}
