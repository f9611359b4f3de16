/*
 * Supplies the IM chat bottom bar as a BtsIMStructView that shows recommended messages and sends a
 * chosen one through the listener as a text message. onCreateView builds the view and forwards its
 * expand events, onRecommendChanged parses the recommendation JSON and hands it to the view, and
 * onDestroyView releases the view. The view field may be null before creation or after
 * destruction, so each use checks it first.
 */
package com.didi.carmate.common.im;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.beatles.im.views.bottombar.IMBaseBottomBar;
import com.didi.galrotra.common.im.model.BtsRecomMsg;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * Kept by the annotation so build-time shrinking does not strip or rename the class.
 */
@Keep
public class BtsIMBottomBar extends IMBaseBottomBar {
    private BtsIMStructView mStructView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mStructView = new BtsIMStructView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mStructView.setLayoutParams(params);

        mStructView.setExpandListener(new BtsIMStructView.ExpandListener() {
            @Override
            public void onExpand() {
                onBottomBarExpand();
            }
        });
        return mStructView;
    }


    @Override
    public void shrinkBottomBar() {
        if (mStructView != null) {
            mStructView.shrinkView();
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the guide and marks the view's timing cancelled before dropping the reference, so
        // a JSON result arriving later finds null and is ignored.
        if (mStructView != null) {
            mStructView.hideGuide();
            mStructView.markTimeCancelled();
            mStructView = null;
        }
    }

    @Override
    public void onRecommendChanged(String recommend) {
        LogUtils2.debug("BtsIMStructView onRecommendChanged->" + recommend);
        if (mBusinessParam != null && mStructView != null) {
            mStructView.setOrderId(mBusinessParam.getOrderId());
            mStructView.setRouteId(mBusinessParam.getRouteId());
        }
        // The result arrives through a callback, so mStructView is checked again inside onResult
        // rather than relying on the earlier check.
        JsonUtils.fromJson(recommend, BtsRecomMsg.class,
                new JsonUtils.JsonCallback<BtsRecomMsg>() {
            @Override
            public void onResult(@Nullable BtsRecomMsg recomMsg) {
                if (mStructView != null) {
                    BtsIMBottomBar.this.mStructView.setData(recomMsg, new BtsIMStructView.MessageSender() {
                        @Override
                        public void onSend(String text, Object extensions) {
                            if (mListener != null) {
                                mListener.sendTextMessage(text, 0x00010001, extensions);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
