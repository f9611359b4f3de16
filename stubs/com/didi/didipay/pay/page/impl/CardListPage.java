/*
 * Stand-in for the DiDi Pay cashier SDK's card list page: the cards of the pay info; choosing
 * one (or going back) returns to the pay page.
 */
package com.didi.didipay.pay.page.impl;

import com.didi.didipay.pay.listener.DidipayCardListener;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.page.PageView;
import com.didi.didipay.pay.view.DidipayCardListView;

public class CardListPage extends ScreenShotPage implements DidipayCardListener {

    private DidipayCardListView view;
    private DidipayCardItem selected;

    @Override
    protected void onAttach() {
        view = new DidipayCardListView(activity);
        view.setListener(this);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        if (view != null) {
            view.setData(data);
        }
    }

    @Override
    public PageView getPageView() {
        return view;
    }

    public DidipayCardItem getSelected() {
        return selected;
    }

    @Override
    public void onAddCard() {
        back();
    }

    @Override
    public void onSignCard(String cardId) {
        back();
    }

    @Override
    public void onCardSelected(DidipayCardItem item) {
        selected = item;
        back();
    }

    @Override
    public void onBack() {
        back();
    }

    private void back() {
        if (pageListener != null) {
            pageListener.removePage(this, 0, 0, null, true);
        }
    }
}
