/*
 * Callback contract a comment list uses to report a deleted or updated comment at its rendered
 * position, and a click on a comment's author.
 */
package com.didi.theonebts.minecraft.feed.callback;

import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;

public interface CommentListener {
    void onCommentDeleted(int renderedPosition, McCommentInfo info);

    void onCommentUpdated(int renderedPosition, McCommentInfo info);

    void onCommentAuthorClicked(McCommentInfo info, McAuthor author);
}
