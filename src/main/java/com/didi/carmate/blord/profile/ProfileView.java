package com.didi.carmate.blord.profile;

import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
import com.didi.carmate.blord.profile.model.BtsBlordProfileItem;

import java.util.List;

/**
 * 首页的显示的视图回调
 */

public interface ProfileView {
    /**
     * 显示首页头像等顶部的信息
     */
    void showProfile(BtsBlordProfileData.HeadInfo headInfo);

    /**
     * 显示首页数列表
     */
    void showHeadItems(List<BtsBlordProfileItem> items);

    /**
     * 显示引导
     */
    void showGuide(int[] loc);

    /**
     * 行程钱包列表
     */
    void showHeadList(List<BtsBlordProfileData.ShortMessage> list);

    /**
     * 网络异常
     */
    void onNetError();
}
