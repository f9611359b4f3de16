/*
 * Stand-in for the public-service SDK's operation button with a red ring: a plain image view; the
 * SDK's served operation assets are not fetched.
 */
package com.didichuxing.publicservice.resourcecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AssetRedRingView extends ImageView {

    public AssetRedRingView(Context context) {
        super(context);
    }

    public AssetRedRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetRedRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
