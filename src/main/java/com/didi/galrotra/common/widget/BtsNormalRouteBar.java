/*
 * Shows one route row: a time line with a strip of tags, then the start and end addresses, each
 * with an optional left icon and a business line below it. The constructor inflates
 * bts_normal_route_bar_layout into the bar and caches the child views. Each setter writes to one
 * cached child and does nothing if that child was not found. setTimeTags rebuilds the tag strip on
 * every call, turning each tag that has a message into a small grey TextView.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.utils.ViewUtils2;

import java.util.List;
import com.didi.carmate.common.widget.BtsSingleLineLayout;

public class BtsNormalRouteBar extends LinearLayout {

    @Nullable
    private TextView timeView;
    @Nullable
    private TextView startAddrView;
    @Nullable
    private TextView endAddrView;

    @Nullable
    private BtsSingleLineLayout timeTagContainer;

    @Nullable
    private TextView startBizView;
    @Nullable
    private TextView endBizView;

    public BtsNormalRouteBar(Context context) {
        this(context, null);
    }

    public BtsNormalRouteBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNormalRouteBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Inflating with this bar as root attaches the layout's views directly under it, so
        // findChildViews can find them by id straight away.
        inflate(context, R.layout.bts_normal_route_bar_layout, this);
        findChildViews();
    }

    /**
     * This runs only when the bar itself is inflated from XML. The constructor already looks up the
     * children, so the bar also works when built in code; the setters still check for null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildViews();
    }

    /**
     * Any id missing from the inflated layout leaves its field null, which every setter checks
     * before use.
     */
    private void findChildViews() {
        timeView = (TextView) findViewById(R.id.time_tv);
        startAddrView = (TextView) findViewById(R.id.start_tv);
        endAddrView = (TextView) findViewById(R.id.end_tv);
        timeTagContainer = (BtsSingleLineLayout) findViewById(R.id.time_tag_container);
        startBizView = (TextView) findViewById(R.id.start_business_tv);
        endBizView = (TextView) findViewById(R.id.end_business_tv);
    }

    public void setTime(CharSequence time) {
        if (timeView != null) {
            timeView.setText(time);
        }
    }

    public void setStartAddr(CharSequence startAddr) {
        if (startAddrView != null) {
            startAddrView.setText(startAddr);
        }
    }

    public void setStartLeftIcon(int resId) {
        if (startAddrView != null) {
            // Passing 0 for the other three sides leaves only a left drawable, and a resId of 0
            // clears the left icon too.
            startAddrView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public void setEndAddr(CharSequence endAddr) {
        if (endAddrView != null) {
            endAddrView.setText(endAddr);
        }
    }

    public void setEndLeftIcon(int resId) {
        if (endAddrView != null) {
            endAddrView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public void setStartBiz(CharSequence startBiz) {
        if (startBizView != null) {
            startBizView.setText(startBiz);
        }
    }

    public void setEndBiz(CharSequence endBiz) {
        if (endBizView != null) {
            endBizView.setText(endBiz);
        }
    }

    public void setTimeTags(List<BtsTag> tags) {
        if (timeTagContainer != null) {
            // Old tags are removed first, so each call replaces the strip instead of adding to it.
            timeTagContainer.removeAllViews();
            final int size = tags.size();
            // Walks back from the end to the last tag that will really be shown, skipping null
            // entries and empty messages, because only that tag goes without a trailing separator.
            // For [A, B, null], last becomes 1, so A shows as "A  ·  " and B as "B". If no tag has
            // a message, last ends at -1 and nothing is added.
            int last = size - 1;
            while (last >= 0 && (tags.get(last) == null || TextUtils.isEmpty(tags.get(last).message))) {
                last--;
            }
            for (int i = 0; i < size; i++) {
                // createTagView returns null for the entries skipped above, so they add no view.
                final View itemView = createTagView(tags.get(i), timeTagContainer, i == last);
                if (itemView != null) {
                    timeTagContainer.addView(itemView);
                }
            }
        }
    }

    @Nullable
    private View createTagView(BtsTag tag, ViewGroup parent, boolean islast) {
        if (tag == null || TextUtils.isEmpty(tag.message)) {
            return null;
        }

        TextView tv = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.bts_item_card_tag, parent, false);

        // The item layout's own background and padding are removed and the size and colour are
        // forced, so the tags read as plain 12dp grey text joined by separators.
        ViewUtils2.setViewBackground(tv, null);
        tv.setPadding(0, 0, 0, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setTextColor(Color.parseColor("#adadad"));
        if (!islast) {
            tv.setText(tag.message + "  ·  ");
        } else {
            tv.setText(tag.message);
        }
        if (!TextUtils.isEmpty(tag.msgColor)) {
            // A colour without # gets one added in front. This writes back into the tag object, so
            // the caller's tag is changed as well.
            if (!tag.msgColor.contains("#")) {
                tag.msgColor = "#" + tag.msgColor;
            }
            SpannableString ss = new SpannableString(tv.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(tag.msgColor));
            // The span covers only the message characters, so the trailing separator keeps the
            // default grey.
            ss.setSpan(span, 0, tag.message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(ss);
        }

        return tv;
    }
}
