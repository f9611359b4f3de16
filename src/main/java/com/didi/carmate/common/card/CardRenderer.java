/*
 * Service interface for a card: createView builds the view, bindView fills it from JSON data for a
 * list position, and setCallback supplies the DataCallback that gets its results.
 */
package com.didi.carmate.common.card;

import android.content.Context;
import android.view.View;

import com.didi.galrotra.framework.service.BtsService;

import org.json.JSONObject;

public interface CardRenderer extends BtsService {

    View createView(Context context);

    void bindView(View view, JSONObject data, int position);

    void setCallback(DataCallback callback);
}
