/*
 * Callback contract that receives the whole loaded list of McKbEightType entries in one call, with
 * no error path.
 */
package com.didi.theonebts.minecraft.produce.store.callback;

import com.didi.theonebts.minecraft.produce.model.McKbEightType;

import java.util.List;

/**
 * 分类的callback
 */
public interface KbEightTypeCallback {

    void onKbEightTypesLoaded(List<McKbEightType> typeList);

}
