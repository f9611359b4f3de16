/*
 * Declares comment-panel tracking events as default methods with empty bodies, so an implementer
 * overrides only the events its page uses and any other call does nothing. The groups marked by
 * the section comments are not linked to each other: a call reaches an implementation only through
 * the exact method that implementation overrides.
 */
package com.didi.carmate.detail.cm;

/**
 * 详情页评价面板的事件回调(用于埋点); 各页只实现自己用到的.
 */
public interface CommentCallback {

    default void onCommentStart(String orderId) {
    }

    default void onCommentEnd(String orderId) {
    }

    /**
     * score and the other int arguments in this interface are passed through unchecked; their
     * ranges are set by the caller.
     */
    default void onCommentPosted(String orderId, int score) {
    }

    default void onCommentResult(String orderId, int score, String err) {
    }

    default void onCommentExposed(String orderId) {
    }

    default void onCommentClicked(String orderId) {
    }

    default void onCommentScoreChanged(String orderId, int score) {
    }

    default void onCommentCancelled(String orderId) {
    }

    // 乘客页的评价面板事件

    default void onCommentShow(String orderId) {
    }

    default void onCommentHide(String orderId) {
    }

    default void onImpressionSelect(String orderId, int impression) {
    }

    /**
     * Like the rest, submitComment, loadComment and refreshComment do nothing by default, so
     * nothing is sent or loaded unless an implementation does it.
     */
    default void submitComment(String orderId, int impression, String content) {
    }

    default void loadComment(String orderId) {
    }

    default void refreshComment(String orderId) {
    }

    default void onFollowTypeSelect(String orderId, int followType) {
    }

    /**
     * Takes a phone number string, not an order id like the methods around it.
     */
    default void onContactClick(String tel) {
    }

    default void onTitleClick(String orderId) {
    }

    default void onOptionSelect(String orderId, int score) {
    }

    // 车主半屏的评价卡片事件

    default void onTitleRightClick(String orderId) {
    }

    default void onOptionShow(String orderId) {
    }

    default void onOrderDetailClick(String orderId) {
    }

    default void onPanelShow(String orderId) {
    }

    default void onPanelClose(String orderId) {
    }

    default void onLevelSelect(String orderId, int level) {
    }

    default void onSubmit(String orderId, int level, String content) {
    }

    // 车主满载后态的评价卡片事件

    default void traceTitleRightClick(String orderId) {
    }

    default void traceOptionSelect(String orderId, int index) {
    }

    default void traceOrderDetailClick(String orderId) {
    }

    default void traceCommentShown(String orderId) {
    }

    default void traceResultShown(String orderId) {
    }

    default void traceCancel(String orderId, int index) {
    }

    default void traceAction(String orderId, int index, String label) {
    }

    // 顺路车主详情的评价卡片事件

    default void onCommentShown(String orderId) {
    }

    default void onResultShown(String orderId) {
    }

    default void onCommentCancel(String orderId, int type) {
    }

    default void onCommentAction(String orderId, int type, String msg) {
    }
}
