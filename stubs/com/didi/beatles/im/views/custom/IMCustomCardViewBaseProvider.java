/*
 * Stand-in for the IM SDK's custom message card provider base (com.didi.beatles.im.views.custom.IMCustomCardViewBaseProvider):
 * a business registers a subclass by class name (IMBusinessConfig.registCradViewProvider); the chat screens ask it
 * for the view of a card type and hand it the card's JSON.
 */
package com.didi.beatles.im.views.custom;

import android.content.Context;
import android.view.View;

public abstract class IMCustomCardViewBaseProvider {

    /** The view of a card type, or null when the type is not the business's. */
    public abstract View getView(Context context, View convertView, int type);

    /** Shows a card's JSON in its view. */
    public abstract void bindData(int type, View cardView, String model);
}
