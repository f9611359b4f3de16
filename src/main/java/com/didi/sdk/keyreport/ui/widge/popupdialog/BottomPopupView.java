/*
 * Full-window frame with a white vertical panel pinned to its bottom. setItemsData rebuilds the
 * panel from a DialogInfo: a title row whose close mark calls onClose, then one ItemView per
 * ItemShowInfo in group order. Each ItemView reports its ReportItem through onInnerItemClick, and
 * all of them are also kept by report type for callers. upAnimation and downAnimation slide the
 * panel in and out, with a listener for the end.
 */
package com.didi.sdk.keyreport.ui.widge.popupdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.unity.ReportItem;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 上报面板的内容：铺满窗口，底部一块面板列出配置里各组的事件（每项一个 ItemView，按上报类型取），
 * 标题右侧的关闭交给 DialogListener.onClose；面板滑入滑出
 */
public class BottomPopupView extends FrameLayout {

    /** 面板的样式：半屏面板选完事件后滑走 */
    public enum PopupType {
        POPUP_TYPE_HALF_SCREEN
    }

    /** 面板上的点击：选了一项、关闭 */
    public interface DialogListener {
        void onInnerItemClick(ReportItem reportItem);

        void onClose();
    }

    private final LinearLayout panel;
    private final Map<String, ItemView> itemViewMap = new LinkedHashMap<>();

    public BottomPopupView(Context context, PopupType popupType) {
        super(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** 按配置重建面板：标题、关闭，以及各组的事件 */
    public void setItemsData(DialogInfo dialogInfo, FixInfo fixInfo, final DialogListener listener) {
        // Clearing both the views and the map first lets this be called again with new data and
        // leaves no old items behind.
        panel.removeAllViews();
        itemViewMap.clear();
        LinearLayout titleBar = new LinearLayout(getContext());
        TextView title = new TextView(getContext());
        title.setText(dialogInfo.report_dialog_title);
        // Weight 1 makes the title take the spare width, which pushes the close mark to the right
        // end.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        titleBar.addView(close);
        panel.addView(titleBar);
        for (LinkedHashSet<ItemShowInfo> group : dialogInfo.groups.values()) {
            for (ItemShowInfo showInfo : group) {
                // Items start without a map position. The ReportItem becomes the view's tag and is
                // read back on click.
                final ItemView item = new ItemView(getContext(), new ReportItem(showInfo, null));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInnerItemClick((ReportItem) item.getTag());
                    }
                });
                // Keys are report types in insertion order. A type that appears in two groups gets
                // two views, but the map keeps only the later one.
                itemViewMap.put(showInfo.report_type, item);
                panel.addView(item);
            }
        }
    }

    /** 各事件的项，以上报类型为键 */
    public Map<String, ItemView> getItemViewMap() {
        return itemViewMap;
    }

    /** 面板从底部滑入 */
    public void upAnimation(Animation.AnimationListener listener) {
        slide(1, 0, listener);
    }

    /** 面板滑出到底部 */
    public void downAnimation(Animation.AnimationListener listener) {
        slide(0, 1, listener);
    }

    /** 面板滑入后整块露出：比窗口高时从顶部起显示 */
    public void checkBottomMsgShowPostion() {
        // Only when the panel is taller than this view is its translationY set, to the difference:
        // heights 800 and 1000 give -200.
        if (panel.getHeight() > getHeight()) {
            panel.setTranslationY(getHeight() - panel.getHeight());
        }
    }

    private void slide(float from, float to, Animation.AnimationListener listener) {
        // Y is measured in panel heights: 1 is one full height below its laid-out place and 0 is
        // that place. Fill-after keeps the end position once the 250 ms run is over.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        panel.startAnimation(animation);
    }
}
