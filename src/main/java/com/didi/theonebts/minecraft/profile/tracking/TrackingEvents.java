package com.didi.theonebts.minecraft.profile.tracking;

/**
 * Profile事件Omega事件名
 */
public interface TrackingEvents {
    /**
     * 进入个人主页
     */
    String PROFILE_SWITCH_EVENT = "beat_mcf_profile_sw";

    /**
     * 点击头像
     */
    String PROFILE_HEAD_CLICK_EVENT = "beat_mcf_profile_head_ck";

    /**
     * 点击主页返回
     */
    String PROFILE_BACK_CLICK_EVENT = "beat_mcf_profile_back_ck";

    /**
     * 点击去发布
     */
    String RELEASE_CLICK_EVENT = "beat_mcf_release_ck";

    /**
     * 点击重新加载
     */
    String PROFILE_RELOAD_CLICK_EVENT = "beat_mcf_profile_reload_ck";

    /**
     * 点击Feed更多
     */
    String FEED_MORE_CLICK_EVENT = "beat_mcf_profile_feed_more_ck";

    /**
     * 点击“删除内容”
     */
    String FEED_DELETE_CLICK_EVENT = "beat_mcf_profile_feed_del_ck";

    /**
     * 点击“修改内容”
     */
    String FEED_MODIFY_CLICK_EVENT = "bead_mcf_profile_feed_modify_ck";

    /**
     * 点击“取消”
     */
    String FEED_CANCEL_CLICK_EVENT = "beat_mcf_profile_feed_cancle_ck";

    /**
     * 删除内容-勾选checkbox
     */
    String FEED_DELETE_CHECK_CLICK_EVENT = "beat_mcf_profile_feed_del_check_ck";

    /**
     * 删除内容-取消checkbox
     */
    String FEED_DELETE_CANCEL_CLICK_EVENT = "beat_mcf_profile_feed_del_cancle_ck";

}
