/*
 * Vertical LinearLayout that stacks item views supplied by callers and puts a divider between
 * neighbouring items. Each item is tagged with a caller-chosen index, and clicks on an item are
 * reported to one listener with that index. The click handler and getChildByTag both read the
 * index back through the same tag key.
 */
package com.didi.sdk.sidebar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class VerticalViewContainer extends LinearLayout implements View.OnClickListener {
	
	private OnSonItemClickListener itemClickListener;
	
	
	@SuppressLint("NewApi")
	public VerticalViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public VerticalViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public VerticalViewContainer(Context context) {
		super(context);
		init();
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);	
	}
	
	public void setOnSonItemClickListener(OnSonItemClickListener l){
		this.itemClickListener = l;
	}
	
	/**
	 * Null views are ignored. A divider goes in first whenever any child already exists, so
	 * appending A, B and C gives A, divider, B, divider, C. sonIndex need not match the child
	 * position: B sits at position 2.
	 */
	public void appendView(View view, int sonIndex){
		if(null != view){
			// the launcher icon id serves as the tag key holding the item index
			view.setTag(R.drawable.ic_launcher, sonIndex);
			view.setOnClickListener(this);
			if(getChildCount() > 0){
				addDivider();
			}
			addView(view);
		}
	}
	
	private void addDivider(){
		addView(LayoutInflater.from(getContext()).inflate(R.layout.v_divider, null));
	}

	@Override
	public void onClick(View view) {
		if(null != itemClickListener ){
			int index = (Integer)view.getTag(R.drawable.ic_launcher);
			itemClickListener.onItemClick(this, view, index);			
		}
		
	}
	
	/**
	 * Scans every child, dividers included. Dividers have no tag under the key, so they never
	 * match. Returns the first child whose stored Integer equals tag, or null if none does.
	 */
	public View getChildByTag(Object tag){
		int count = getChildCount();
		for(int i=0;i<count;i++){
			View child = getChildAt(i);
			Object st = (Object) child.getTag(R.drawable.ic_launcher);
			if(null != st && st.equals(tag)){
				return child;
			}
		}
		return null;
		
	}
	
	public interface OnSonItemClickListener {
		public void onItemClick(VerticalViewContainer parent, View view, int index);
	}
}
