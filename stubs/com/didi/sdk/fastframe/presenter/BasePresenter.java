/*
 * Stand-in for the maker's fast-frame SDK presenter base: it keeps the context and the view.
 */
package com.didi.sdk.fastframe.presenter;

import android.content.Context;

import com.didi.sdk.fastframe.view.IView;

public class BasePresenter {

    protected Context mContext;
    protected IView mView;

    public BasePresenter(Context context, IView view) {
        this.mContext = context;
        this.mView = view;
    }
}
