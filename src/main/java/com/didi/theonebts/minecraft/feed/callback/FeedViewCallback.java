/*
 * Callback contract from feed views to their host. It covers image load and update results at a
 * rendered position; clicks on authors, topics and cards; a message to show; the loading, empty
 * and error states; and requests to refresh, load more, scroll to top, share and retry.
 */
package com.didi.theonebts.minecraft.feed.callback;

import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McLocation;
import com.didi.theonebts.minecraft.common.model.McTopic;

import java.util.List;

public interface FeedViewCallback {

    void onImagesLoaded(int renderedPosition, List<McImg> images);
    void onImagesUpdated(int renderedPosition, McImg image, List<McImg> images);
    void onAuthorClicked(McAuthor info);
    void onTopicClicked(McTopic topic);
    void onCardClicked(McLocation location);
    void showMessage(String message);

    void showLoading();
    void hideLoading();
    void showEmpty();
    void showError();

    void onRefresh();
    void onLoadMore();
    void onScrollTop();
    void onShare();

    void onRetry();
}
