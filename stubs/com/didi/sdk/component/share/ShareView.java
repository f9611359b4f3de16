/*
 * Stand-in for the maker's share panel component (com.didi.sdk.component.share.ShareView): only its
 * share model, the title, text, link and picture of one share. The panel itself is not in this
 * build; ShareUtil hands the model to the system share sheet.
 */
package com.didi.sdk.component.share;

import android.graphics.Bitmap;

public class ShareView {

    public static class ShareModel {
        public String title;
        public String content;
        public String url;
        public Bitmap bitmap;
    }
}
