/*
 * Holds the matching-in-progress cell, which has a scan animation widget and a text line. Binding
 * only sets the text from the tag item's rich info. The caller starts and stops the animation,
 * supplies its images, and can replace the text through setRichInfo without rebinding.
 */
package com.didi.theonebts.business.list.holder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.TagItem;
import com.didi.theonebts.business.list.widget.BtsScanAnimWidget;
import com.didi.theonebts.business.list.widget.BtsTranslateTextView;

import java.util.Map;

/**
 * 匹配中 Scan holder
 */
public class ScanSearchHolder extends OriginHolder<TagItem, Void>{
    /**
     * Both views are found in field initializers, which run after the superclass constructor has
     * set itemView.
     */
    private BtsScanAnimWidget scanAnimWidget = (BtsScanAnimWidget) itemView.findViewById(R.id.bts_search_img);
    private BtsTranslateTextView translateTextView = (BtsTranslateTextView) itemView.findViewById(R.id.bts_search_text);

    public ScanSearchHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    public void startScan() {
        scanAnimWidget.start();
    }

    public void stopScan() {
        scanAnimWidget.stop();
    }

    @Override
    public void bindView(@Nullable TagItem data, View view) {
        // A null item leaves the current text in place.
        if (data != null) {
            translateTextView.setRichInfo(data.richInfo);
        }
    }

    public void setImages(Map<String, Bitmap> images) {
        scanAnimWidget.setImages(images);
    }

    public void setRichInfo(BtsRichInfo richInfo) {
        translateTextView.setRichInfo(richInfo);
    }
}
