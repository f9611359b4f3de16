/*
 * Stand-in for the maker's nation SDK component: the country settings a build registers through
 * ServiceProvider(INationTypeComponent.class).
 */
package com.didi.sdk.nation;

public interface INationTypeComponent {

    boolean isNationZh();

    boolean isNationPT();

    String getMapTypeString();

    int getMapTypeInt();

    String getLocSDKAppId();

    String getOriginID();

    String getTimeZonID();

    String getTimeZonDisplayName();

    int getTimeZoneUtcOffset();

    String getOmegaSDKUploadHost();

    boolean getIsSwitchUseHttps();
}
