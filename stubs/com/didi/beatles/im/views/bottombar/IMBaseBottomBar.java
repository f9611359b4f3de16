/*
 * Stand-in for the IM SDK's base of a business bottom bar in the chat page
 * (com.didi.beatles.im.views.bottombar.IMBaseBottomBar). The chat page makes the bar from the class
 * its business config names, hands it the context, the chat's business params and its listener
 * (init), asks it for its view and passes on the page's lifecycle and the recommendations that the
 * server sends. Messages the bar sends go back through the listener.
 */
package com.didi.beatles.im.views.bottombar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.beatles.im.module.entity.IMBusinessParam;

public abstract class IMBaseBottomBar {

    protected IMBusinessParam mBusinessParam;
    protected BottomBarListener mListener;
    private Context mContext;

    public void init(Context context, IMBusinessParam businessParam, BottomBarListener listener) {
        mContext = context;
        mBusinessParam = businessParam;
        mListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public void shrinkBottomBar() {
    }

    public void onActivityCreate() {
    }

    public void onDestroyView() {
    }

    public void onRecommendChanged(String recommend) {
    }

    /** The bar grew: the chat page makes room for it. */
    public void onBottomBarExpand() {
        if (mListener != null) {
            mListener.onBottomBarExpand();
        }
    }

    public interface BottomBarListener {
        void sendTextMessage(String text, int type, Object extensions);

        void onBottomBarExpand();
    }
}
