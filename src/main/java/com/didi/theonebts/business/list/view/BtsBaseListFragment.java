/*
 * Base fragment that pairs a presenter with the fragment lifecycle. The presenter comes from
 * createPresenter in the constructor. When the activity is created, the fragment registers on the
 * default EventBus, initialises the presenter and hands it the value of createModel through
 * setView. onResume and onPause are forwarded, and onDestroyView undoes the registration and
 * clears the view. getDhDrawable maps a frame index to one of five auto-match animation drawables.
 */
package com.didi.theonebts.business.list.view;

import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.controller.BasePresenter;

import org.simple.eventbus.EventBus;

public abstract class BtsBaseListFragment<T extends BasePresenter<U>, U extends BtsListSelectListener> extends BtsBaseFragment implements
        BtsListSelectListener {
    private T presenter;

    /**
     * createPresenter runs inside this constructor, before any subclass field initialisers or
     * constructor body, so it must not rely on subclass fields.
     */
    protected BtsBaseListFragment() {
        presenter = createPresenter();
    }

    public T getPresenter() {
        return presenter;
    }

    /**
     * 如果需要启用自己的model，这里返回对应的实例
     *
     */
    protected abstract U createModel();

    /**
     * 如果需要启用自己的presenter,这里返回对应的实例
     *
     */
    protected abstract T createPresenter();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus registration comes before init and setView, so events can reach this fragment from
     * the moment the presenter starts.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter.init();
        presenter.setView(createModel());
    }

    // 获取动画资源id
    protected int getDhDrawable(int n) {
        // Indexes 0 to 4 map to dh_1 through dh_5, and anything else falls back to dh_1. For
        // example, 2 gives dh_3 and 5 or -1 gives dh_1.
        switch (n) {
            case 0:
                return R.drawable.bts_auto_match_dh_1;
            case 1:
                return R.drawable.bts_auto_match_dh_2;
            case 2:
                return R.drawable.bts_auto_match_dh_3;
            case 3:
                return R.drawable.bts_auto_match_dh_4;
            case 4:
                return R.drawable.bts_auto_match_dh_5;
            default:
                return R.drawable.bts_auto_match_dh_1;
        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Mirrors onActivityCreated: it unregisters from EventBus, lets the presenter clean up, then
     * detaches the view with setView(null).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        presenter.setView(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No-op default; subclasses override it to react to keyword changes.
     */
    public void onKeywordChanged(String keyword) {

    }

    /**
     * Default status is 0 unless a subclass overrides it.
     */
    public int getStatus() {
        return 0;
    }

    public interface Listener {
        void onComplete();
    }
}
