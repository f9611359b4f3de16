/*
 * Callers hand in plain string arrays. Each setter stores its part (values, suffix, scope) and
 * calls applyValues, which rebuilds the shown strings and resets the range, so the setters may run
 * in any order. Focus on the inner edit field is blocked and the wheel stops at both ends instead
 * of wrapping. The divider and selected-text colours are only stored here.
 */
package com.didi.sdk.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 级联选择器的一个滚轮：显示一组文字，可带后缀（如 年、月、日）。
 * <p>
 * 后缀只加在 suffixScope 列出的项上（逗号分隔）；没有 suffixScope 时加在每一项上。
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] values = new String[0];
    private String suffixText;
    private Set<String> suffixScope;
    private int dividerColor;
    private int selectedTextColor;

    public NumberPickerView(Context context) {
        super(context);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the framework listener; any other is wrapped so that it gets this
        // view rather than the plain NumberPicker.
        setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    /**
     * Shows new values; the selection moves to the first one until setValue says otherwise.
     */
    public void refreshByNewDisplayedValues(String[] newValues) {
        values = newValues != null ? newValues : new String[0];
        applyValues();
    }

    public void setSuffixText(String suffix) {
        suffixText = suffix;
        applyValues();
    }

    public void setSuffixScope(String scope) {
        // Pieces are not trimmed: the scope "1, 2" stores "1" and " 2", so the value "2" gets no
        // suffix.
        suffixScope = TextUtils.isEmpty(scope) ? null : new HashSet<>(Arrays.asList(scope.split(",")));
        applyValues();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyValues() {
        // The array has at least one slot, so empty values still give the wheel a single blank
        // row.
        String[] shown = new String[Math.max(1, values.length)];
        for (int i = 0; i < values.length; i++) {
            // With suffix "月" and no scope, {"1","2"} shows as {"1月","2月"}; with scope "2" it
            // shows as {"1","2月"}.
            boolean withSuffix = !TextUtils.isEmpty(suffixText) && (suffixScope == null || suffixScope.contains(values[i]));
            shown[i] = withSuffix ? values[i] + suffixText : values[i];
        }
        if (values.length == 0) {
            shown[0] = "";
        }
        // the range must fit the new values before they are set, and the values before the range grows
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
    }
}
