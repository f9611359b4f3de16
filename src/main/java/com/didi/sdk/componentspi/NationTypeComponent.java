/*
 * Answers true for isNationZh and false for isNationPT, reports the SOSO map type and passenger
 * location app id, and reads time zone id, short name and offset from the JVM default zone.
 */
package com.didi.sdk.componentspi;

import com.didi.sdk.nation.INationTypeComponent;
import com.didi.sdk.nation.NationTypeUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Date;
import java.util.TimeZone;

@ServiceProvider(INationTypeComponent.class)
public class NationTypeComponent implements INationTypeComponent {
    @Override
    public boolean isNationZh() {
        return true;
    }
    @Override
    public boolean isNationPT() {
        return false;
    }
    @Override
    public String getMapTypeString() {
        return NationTypeUtil.MapType.MAPTYPE_SOSO.getMapTypeString();
    }
    @Override
    public int getMapTypeInt() {
        return NationTypeUtil.MapType.MAPTYPE_SOSO.getMapTypeInt();
    }
    @Override
    public String getLocSDKAppId() {
        return NationTypeUtil.LocAppid.PASSENGER.getAppid();
    }
    @Override
    public String getOriginID() {
        return "1";
    }
    @Override
    public String getTimeZonID() {
        return TimeZone.getDefault().getID();
    }
    @Override
    public String getTimeZonDisplayName() {
        // Passing false requests the standard-time name even while daylight time is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT );
    }
    @Override
    public int getTimeZoneUtcOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // The raw offset is in milliseconds; dividing by 60000 gives minutes, e.g. 28,800,000
            // ms becomes 480, and a zone currently in daylight time gains 60 more.
            int offset = timeZone.getRawOffset() / ( 1000 * 60 );
            if (timeZone.inDaylightTime(new Date())){
                offset += 60;
            }
            return offset;
        }
        return -1;
    }
    @Override
    public String getOmegaSDKUploadHost() {
        return "";
    }
    @Override
    public boolean getIsSwitchUseHttps() {
        return false;
    }
}
