/*
 * Fills a post-composition form from a saved draft and sends the user's taps to a listener
 * supplied by the caller. setupViews is the entry point. It wires the back and publish buttons,
 * restores the draft text, seeds the picture grid, and shows or clears the location. It then shows
 * the draft's first car and first topic. The draft may be null, and each step checks it and falls
 * back to an empty state. The binder keeps no fields of its own, so every piece of state lives in
 * the form view, the adapter or the listener.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.widget.McDragItemView;
import com.didi.theonebts.minecraft.common.widget.McDragSortLayout;
import com.didi.theonebts.minecraft.common.widget.PicGridAdapter;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.ui.passenger.SenseFormView;
import com.sdk.address.address.AddressResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Discription:view 和数据的绑定
 */
public class McProduceViewBinder {
    /**
     * fillContent runs before setupPicList, so refreshSubmitState is called with the draft text
     * already in the edit text and the grid data already set.
     */
    public void setupViews(Activity context, SenseFormView formView, Bundle savedInstanceState, McSenseDraft senseDraft, PicGridAdapter picViewAdapter, ProduceViewListener listener) {
        bindClickListeners(context, formView, listener);
        fillContent(formView, senseDraft);
        setupPicList(formView, senseDraft, picViewAdapter, listener);
        setupAddress(context, savedInstanceState, formView, senseDraft, listener);
        showCarName(context, savedInstanceState, formView, senseDraft, listener);
        showTopic(context, formView, savedInstanceState, senseDraft, listener);
    }

    /**
     * Only the first car in the draft list is shown. With no draft or no cars the car label is
     * left as it was rather than cleared.
     */
    private void showCarName(Activity context, Bundle savedInstanceState, SenseFormView formView, McSenseDraft senseDraft, ProduceViewListener listener) {
        if (senseDraft != null && senseDraft.car != null && !CollectionUtils.isEmpty(senseDraft.car)) {
            formView.updateCar(senseDraft.car.get(0).name);
        }
    }

    /**
     * When the listener is null both buttons still take taps but do nothing.
     */
    private void bindClickListeners(Activity context, SenseFormView formView, ProduceViewListener listener) {
        formView.getBackView().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        formView.getCompleteButton().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onPublishClick();
                }
            }
        });
    }

    /**
     * setupEditText is called before the hint and text are applied to the edit text it returns.
     */
    private void fillContent(SenseFormView formView, McSenseDraft draft) {
        formView.setupEditText();
        formView.getEditText().setHint(ResourceStrings.getString2(R.string.mc_produce_share_your_life));
        if (draft != null && draft.content != null) {
            formView.getEditText().setText(draft.content);
            // Puts the cursor at the end of the restored text, so a 12-character draft gets
            // selection 12.
            formView.getEditText().setSelection(draft.content.length());
        }
    }

    /**
     * A grid item's isAdd flag decides the route: the placeholder goes to onAddPicClick, and a
     * real picture goes to onPicClick with its grid position.
     */
    private void setupPicList(SenseFormView formView, McSenseDraft senseDraft, PicGridAdapter picViewAdapter, ProduceViewListener listener) {
        formView.getDragSortLayout().setOnItemClickListener(new McDragSortLayout.ItemClickListener() {

            @Override
            public void onItemClick(int position, McDragItemView v, McPicBean bean) {
                if (bean.isAdd) {
                    if (listener != null) {
                        listener.onAddPicClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onPicClick(position, bean);
                    }
                }
            }
        });

        // Draft pictures are copied into a new list. Only when the draft has none is a single
        // placeholder bean with isAdd set added, so the grid shows just an add tile. When the
        // draft has pictures, no placeholder is appended here.
        McPicBean addPicBean = null;
        List<McPicBean> ds = new ArrayList<>();
        if (senseDraft != null && senseDraft.picBeans != null && !CollectionUtils.isEmpty(senseDraft.picBeans)) {
            ds.addAll(senseDraft.picBeans);
        } else {
            addPicBean = new McPicBean();
            addPicBean.isAdd = true;
            ds.add(addPicBean);
        }

        picViewAdapter.setData(ds);
        formView.refreshSubmitState();
    }

    /**
     * Shows the address display name only when hasAddress confirms the whole chain down to it is
     * present, and otherwise clears the location tips view.
     */
    public void setupAddress(Activity context, Bundle savedInstanceState, SenseFormView formView, McSenseDraft senseDraft, ProduceViewListener listener) {
        if (senseDraft != null && hasAddress(senseDraft.address)) {
            formView.getLocationTipsView().setLbs(senseDraft.address.address.base_info.displayname);
        } else {
            formView.getLocationTipsView().clear();
        }

        formView.getLocationTipsView().setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onAddressClick();
                }
            }
        });

        // The close icon clears the view before notifying the listener, so the location is cleared
        // even when no listener is set.
        formView.getLocationTipsView().getIvClose().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                formView.getLocationTipsView().clear();
                if (listener != null) {
                    listener.onAddressCloseClick();
                }
            }
        });

    }

    /**
     * Each link is checked because setupAddress reads displayname through
     * address.address.base_info, and any null link would otherwise throw.
     */
    public boolean hasAddress(AddressResult addr) {
        return addr != null && addr.address != null && addr.address.base_info!= null && addr.address.base_info.displayname != null;
    }

    /**
     * Only the first topic's title is shown. With no draft or no topics the topic label is left
     * unchanged.
     */
    public void showTopic(Activity context, SenseFormView formView, Bundle savedInstanceState, McSenseDraft senseDraft, ProduceViewListener listener) {
        if (senseDraft != null && senseDraft.topic != null && !CollectionUtils.isEmpty(senseDraft.topic) ) {
            formView.updateTopic(senseDraft.topic.get(0).title);
        }
    }

    // 监听
    public interface ProduceViewListener {
        void onCloseClick();

        void onAddressClick();

        void onAddressCloseClick();

        void onAddPicClick();

        /**
         * position is the index reported by the drag-sort layout for the tapped picture.
         */
        void onPicClick(int position, McPicBean item);

        void onPublishClick();
    }
}
