package com.didi.carmate.common.richinfo;

import android.view.View;

/**
 * Takes a click on a bean of a {@link BtsRichInfo} that carries a link (its link_url).
 */
public interface SpanClickListener {

    void spanClicked(View v, String url);
}
