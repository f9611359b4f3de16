/*
 * Shows up to maxCount images side by side in a RelativeLayout, each shifted by its width minus
 * the overlap so they stack, and adds a more-image when the list is longer. One setImages overload
 * takes drawable resources and the other loads URLs through the image loader; both place each view
 * through createImageView. Order, circle shape, border and holder are read when each view is
 * created, so the XML attributes or setters must come before setImages. Each call appends new
 * children.
 */
package com.didi.carmate.common.widget.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsCircleImageView;

import java.util.List;

/**
 * 多个图片
 * 头像叠加
 */
public class MutilImageView extends RelativeLayout {
	/**
	 * Values of order: START anchors the stack at the left edge, and END anchors it at the right
	 * edge so it grows leftward.
	 */
	public static final int ORDER_START = 0;
	public static final int ORDER_END = 1;

	private static final int DEFAULT_MAX_COUNT = 3;

	private int order;
	private int maxCount = DEFAULT_MAX_COUNT;
	private boolean circle;
	private Drawable borderDrawable;// 圆形头像的框
	private Drawable holderDrawable;// 默认的头像

	public MutilImageView(Context context) {
		this(context, null);
	}

	public MutilImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	/**
	 * 获取特性值
	 */
	private void loadAttributes(AttributeSet attrs) {
		// Without XML attributes the fields keep their initial values: start order, no circle,
		// maxCount 3.
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BtsMutilImageView);
			order = ta.getInt(R.styleable.BtsMutilImageView_order, ORDER_START);
			circle = ta.getBoolean(R.styleable.BtsMutilImageView_is_circle, false);
			maxCount = ta.getInt(R.styleable.BtsMutilImageView_max, DEFAULT_MAX_COUNT);
			ta.recycle();
		}
	}

	/**
	 * 显示顺序
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 圆形头像
	 */
	public void setCircle(boolean isCircle) {
		this.circle = isCircle;
	}

	/**
	 * 最大显示数目
	 */
	public void setMax(int max) {
		this.maxCount = max;
	}

	/**
	 * 圆形头像边框
	 */
	public void setBorder(int drawable) {
		// Applied only to circular images created after this call.
		this.borderDrawable = getContext().getResources().getDrawable(drawable);
	}

	/**
	 * 默认头像
	 */
	public void setImgHolder(int drawable) {
		this.holderDrawable = getContext().getResources().getDrawable(drawable);
	}

	/**
	 * 设置图片
	 *
	 * @param overlap 重叠
	 */
	public void setImages(int[] res, int w, int h, int overlap) {
		Context context = getContext();
		int width = ViewUtils.dp2px(context, w);
		int height = ViewUtils.dp2px(context, h);
		int over = ViewUtils.dp2px(context, overlap);
		int resCount = res.length;
		// Example: 5 resources with maxCount 3 show 3 images plus the more-image, while exactly 3
		// show no more-image.
		boolean hasMore = resCount > maxCount;
		int len = Math.min(resCount, maxCount);
		int left = 0;
		for (int i = 0; i < len; i++) {
			ImageView img = createImageView(left, width, height, i);
			img.setImageResource(res[i]);
			addView(img);
			// Each image is offset from the previous one by width minus overlap, so 26 dp images
			// with an 8 dp overlap sit at about 0, 18 and 36 dp.
			left += (width - over);
		}
		if (hasMore) {
			// Index 2 only serves to take the i > 0 branch in createImageView, so the running
			// offset is applied as a margin.
			ImageView img = createImageView(left, width, height, 2);
			img.setImageResource(R.drawable.bts_more);
			addView(img);
		}
	}

	/**
	 * 创建图片
	 */
	@NonNull
	private ImageView createImageView(int left, int width, int height, int i) {
		LayoutParams params = new LayoutParams(width, height);
		ImageView img;
		if (circle) {
			img = new BtsCircleImageView(getContext());
			if (borderDrawable != null) {
				((BtsCircleImageView)img).setBorder(borderDrawable);
			}
		} else {
			img = new ImageView(getContext());
		}
		if (order == ORDER_START) {
			params.addRule(ALIGN_PARENT_LEFT);
			// The first image sits on the edge with no margin, and later images get the running
			// offset as their left margin.
			if (i > 0) {
				params.setMargins(left, 0, 0, 0);
			}
		} else {
			params.addRule(ALIGN_PARENT_RIGHT);
			if (i > 0) {
				// With END the offset goes into the right margin, so the images stack from right
				// to left.
				params.setMargins(0, 0, left, 0);
			}
		}
		img.setLayoutParams(params);
		return img;
	}

	/**
	 * 设置头像
	 */
	public void setImages(List<String> imgUrls, int w, int h, int overlap) {
		Context context = getContext();
		int width = ViewUtils.dp2px(context, w);
		int height = ViewUtils.dp2px(context, h);
		int over = ViewUtils.dp2px(context, overlap);
		int resCount = imgUrls.size();
		boolean hasMore = resCount > maxCount;
		int len = Math.min(resCount, maxCount);
		int left = 0;
		for (int i = 0; i < len; i++) {
			ImageView img = createImageView(left, width, height, i);
			addView(img);
			// The holder drawable is passed to the loader only when one has been set.
			if (holderDrawable != null) {
				ImageLoaderFactory.getLoader(getContext()).load(imgUrls.get(i), img, holderDrawable);
			} else {
				ImageLoaderFactory.getLoader(getContext()).load(imgUrls.get(i), img);
			}
			left += (width - over);
		}
		if (hasMore) {
			ImageView img = createImageView(left, width, height, 2);
			img.setImageResource(R.drawable.bts_more);
			addView(img);
		}
	}

	/**
	 * Preset for small circular avatars with the default avatar as holder; it also changes circle
	 * and holder for any later setImages calls.
	 */
	public void setImgsByDefault(List<String> imgUrls) {
		setCircle(true);
		setImgHolder(R.drawable.bts_general_default_avatar);
		setImages(imgUrls, 26, 26, 8);
	}
}
