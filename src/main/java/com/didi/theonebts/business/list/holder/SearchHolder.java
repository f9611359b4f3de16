/*
 * Displays a searching row made of a scan animation widget and a text view that shows rich info.
 * Binding only sets the text from the TagItem. The animation is driven separately through
 * startAnim and stopAnim, and its images and the text can also be pushed in later through
 * setImages and setRichInfo without a rebind.
 */
package com.didi.theonebts.business.list.holder;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.TagItem;
import com.didi.theonebts.business.list.widget.BtsScanAnimWidget;
import com.didi.theonebts.business.list.widget.BtsTranslateTextView;

import java.util.Map;

public class SearchHolder extends BaseViewHolder {

    private BtsScanAnimWidget scanWidget;

    private BtsTranslateTextView translateText;


    public SearchHolder(ViewGroup parent) {
        super(parent, R.layout.bts_search_item_view);

        scanWidget = (BtsScanAnimWidget) itemView.findViewById(R.id.bts_search_img);
        translateText = (BtsTranslateTextView) itemView.findViewById(R.id.bts_search_text);
    }

    @Override
    protected void onBind(ListItem data) {
        bindSearch((TagItem) data);
    }

    /**
     * Not called from onBind; whoever owns the holder must start and stop the scan animation.
     */
    public void startAnim() {
        scanWidget.start();
    }

    public void stopAnim() {
        scanWidget.stop();
    }

    protected void bindSearch(TagItem data) {
        translateText.setRichInfo(data.richInfo);
    }

    public void setImages(Map<String, Bitmap> images) {
        scanWidget.setImages(images);
    }

    /**
     * Overwrites the text set by bindSearch until the next bind.
     */
    public void setRichInfo(BtsRichInfo richInfo) {
        translateText.setRichInfo(richInfo);
    }
}
