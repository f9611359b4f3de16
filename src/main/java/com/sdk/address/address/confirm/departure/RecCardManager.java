/*
 * Process-wide singleton holding the card container, the click callback and a showing flag. show
 * counts as showing only once a container is set, and performCardClick passes the click to the
 * callback if there is one. dismiss clears all three, so setContainer and setCardCallback must be
 * called again before the next show.
 */
package com.sdk.address.address.confirm.departure;

import android.view.ViewGroup;

/**
 * 上车点确认页的推荐卡片：卡片由地图卡片管理（MapCardManager）按服务端数据生成，这里只记住放卡片的容器、
 * 点卡片时的回调和是否在显示
 */
public final class RecCardManager {

    /**
     * 点击推荐卡片
     */
    public interface CardCallback {
        void onCardClick();
    }

    private static final RecCardManager INSTANCE = new RecCardManager();
    private CardCallback cardCallback;
    private ViewGroup container;
    private boolean showing;

    private RecCardManager() {
    }

    public static RecCardManager getInstance() {
        return INSTANCE;
    }

    public void setCardCallback(CardCallback callback) {
        this.cardCallback = callback;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void show() {
        showing = container != null;
    }

    public boolean isShowing() {
        return showing;
    }

    /** 点了卡片 */
    public void performCardClick() {
        if (cardCallback != null) {
            cardCallback.onCardClick();
        }
    }

    public void dismiss() {
        showing = false;
        container = null;
        cardCallback = null;
    }
}
