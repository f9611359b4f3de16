package com.didi.carmate.list.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.LottieUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.carmate.list.ListResources;

import java.util.List;

/**
 * 列表页匹配header的匹配动效view
 */
public class BtsListVerticalMatchView extends ConstraintLayout {
    private TextView titleView;
    private LottieAnimationView matchAnimView;
    private BtsTranslateTextView subTitleView;

    /**
     * Each subtitle stays for 10000 ms before the next one shows.
     */
    private final long switchIntervalMs = 10000;// 10秒一次
    /**
     * The handler is tied to the looper of the thread that creates the view.
     */
    private Handler handler = new Handler();
    /**
     * The rotating subtitles and the index shown last, kept so rotation can resume on re-attach.
     */
    private List<String> switchingSubTitles;
    private int switchingIndex;

    public BtsListVerticalMatchView(Context context) {
        this(context, null);
    }

    public BtsListVerticalMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListVerticalMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_vertical_match_view, this);

        titleView = findViewById(ListResources.Ids.bts_vertical_match_title);
        subTitleView = findViewById(ListResources.Ids.bts_vertical_match_subtitle);
        matchAnimView = findViewById(ListResources.Ids.bts_vertical_match_anim);
        LottieUtils.loadAnimation(matchAnimView, "bts_matching_circle.json", 0);
    }

    public void setTitle(BtsRichInfo info) {
        if (titleView != null && info != null) {
            info.bindView(titleView);
        }
    }

    public void setSubTitle(final String subTitle) {
        // Any pending rotation is cancelled, so it cannot overwrite this fixed subtitle.
        stopSwitching();
        switchingSubTitles = null;
        if (subTitleView != null && subTitle != null) {
            subTitleView.setText(subTitle);
        }
    }

    public void setSubTitle(final List<String> subTitles) {
        if (subTitleView != null && !CollectionUtils.isEmpty(subTitles)) {
            showSubTitleAt(subTitles, 0);
        }
    }

    private void showSubTitleAt(final List<String> subTitles, final int index) {
        // Cancelling first keeps at most one switch pending. This clears every message on this
        // handler.
        stopSwitching();
        switchingSubTitles = subTitles;
        if (subTitleView == null || CollectionUtils.isEmpty(subTitles)) {
            return;
        }

        // A single subtitle is shown without scheduling anything.
        if (subTitles.size() == 1) {
            subTitleView.setText(subTitles.get(0));
            return;
        }

        // The index wraps after the last entry. With 3 subtitles the order is 0, 1, 2, 0, and so
        // on.
        final int currentIndex = index < subTitles.size() ? index : 0;
        subTitleView.setText(subTitles.get(currentIndex));
        switchingIndex = currentIndex;

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSubTitleAt(subTitles, currentIndex + 1);
                }
            }, switchIntervalMs);
        }
    }

    private void stopSwitching() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subtitle shown last stays as it is; the rotation goes on from the next one.
        if (handler != null && switchingSubTitles != null && switchingSubTitles.size() > 1) {
            stopSwitching();
            final List<String> subTitles = switchingSubTitles;
            final int nextIndex = switchingIndex + 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSubTitleAt(subTitles, nextIndex);
                }
            }, switchIntervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSwitching();
        super.onDetachedFromWindow();
    }

}
