/*
 * Callback contract that receives a loaded McKbProduceDraft, or onEmpty when no draft is
 * delivered, with no error path.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;

/**
 * 草稿回调
 */
public interface ProduceDraftCallback {

    void onDraftLoaded(McKbProduceDraft draft);

    void onEmpty();

}
