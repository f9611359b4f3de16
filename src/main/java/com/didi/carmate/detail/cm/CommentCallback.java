package com.didi.carmate.detail.cm;

/**
 * 详情页评价面板的事件回调(用于埋点); 各页只实现自己用到的.
 */
public interface CommentCallback {

    default void onCommentStart(String orderId) {
    }

    default void onCommentEnd(String orderId) {
    }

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

    default void submitComment(String orderId, int impression, String content) {
    }

    default void loadComment(String orderId) {
    }

    default void refreshComment(String orderId) {
    }

    default void onFollowTypeSelect(String orderId, int followType) {
    }

    default void onContactClick(String tel) {
    }

    default void onTitleClick(String orderId) {
    }

    default void onOptionSelect(String orderId, int score) {
    }
}
