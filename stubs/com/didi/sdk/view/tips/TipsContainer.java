/*
 * Stand-in for the maker's common tips container (com.didi.sdk.view.tips.TipsContainer): a layer
 * over the activity's content that shows tips next to the views they point at. show(tips, anchor,
 * position, offset): position 1 puts the tip above the anchor, any other value below it.
 */
package com.didi.sdk.view.tips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TipsContainer extends FrameLayout {

    private final Activity activity;

    public TipsContainer(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void show(final View tips, final View anchor, final int position, final int offset) {
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (tips.getParent() instanceof ViewGroup) {
            ((ViewGroup) tips.getParent()).removeView(tips);
        }
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        post(new Runnable() {
            @Override
            public void run() {
                place(tips, anchor, position, offset);
            }
        });
    }

    private void place(View tips, View anchor, int position, int offset) {
        if (anchor == null) {
            return;
        }
        int[] anchorPos = new int[2];
        int[] selfPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        getLocationInWindow(selfPos);
        int x = anchorPos[0] - selfPos[0] + (anchor.getWidth() - tips.getWidth()) / 2 + offset;
        int y = position == 1 ? anchorPos[1] - selfPos[1] - tips.getHeight()
                : anchorPos[1] - selfPos[1] + anchor.getHeight();
        tips.setX(Math.max(0, x));
        tips.setY(Math.max(0, y));
    }

    /** Takes the layer, with its tips, off the activity. */
    public void detachFromActivity() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
