/*
 * An image button that asks the map to move back to the current location. A click hides the button
 * when hideWhenRelocate is set, which is the default, and then notifies the single registered
 * OnRelocateListener. The ChangeListener overload wraps its listener into that same slot.
 * forceHidden makes show and reset do nothing, and release drops the listener.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.didi.galrotra.common.R;
import com.didi.hotpatch.Hack;

public class BtsLocationView extends ImageView {

    /**
     * The default is true, so a click hides the button unless this is turned off.
     */
    private boolean hideWhenRelocate = true;
    private boolean forceHidden;
    private OnRelocateListener relocateListener;

    public BtsLocationView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setImageResource(R.drawable.bts_map_reset_icon);

        setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // The button is hidden before the listener runs, so a listener that calls show or
                // reset ends with the button visible again.
                if (hideWhenRelocate) {
                    hide();
                }
                if (relocateListener != null) {
                    relocateListener.onRelocate();
                }
            }
        });
    }

    public void setChangeListener(OnRelocateListener listener) {
        this.relocateListener = listener;
    }

    /**
     * Same as setChangeListener(OnRelocateListener), for a listener told by onRelocated.
     */
    public void setChangeListener(final ChangeListener listener) {
        // Only one listener slot exists, so this replaces any OnRelocateListener already set, and
        // null clears it.
        setChangeListener(listener == null ? null : new OnRelocateListener() {
            @Override
            public void onRelocate() {
                listener.onRelocated();
            }
        });
    }

    public void release() {
        clearChangeListener();
    }

    public void clearChangeListener() {
        if (relocateListener != null) {
            relocateListener = null;
        }
    }

    public void hide() {
        // INVISIBLE keeps the button's layout space, so surrounding views do not shift.
        setVisibility(INVISIBLE);
    }

    public void show() {
        if (forceHidden) {
            return;
        }
        setVisibility(VISIBLE);
    }

    /** True: the button stays hidden (show and reset do nothing) until it is set back to false. */
    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
    }

    /** The map left the user's location (e.g. moved to a card's point): the relocate button shows again. */
    public void reset() {
        show();
    }

    /**
     * Clicks read this value, so a change applies from the next click.
     */
    public void setHideWhenRelocate(boolean hideWhenRelocate) {
        this.hideWhenRelocate = hideWhenRelocate;
    }

    public interface ChangeListener {
        /**
         * location view 被点击时回调
         */
        void onRelocated();
    }

    public interface OnRelocateListener {
        /**
         * location view 被点击时回调
         */
        void onRelocate();
    }
}
