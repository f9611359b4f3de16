package com.didi.theonebts.minecraft.feed.store.callback;

import com.didi.theonebts.minecraft.common.model.McRelation;

/**
 * Receives either a loaded McRelation or an error number with its message.
 */
public interface RelationCallback {

    void onRelationLoaded(McRelation relation);

    void onError(int errorNo, String msg);
}
