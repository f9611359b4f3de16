/*
 * Process-wide singleton that keeps the current profile in memory and persists it through
 * BaseStore under one key. Writes update memory and storage together. Reads hit storage only while
 * the in-memory copy is null, which is the case after the process starts or after clearUserInfo.
 */
package com.didi.usercenter.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.util.ParcelableUtil;
import com.didi.usercenter.entity.UserInfo;

public class UserCenterStore extends BaseStore {
    /**
     * Volatile so the double-checked locking in getIns never hands out a partly built instance.
     */
    private static volatile UserCenterStore instance;
    private UserInfo userInfo;

    private static String userInfoKey = "UserInfo";

    UserCenterStore() {
        super("com.didi.sdk.login.c.j");
    }

    public static UserCenterStore getIns() {
        if (instance == null) {
            synchronized (UserCenterStore.class) {
                if (instance == null) {
                    instance = new UserCenterStore();
                }
            }
        }
        return instance;
    }

    public void setUserInfo(Context context, UserInfo userInfo) {
        this.userInfo = userInfo;
        putAndSave(context, userInfoKey, userInfo);
    }

    /**
     * A failed load is only printed and null is returned, so the next call tries storage again. A
     * byte[] value is unmarshalled with UserInfo.CREATOR.
     */
    public UserInfo getUserInfo(Context context) {
        if (userInfo == null) {
            try {
                Object userInfoObj = getInner(context, userInfoKey);
                // stored value may be a marshalled parcel or the object itself
                userInfo = userInfoObj instanceof byte[] ? ParcelableUtil.unmarshall((byte[]) userInfoObj, UserInfo.CREATOR) : (UserInfo) userInfoObj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
    /**
     * Dropping the memory copy first means a later getUserInfo falls back to whatever the store
     * then holds for userInfoKey.
     */
    public void clearUserInfo(Context context){
        userInfo = null;
        clearAll(userInfoKey);
    }
}
