package com.didi.carmate.publish.widget.pubarea;

import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;

import java.util.List;

/**
 * Which rows the publish area shows, in order, and the look of each.
 */
public final class PubAreaConfig {

    private PubAreaConfig() {
    }

    public interface Callback {
        List<Integer> getViewIds();

        PubItemModel getItemModel(int viewId);
    }
}
