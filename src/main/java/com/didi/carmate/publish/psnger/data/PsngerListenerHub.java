/*
 * A process-wide singleton list of passenger models. register adds a model once, compared by
 * equals, and clear drops all of them. Models stay referenced until clear.
 */
package com.didi.carmate.publish.psnger.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger models of the publish pages that show.
 */
public final class PsngerListenerHub {

    private static final PsngerListenerHub INSTANCE = new PsngerListenerHub();

    private final List<PsngerModel> models = new ArrayList<>();

    private PsngerListenerHub() {
    }

    public static PsngerListenerHub getInstance() {
        return INSTANCE;
    }

    public void register(PsngerModel model) {
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    public void clear() {
        models.clear();
    }
}
