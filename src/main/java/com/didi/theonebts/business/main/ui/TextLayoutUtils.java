/*
 * Measures text and caps the widths of two side-by-side TextViews so that their combined text fits
 * a given pixel space. The dimension and text-width helpers round to the nearest pixel by adding
 * 0.5 before the int cast.
 */
package com.didi.theonebts.business.main.ui;

import android.graphics.Paint;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;

/**
 * TextView测量共用类
 */
public class TextLayoutUtils {

	public TextLayoutUtils() {
		// 热补丁占位引用，永不执行
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	/**
	 * textview的宽度限制
	 * 
	 * @param leaveWidthPx     可用空间
	 */
	public static void limitTextViewWidths(int leaveWidthPx, TextView textViewLeft, TextView textViewRight,
			int leftTextWidthPx, int rightTextWidthPx) {
		// This only acts when the two widths together overflow, and it never raises a cap. If both
		// widths are at least half the space, each view is capped at half. Otherwise the wider one
		// yields to the other's full width. For example, with space 300, left 200 and right 80,
		// half is 150 and only left reaches it, so left is capped at 300-80=220.
		if (leftTextWidthPx + rightTextWidthPx > leaveWidthPx) {
			int halfWidth = leaveWidthPx / 2;
			if (leftTextWidthPx >= halfWidth && rightTextWidthPx >= halfWidth) {
				textViewLeft.setMaxWidth(halfWidth);
				textViewRight.setMaxWidth(halfWidth);
			} else {
				if (leftTextWidthPx >= halfWidth) {
					textViewLeft.setMaxWidth(leaveWidthPx - rightTextWidthPx);
				} else if (rightTextWidthPx >= halfWidth) {
					textViewRight.setMaxWidth(leaveWidthPx - leftTextWidthPx);
				}
			}
		}
	}

	public static int getDimenPx(int dimenResId) {
		return (int) (ResourcesHelper.getDimension(AppServiceProvider.getAppContext(), dimenResId) + 0.5);
	}

	public static int measureTextWidth(Paint paint, String part) {
		return (int) (paint.measureText(part) + 0.5);
	}

	public static Paint createTextPaint(int textSizeDimenResId) {
		Paint paint = new Paint();
		paint.setTextSize(ResourcesHelper.getDimension(AppServiceProvider.getAppContext(), textSizeDimenResId));
		return paint;
	}
}
