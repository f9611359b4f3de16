package com.didi.carmate.detail.cm;

/**
 * 详情页评价面板的事件回调(用于埋点).
 */
public interface CommentCallback {

    void onCommentStart(String orderId);

    void onCommentEnd(String orderId);

    void onCommentPosted(String orderId, int score);

    void onCommentResult(String orderId, int score, String err);

    void onCommentExposed(String orderId);

    void onCommentClicked(String orderId);

    void onCommentScoreChanged(String orderId, int score);

    void onCommentCancelled(String orderId);
}
