/*
 * Shows a one-time guide bubble on the tab this listener accepts, and turns double taps on that
 * tab into an event. onTabCreated checks a persisted flag and, if it is unset, builds and shows
 * the popup. The popup's dismiss listener sets that flag and clears the shared bubblePopup field,
 * so the bubble keeps appearing until it is first dismissed. onTabRemoved closes a bubble that is
 * still on screen. onTabDoubleClicked posts a freshly created feed object on the default EventBus
 * under a fixed tag.
 */
package com.didi.theonebts.minecraft.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BubblePopup;
import com.didi.galrotra.framework.api.sidebar.HomeTabListener;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.simple.eventbus.EventBus;

@ServiceProvider(HomeTabListener.class)
public class McFeedBubbleService implements HomeTabListener {

    /**
     * Holds the bubble only while it may be on screen: it is set in onTabCreated and reset to null
     * by dismissal or tab removal, so null means there is nothing to close.
     */
    private BubblePopup bubblePopup;

    public McFeedBubbleService() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onTabCreated(View tabView) {
        if (tabView != null) {
            final Context context = tabView.getContext();
            MinecraftPrefs prefs = MinecraftPrefs.getInstance(context.getApplicationContext());
            // The flag is written only in the dismiss listener, so a bubble that is shown but
            // never dismissed will be shown again on a later tab creation.
            if (!prefs.isGuideBubbleShown()) {
                // 15 dp, converted by dp2px for this context's screen, is passed as the second
                // argument to show.
                int offsetX = ViewUtils2.dp2px(context, 15.0F);
                bubblePopup = new BubblePopup.Builder(context)
                        .setStyle(0).setArrowDirection(2)
                        .setBackground(R.drawable.mc_bubble).setCancelable(true)
                        .setAnchor(tabView).setOnDismissListener(new PopupWindow.OnDismissListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {
                                // Recording the bubble as shown on dismissal is what makes later
                                // onTabCreated calls skip it.
                                MinecraftPrefs prefs = MinecraftPrefs.getInstance(context.getApplicationContext());
                                prefs.setGuideBubbleShown();
                                bubblePopup = null;
                            }
                        }).build();
                bubblePopup.show(0, offsetX);
            }
        }
    }

    @Override
    public void onTabRemoved(String tabId) {
        try {
            // Any exception from the dismiss is printed and swallowed, so tab removal carries on.
            if (bubblePopup != null && bubblePopup.isShowing()) {
                bubblePopup.dismiss();
                bubblePopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabDoubleClicked(String tabId) {
        // Only the id that accepts also matches triggers the post, and subscribers registered for
        // the tag receive the object built by FeedFactory.create().
        if ("minecraft".equals(tabId)) {
            EventBus.getDefault().post(FeedFactory.create(), "mc_tab_double_click");
        }
    }

    @Override
    public boolean accepts(String tabId) {
        return TextUtils.equals("minecraft", tabId);
    }
}
