/*
 * Stand-in for the DiDi Pay cashier SDK's pay result view: the result's title, amount and lines,
 * and a done button that reports the end of the pay to the callback set.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.didipay.pay.model.DidipayKeyValueInfo;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.view.IResult;
import com.didi.didipay.pay.view.ResultCallback;

public class DidipayShowResultView extends LinearLayout {

    private final TextView titleText;
    private final TextView amountText;
    private final LinearLayout lines;
    private IResult iResult;
    private ResultCallback resultCallback;

    public DidipayShowResultView(Context context) {
        this(context, null);
    }

    public DidipayShowResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        amountText = new TextView(context);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> close());
        addView(titleText);
        addView(amountText);
        addView(lines, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(done);
        setVisibility(GONE);
    }

    public void setIResult(IResult result) {
        this.iResult = result;
    }

    public void setIResult(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setResultInfo(DidipayResultInfoResponse.ResultInfo info) {
        lines.removeAllViews();
        if (info == null) {
            return;
        }
        titleText.setText(info.title);
        amountText.setText(info.amount);
        if (info.detail != null) {
            for (DidipayKeyValueInfo line : info.detail) {
                DidipayPayItemView item = new DidipayPayItemView(getContext());
                item.setLeftText(line.getTitle());
                item.setRightText(line.getDesc());
                item.setRightIcon(false);
                lines.addView(item);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Ends the result page: the callback set hears that the pay is over. */
    public void close() {
        setVisibility(GONE);
        if (iResult != null) {
            iResult.onResult();
        }
        if (resultCallback != null) {
            resultCallback.onComplete();
        }
    }
}
