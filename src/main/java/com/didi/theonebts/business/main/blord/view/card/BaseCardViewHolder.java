/*
 * A base for home cards that treats the holder's item view as the card root, wraps the page's
 * event handler as a CardListener and sends bindItem to the subclass's bindData. Subclasses share
 * cardView, cardListener, sizeListener and pageShown as their state.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.view.ViewGroup;

import com.didi.theonebts.business.main.blord.card.CornerStyles;
import com.didi.theonebts.business.main.blord.view.HomeEventHandler;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeBaseHolder;

/**
 * 首页卡片的基类：卡片根视图cardView，卡片事件回调cardListener（事件id同HomeEventHandler），
 * 子类在bindData中填充数据
 */
public abstract class BaseCardViewHolder extends BtsHomeBaseHolder {

    /**
     * 卡片事件回调，eventId同HomeEventHandler
     */
    public interface CardListener {
        void onEvent(int eventId, Object data);
    }

    /**
     * 卡片高度变化回调
     */
    public interface SizeListener {
        void onHeightChanged(int position, int height);
    }

    protected ViewGroup cardView;
    protected CardListener cardListener;
    protected SizeListener sizeListener;

    /**
     * 卡片展示是否已上报
     */
    protected boolean pageShown;

    public BaseCardViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        // The cast requires each card layout's root to be a ViewGroup; otherwise construction
        // throws ClassCastException.
        cardView = (ViewGroup) itemView;
    }

    /**
     * 页面回调同时作为卡片事件回调
     */
    @Override
    public void setBlordCardView(final HomeEventHandler callback) {
        super.setBlordCardView(callback);
        // A null handler leaves cardListener null, so subclasses must check it before firing
        // events.
        cardListener = callback == null ? null : new CardListener() {
            @Override
            public void onEvent(int eventId, Object data) {
                callback.handleEvent(eventId, data);
            }
        };
    }

    @Override
    protected void bindItem(BtsBaseItemModel model) {
        bindData(model);
    }

    protected abstract void bindData(BtsBaseItemModel model);

    @Override
    protected int[] getCornerDrawables() {
        // Every card uses the same corner drawables from CornerStyles.
        return CornerStyles.cornerDrawables;
    }
}
