package com.didi.carmate.common.safe.center.common;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;

/**
 * 页面上的安全球（盾牌）：由 BtsSafeBallController 驱动，点击等操作通过 GuardListener 交回控制器。
 * The ball views (BtsBaseSafeBallView) speak the older names (render, onActive/onInactive,
 * onIconClick, onFrameShow ...); the default methods here pass them on to the controller's names.
 */
public interface SafeBallCallback {

    /**
     * What the user does on the ball, and what the ball shows.
     */
    interface GuardListener {
        void onBallIconClick();

        void onBallIconLongClick();

        /**
         * A frame of the ball model is drawn; fromCache is true for a frame drawn again from data
         * shown before.
         */
        void onFrameRender(int frameType, BtsSafeCenterBallModel.Frame frame, boolean fromCache);

        void onShieldTypeChanged(int shieldType);

        /**
         * 点击安全球上的按钮
         */
        void onActionClick(BtsUserAction action);

        /**
         * 刷新安全球（及展开着的面板）数据
         */
        void refreshAll();

        default void onIconClick() {
            onBallIconClick();
        }

        /**
         * 点击盾牌旁的文案，同点击盾牌
         */
        default void onTextClick() {
            onBallIconClick();
        }

        default void onFrameShow(int frameIndex, BtsSafeCenterBallModel.Frame frame, boolean isDefaultData) {
            onFrameRender(frameIndex, frame, isDefaultData);
        }

        /**
         * 点击气泡内容，同点击盾牌
         */
        default void onContentClick() {
            onBallIconClick();
        }

        /**
         * 气泡内选了一个时间间隔（随后还会回调 onContentClick）
         */
        default void onIntervalSelected(int interval) {
        }

        default void onContentClose() {
        }

        default void onUserAction(BtsUserAction action) {
            onActionClick(action);
        }
    }

    void setOnGuardListener(GuardListener listener);

    /**
     * 展示安全球数据（多帧轮播）
     */
    void render(BtsSafeCenterBallModel model);

    default void renderModel(BtsSafeCenterBallModel model) {
        render(model);
    }

    /**
     * 危险事件计时标题，null 时恢复帧自己的标题
     */
    void updateTitle(BtsRichInfo title, BtsDangerInfo dangerInfo);

    /**
     * 盾牌动画图标，可能为 null
     */
    LottieAnimationView getIconView();

    int getVisibility();

    /**
     * 页面可见：继续动画和帧计时
     */
    void onActive();

    /**
     * 页面不可见：暂停动画和帧计时
     */
    void onInactive();

    /**
     * 来电：停掉帧计时
     */
    void onCallInPhone();

    default void resume() {
        onActive();
    }

    default void pause() {
        onInactive();
    }

    default void destroy() {
    }
}
