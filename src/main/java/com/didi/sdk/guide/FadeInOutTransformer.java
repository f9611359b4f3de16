/*
 * Fades each pager page in or out while holding it in place, so neighbouring pages cross-fade over
 * one another instead of sliding.
 */
package com.didi.sdk.guide;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class FadeInOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position <= -1.0F || position >= 1.0F) {
			view.setTranslationX(view.getWidth() * position);
			view.setAlpha(0.0F);
		} else if (position == 0.0F) {
			view.setTranslationX(view.getWidth() * position);
			view.setAlpha(1.0F);
		} else {
			// Shifting by width times -position cancels the pager's own scroll. For example,
			// position 0.5 stays put at alpha 0.5.
			view.setTranslationX(view.getWidth() * -position);
			view.setAlpha(1.0F - Math.abs(position));
		}
	}
}
