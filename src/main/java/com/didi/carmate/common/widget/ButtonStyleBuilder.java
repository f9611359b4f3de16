/*
 * Builds a StateListDrawable for buttons from a rounded GradientDrawable that is either filled
 * with solidColor or drawn as a strokeColor outline over a transparent fill. Setters store their
 * values and raise two flags: drawableDirty forces the base shape to be rebuilt, and stateChanged
 * forces getDrawable to rebuild the state list. Selected, activated and disabled states use a copy
 * of the base shape tinted with selectedColor. Pressed layers a fillColor overlay on a copy, and
 * enabled uses the cached shape itself. Defaults come from resources, and only this package can
 * construct it.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.didi.carmate.common.R;

// 非线程安全
@SuppressWarnings("ResourceType")
public class ButtonStyleBuilder {
	/**
	 * With this type, createStyledDrawable and applyColor set no colour or stroke, so shapes keep
	 * only their corner radius.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SOLID = 1;
	public static final int TYPE_STROKE = 2;
	
	/**
	 * Stroke width in pixels, used for outlined shapes and their tinted copies.
	 */
	public int borderWidth;
	public float cornerRadius;

	public int type;
	public int fillColor;
	public int selectedColor;
	
	public int strokeColor;
	public int solidColor;
	
	/**
	 * Fill colour of outlined shapes, so only the outline shows.
	 */
	private int transparentColor;

	/**
	 * When true, the next getDrawable call builds a new state list.
	 */
	private boolean stateChanged = false;

	/**
	 * When true, getCachedDrawable recreates the base shape before copying it.
	 */
	private boolean drawableDirty = false;
	
	/**
	 * Base shape that is copied for each state; it is also the entry for the enabled state.
	 */
	private GradientDrawable cachedDrawable;
	
	private StateListDrawable stateDrawable = null;
	
	ButtonStyleBuilder(Context context, int type) {
		Resources r = context.getResources();
		
		borderWidth = r.getDimensionPixelSize(R.dimen.bts_common_btn_border_width);
		cornerRadius = r.getDimension(R.dimen.bts_common_btn_small_corner);

		this.type = type;
		
		fillColor = r.getColor(R.color.bts_cm_15000000);
		selectedColor = r.getColor(R.color.bts_cm_cccccc);
		
		strokeColor = r.getColor(R.color.bts_common_btn_gray);
		solidColor = r.getColor(R.color.bts_common_btn_gray);
		
		transparentColor = r.getColor(R.color.transparent);
	}
	
	public ButtonStyleBuilder setType(int type) {
		// Any change of kind marks the shape and the list for rebuild.
		if (this.type != type) {
			drawableDirty = true;
			stateChanged = true;
		}
		this.type = type;
		
		return this;
	}
	
	public ButtonStyleBuilder setBorderWidth(int width) {
		borderWidth = width;
		drawableDirty = true;
		stateChanged = true;
		
		return this;
	}
	
	public ButtonStyleBuilder setCornerRadius(float radius) {
		this.cornerRadius = radius;
		drawableDirty = true;
		stateChanged = true;
		
		return this;
	}
	
	
	public ButtonStyleBuilder setFillColor(int color) {
		fillColor = color;
		stateChanged = true;
		
		return this;
	}
	
	public ButtonStyleBuilder setStrokeColor(int color) {
		strokeColor = color;
		// The overlay keeps the stroke's RGB and forces alpha to 0x15. For example, stroke
		// 0xFF3366FF gives fill 0x153366FF.
		fillColor = (0xffffff & strokeColor) | 0x15000000;
		
		// When already stroked and built, only the enabled entry gets a fresh shape. The list is
		// still marked so getDrawable() rebuilds it with the new colours.
		if (TYPE_STROKE == type && stateDrawable != null) {
			cachedDrawable = createStyledDrawable();
			stateDrawable.addState(new int[]{android.R.attr.state_enabled }, cachedDrawable);
			stateChanged = true;
		}else {
			// Setting a stroke colour switches the button to the outlined type.
			type = TYPE_STROKE;
			
			drawableDirty = true;
			stateChanged = true;
		}
		
		return this;
	}	

	public ButtonStyleBuilder setSolidColor(int color) {	
		solidColor = color;
		
		// Works like setStrokeColor but switches to the solid type, and it leaves fillColor
		// unchanged.
		if (TYPE_SOLID == type && stateDrawable != null) {
			cachedDrawable = createStyledDrawable();
			stateDrawable.addState(new int[]{android.R.attr.state_enabled }, cachedDrawable);
			stateChanged = true;
		}else {
			type = TYPE_SOLID;
			
			drawableDirty = true;
			stateChanged = true;
		}
		
		return this;
	}
	
	public ButtonStyleBuilder setSelectedColor(int color) {
		selectedColor = color;
		
		stateChanged = true;
		
		return this;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * mutate() runs before colouring so the change does not reach other drawables that share the
	 * constant state. TYPE_NONE returns the drawable unchanged.
	 */
	private GradientDrawable applyColor(GradientDrawable drawable, int color) {
		switch (type) {
			case TYPE_SOLID:
				((GradientDrawable)drawable.mutate()).setColor(color);
				break;
			case TYPE_STROKE:
				((GradientDrawable)drawable.mutate()).setColor(transparentColor);
				((GradientDrawable)drawable.mutate()).setStroke(borderWidth, color);
				break;
		}
		
		return drawable;
	}
	
	private GradientDrawable createStyledDrawable() {
		GradientDrawable styledDrawable = new GradientDrawable();
		styledDrawable.setCornerRadius(cornerRadius);
		
		switch (type) {
			case TYPE_SOLID:
				styledDrawable.setColor(solidColor);
				break;
			case TYPE_STROKE:
				((GradientDrawable)styledDrawable.mutate()).setColor(transparentColor);
				styledDrawable.setStroke(borderWidth, strokeColor);
				break;
		}
		
		return styledDrawable;
	}
	
	/**
	 * Returns a new drawable from the base shape's constant state, so each list entry can be
	 * tinted on its own. It falls back to building a fresh shape when there is no constant state,
	 * and it clears drawableDirty.
	 */
	private GradientDrawable getCachedDrawable() {
		if (cachedDrawable == null || drawableDirty) {
			cachedDrawable = createStyledDrawable();
		}
		drawableDirty = false;
		Drawable.ConstantState state = cachedDrawable.mutate().getConstantState();
		if (state == null) {
			return createStyledDrawable();
		}else {
			return (GradientDrawable) state.newDrawable();
		}
	}
	
	private GradientDrawable createFillDrawable() {
		GradientDrawable fillDrawable = new GradientDrawable();
		fillDrawable.setCornerRadius(cornerRadius);
		fillDrawable.setColor(fillColor);
		
		return fillDrawable;
	}
	
	/**
	 * Same as getDrawable.
	 */
	public Drawable build() {
		return getDrawable();
	}

	public Drawable getDrawable() {
		// Builds on the first call, then builds a new StateListDrawable only after some setter
		// marks a change.
		if (stateChanged || stateDrawable == null) {
			buildStateList();
			stateChanged = false;
		}

		return stateDrawable;
	}
	
	/**
	 * StateListDrawable uses the first entry that matches, so order matters. A selected button
	 * matches the selected entry before the enabled one, and a disabled button matches the
	 * disabled entry before the enabled catch-all.
	 */
	private void buildStateList() {
		stateDrawable = new StateListDrawable();

		stateDrawable.addState(
			new int[] { android.R.attr.state_selected },
			applyColor(getCachedDrawable(), selectedColor));

		stateDrawable.addState(
			new int[] { android.R.attr.state_activated },
			applyColor(getCachedDrawable(), selectedColor));

		// Pressed draws a copy of the base shape with a same-radius fillColor overlay on top.
		stateDrawable.addState(
				new int[] { android.R.attr.state_pressed },
				new LayerDrawable(
					new Drawable[]{
						getCachedDrawable(),
						createFillDrawable()
					}
				)
			);

		stateDrawable.addState(
			new int[] { -android.R.attr.state_enabled },
			applyColor(getCachedDrawable(), selectedColor));

		// The enabled entry is the cached shape itself, not a copy.
		stateDrawable.addState(new int[]{android.R.attr.state_enabled }, cachedDrawable);
	}

}
