/*
 * Shows a one-time guide bubble anchored to the home tab tagged "minecraft". It is registered as a
 * HomeTabListener service provider, and accepts limits it to that tag. onTabCreated builds and
 * shows the bubble unless the preference under SHOW_GUIDE_KEY already holds "1". The bubble's
 * dismiss listener writes that "1" and clears guideBubble, so after the first dismissal the bubble
 * is never built again. onTabRemoved closes a bubble that is still showing, so it does not outlive
 * its anchor tab.
 */
package com.didi.theonebts.business.main.blord.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsGuidePopup;
import com.didi.galrotra.framework.api.sidebar.HomeTabListener;
import com.didi.carmate.home.R;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(HomeTabListener.class)
public class MinecraftGuideService implements HomeTabListener {
    public static final String SHOW_GUIDE_KEY = "show_minecraft_guide_buble";

    /**
     * Held so onTabRemoved can dismiss it. It is null before onTabCreated shows the bubble and
     * after any dismissal.
     */
    private BtsGuidePopup guideBubble;

    @Override
    public void onTabCreated(View tabView) {
        if (tabView != null) {
            final Context context = tabView.getContext();
            String guideShow = AppPrefs.getInstance(context.getApplicationContext()).getPrefString(SHOW_GUIDE_KEY);
            if (!TextUtils.isEmpty(guideShow) && TextUtils.equals("1", guideShow)) {
                return;
            }
            // The horizontal offset is 15dp converted to pixels for the current density; it is
            // passed as the second argument to show.
            int offsetX = ViewUtils2.dp2px(context, 15);
            guideBubble = new BtsGuidePopup.Builder(context)
                    .setBackgroundColor(0)
                    .setDirection(2)
                    .setImageRes(R.drawable.bts_blord_minecraft_guide)
                    .setOutsideDismiss(true)
                    .setAnchorView(tabView)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Saving "1" here, rather than when the bubble is shown, means the
                            // guide keeps reappearing on later tab creations until the user
                            // actually dismisses it.
                            AppPrefs.getInstance(context.getApplicationContext()).savePref(SHOW_GUIDE_KEY, "1");
                            guideBubble = null;
                        }
                    })
                    .build();
            guideBubble.show(0, offsetX);
        }
    }

    @Override
    public void onTabRemoved(String tabTag) {
        // Any exception from dismissing is caught and printed, so tab removal carries on.
        try {
            if (guideBubble != null && guideBubble.isShowing()) {
                guideBubble.dismiss();
                guideBubble = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabDoubleClicked(String tabTag) {
        if (!"minecraft".equals(tabTag)) {
        }
    }

    @Override
    public boolean accepts(String tabTag) {
        return TextUtils.equals("minecraft", tabTag);
    }
}
