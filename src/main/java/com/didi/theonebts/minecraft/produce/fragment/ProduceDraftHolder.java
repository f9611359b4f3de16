/*
 * Keeps one process-wide draft of the comment being written. Fragments read the rating from it and
 * write the text and pictures into it through getInstance().getDraft().
 */
package com.didi.theonebts.minecraft.produce.fragment;

import android.content.Context;

import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;

public class ProduceDraftHolder {

    private static volatile ProduceDraftHolder instance;
    private Context context;
    /**
     * It starts as an empty draft, so getDraft is non-null until setDraft is given null.
     */
    private McKbProduceDraft draft = new McKbProduceDraft();

    private ProduceDraftHolder(Context context) {
        this.context = context;
    }


    /**
     * 获取单例对象
     */
    public static ProduceDraftHolder getInstance(Context context) {
        // Double-checked locking on the volatile field builds the holder at most once. The first
        // caller's context is the one stored.
        if (instance == null) {
            synchronized (ProduceDraftHolder.class) {
                if (instance == null) {
                    instance = new ProduceDraftHolder(context);
                }
            }
        }
        return instance;
    }


    public McKbProduceDraft getDraft() {
        return draft;
    }

    public void setDraft(McKbProduceDraft draft) {
        this.draft = draft;
    }
}
