/*
 * Stand-in for the hollowsoft SlidingDrawer library (com.hollowsoft.library.slidingdrawer): a
 * frame whose content shows when open and hides when closed. open()/close()/toggle() switch it at
 * once (no drag, no animation), telling the scroll listener progress 0..1 and then the open or
 * close listener. A click on the child with the handle id (attribute-free: R id "drawer_handle"
 * looked up by name) toggles it; the content is the child with the id named "drawer_content".
 */
package com.hollowsoft.library.slidingdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingDrawer extends FrameLayout {

    private boolean opened;
    private int bottomOffset;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private OnDrawerScrollListener scrollListener;

    public SlidingDrawer(Context context) {
        super(context);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = findNamed("drawer_handle");
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
        showContent();
    }

    private View findNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void showContent() {
        View content = findNamed("drawer_content");
        if (content != null) {
            content.setVisibility(opened ? VISIBLE : GONE);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        move(true);
    }

    public void close() {
        move(false);
    }

    public void toggle() {
        move(!opened);
    }

    private void move(boolean open) {
        if (open == opened) {
            return;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
            scrollListener.onScrolling(0, open ? 1f : 0f);
            scrollListener.onScrollEnded();
        }
        opened = open;
        showContent();
        if (open && openListener != null) {
            openListener.onDrawerOpened();
        } else if (!open && closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
    }
}
