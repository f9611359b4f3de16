/*
 * A two-wheel hour and minute picker: the constructor inflates the layout and binds numeric
 * adapters for hours 0..24 and minutes 0..60 in steps of 10, and both wheels share one scroll
 * listener. Scrolling the hour wheel recomputes the minute wheel's bounds, so minutes are limited
 * in the first and last hour of the range. Every scroll restarts a delayed message that reports
 * the current hour and minute to the listener. Set the ranges before the current values, since
 * updateMinuteRange and clampHour read the stored bounds.
 */
package com.didi.carmate.common.widget.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.carmate.common.widget.wheel.WheelView;
import com.didi.galrotra.common.widget.wheel.adapter.NumericWheelAdapter;

/**
 * 小时分钟选择器
 *
 */
public class BtsHourMinutePicker extends LinearLayout {
	/**
	 * Minute wheel increment, and also the amount setMinuteRange adds to an end minute below 60.
	 */
	public static final int MINUTE_STEP = 10;

	private static final int MSG_TIME_PICKED = 0;
	private static final int MSG_IDLE = 1;

	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minuteAdapter;

	private WheelView hourWheel;
	private WheelView minuteWheel;

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME_PICKED:
				if (listener != null) {
					listener.onTimePicked(BtsHourMinutePicker.this, getCurrentHour(), getCurrentMinute());
				}
				break;

			default:
				break;
			}
		}
	};

	private OnTimePickedListener listener;

	private int startHour;
	private int endHour;

	private int startMinute;
	private int endMinute;

	public BtsHourMinutePicker(Context context) {
		this(context, null);
	}

	public BtsHourMinutePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BtsHourMinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.bts_hour_minute_widget, this);

		createAdapters();

		hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
		minuteWheel = (WheelView) findViewById(R.id.wheel_view_minute);

		hourWheel.setAdapter(hourAdapter);
		minuteWheel.setAdapter(minuteAdapter);

		ScrollableView.ScrollListener scrollListener = createScrollListener();
		hourWheel.setScrollListener(scrollListener);
		minuteWheel.setScrollListener(scrollListener);
	}

	private void createAdapters() {
		hourAdapter = new NumericWheelAdapter(/* minValue = */ 0, /* maxValue = */ 24,
				/* step = */ 1, ResourceStrings.get(R.string.bts_common_hour_txt));
		minuteAdapter = new NumericWheelAdapter(/* minValue = */ 0, /* maxValue = */ 60,
				/* step = */ MINUTE_STEP, ResourceStrings.get(R.string.bts_common_minute_txt));
	}

	/**
	 * 创建滚动监听器
	 */
	private ScrollableView.ScrollListener createScrollListener() {
		return new ScrollableView.ScrollListener() {
			@Override
			public void onScroll(View view) {
				// Only an hour change can move the wheel into or out of a boundary hour, so minute
				// bounds are recomputed only then.
				if (R.id.wheel_view_hour == view.getId()) {
					updateMinuteRange();
				}

				// Removing the pending message first restarts the 200 ms delay on each scroll, so
				// a fling yields a single callback.
				handler.removeMessages(MSG_TIME_PICKED);
				handler.sendEmptyMessageDelayed(MSG_TIME_PICKED, /* ms = */ 200);
			}
		};
	}

	/**
	 * 根据小时数更新分钟范围
	 */
	private void updateMinuteRange() {
		// 获取当前分钟数
		int startValue = 0;
		int currentMinute = getCurrentMinute();

		// 校准分钟滚轮的起始值
		if (getCurrentHour() == getStartHour()) {
			// Example: with startMinute 20 and the wheel on minute 10 in the start hour, the wheel
			// starts at 20 and moves to 20.
			startValue = startMinute;
			currentMinute = Math.max(currentMinute, startMinute);
		}
		minuteWheel.setStartValue(startValue);

		// 校准分钟滚轮的结束值
		int endValue = 60;
		// getEndHour is the adapter's max, which setHourRange sets to end+1, so for a range of
		// 8..18 the max is 19 and hour 18 takes endMinute.
		if (getCurrentHour() + 1 == getEndHour()) {
			endValue = endMinute;
			currentMinute = Math.min(currentMinute, endMinute);
		}
		minuteWheel.setEndValue(endValue);

		minuteWheel.setCurrentValue(currentMinute);
	}

	/**
	 * 钳位滚轮的小时值
	 */
	private void clampHour() {
		if (startMinute != 0 || endHour != 0) {
			// Pulls a value outside the stored startHour..endHour back to the nearer bound.
			if (getCurrentHour() < startHour) {
				setCurrentHour(startHour);
			}
			if (getCurrentHour() > endHour) {
				setCurrentHour(endHour);
			}
		}
	}

	/**
	 * 设置小时范围
	 */
	public void setHourRange(int startHour, int endHour) {
		this.startHour = startHour;
		this.endHour = endHour;

		hourAdapter.setMinValue(startHour);
		// 小时滚轮的终点需要+1
		endHour = endHour < 24 ? endHour + 1 : endHour;
		hourAdapter.setMaxValue(endHour);
	}

	/**
	 * 设置分钟范围
	 */
	public void setMinuteRange(int startMinute, int endMinute) {
		this.startMinute = startMinute;

		minuteAdapter.setMinValue(startMinute);

		// 调整分钟结束值
		if (endMinute < 60) {
			endMinute = Math.min(endMinute + MINUTE_STEP, 60);
		}

		this.endMinute = endMinute;
		minuteAdapter.setMaxValue(endMinute);
	}

	/**
	 * 获取滚轮起始小时值
	 */
	public int getStartHour() {
		return hourAdapter.getMinItemIndex();
	}

	/**
	 * 获取滚轮终止小时值
	 */
	public int getEndHour() {
		return hourAdapter.getMaxItemIndex();
	}

	/**
	 * 获取滚轮当前小时值
	 */
	public int getCurrentHour() {
		return hourWheel.getCurrentValue();
	}

	/**
	 * 获取滚轮当前分钟值
	 */
	public int getCurrentMinute() {
		return minuteWheel.getCurrentValue();
	}

	/**
	 * 设置滚轮当前小时值
	 */
	public void setCurrentHour(int hour) {
		hourWheel.setCurrentValue(hour);
		// This may move the wheel again to startHour or endHour when the value falls outside them.
		clampHour();
	}

	/**
	 * 设置滚轮当前分钟值
	 */
	public void setCurrentMinute(int minute) {
		minuteWheel.setCurrentValue(minute);
		// Re-applies the boundary-hour limits, which can move the minute just set.
		updateMinuteRange();
	}

	/**
	 * 设置小时分钟选定监听器
	 */
	public void setOnTimePickedListener(OnTimePickedListener listener) {
		this.listener = listener;
	}

	/**
	 * 小时分钟选定接口
	 */
	public interface OnTimePickedListener {
		/**
		 * 小时分钟选定回调
		 */
		public void onTimePicked(BtsHourMinutePicker wheel, int hour, int minute);
	}
}
