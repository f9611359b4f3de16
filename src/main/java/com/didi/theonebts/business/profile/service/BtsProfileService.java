package com.didi.theonebts.business.profile.service;

import android.app.Activity;

/**
 * The profile module's service for other pages: whether the user must still log in with WeChat
 * before going on (and, when asked, that login is started).
 */
public interface BtsProfileService {

    boolean needWechatLogin(Activity activity, boolean startLogin, int scene);
}
