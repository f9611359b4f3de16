/*
 * Stand-in for the navigation SDK's user info (com.didi.common.navigation.data.NaviUserInfo): who
 * drives, plain data.
 */
package com.didi.common.navigation.data;

public class NaviUserInfo {
    public long uid;
    public String token;
    public String phone;
    public String extraInfo;
}
