/*
 * Footer marker for a comment list; isCommentType returns false so it is not handled as a real
 * comment.
 */
package com.didi.theonebts.minecraft.feed.model;

import com.didi.theonebts.minecraft.common.footer.NoMoreType;

public class McCommentNoMoreInfo extends McCommentInfo implements NoMoreType {
    @Override
    public boolean isCommentType() {
        return false;
    }
}
