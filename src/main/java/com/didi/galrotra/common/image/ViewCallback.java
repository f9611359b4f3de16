/*
 * Receives the view Glide animates when a loaded image appears.
 */
package com.didi.galrotra.common.image;

import android.view.View;

public interface ViewCallback {
    void apply(View view);
}
