package com.didi.theonebts.business.profile.api;

import android.app.Activity;

/**
 * 个人资料服务: 资料未完善时拦截私信等操作.
 */
public interface ProfileService {

    /**
     * @return true 已拦截(已引导用户完善资料)
     */
    boolean intercept(Activity activity, boolean isDriver, int scene);
}
