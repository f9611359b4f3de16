/*
 * Compound view that inflates an icon-and-label layout into itself and lets callers set the image
 * and the text in one call, or switch the label to a small light-gray text style.
 */
package com.didi.sdk.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class CarImageTextItemView extends RelativeLayout{

	private ImageView icon;
	private TextView label;

	public CarImageTextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public CarImageTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CarImageTextItemView(Context context) {
		super(context);
		initViews();
	}
	
	/**
	 * Every constructor calls this, so icon and label are set before fillData or setTextStyle can
	 * run. Because this view is passed as the inflate root, the layout's views are attached
	 * directly under this RelativeLayout, and itemView is this view itself.
	 */
	private void initViews(){
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.v_car_image_text_item, this);
		icon = (ImageView) itemView.findViewById(R.id.car_item_image);
		label = (TextView) itemView.findViewById(R.id.car_item_label);
	}
	
	/**
	 * Restyles only the label; the icon is not touched.
	 */
	public void setTextStyle() {
		label.setTextAppearance(getContext(), R.style.TextView_LightGray_Small);
	}

	public void fillData(int imageResId, String text){
		icon.setImageResource(imageResId);
		label.setText(text);
	}
}
