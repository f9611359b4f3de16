package com.didi.payment.wallet.global.wallet.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A section of the wallet's main list: it builds its views in initView and shows one part of the
 * wallet's data in bindData; clicks go to the list's event listener.
 */
public abstract class WalletAbsSectionView<T> extends LinearLayout {

    protected Context mContext;
    protected WalletMainListEventListener eventListener;

    public WalletAbsSectionView(Context context) {
        this(context, null);
    }

    public WalletAbsSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletAbsSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContext = context;
        initView(context);
    }

    public abstract void initView(Context context);

    public abstract void bindData(T data);

    public void setWalletMainListEventListener(WalletMainListEventListener listener) {
        this.eventListener = listener;
    }
}
