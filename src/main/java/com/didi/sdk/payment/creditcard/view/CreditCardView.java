package com.didi.sdk.payment.creditcard.view;

import com.didi.sdk.fastframe.view.IView;

/**
 * The card screen as its presenter sees it.
 */
public interface CreditCardView extends IView {

    void showDialog(String title, String content, String btnName);

    /**
     * Opens the card gateway's page for a sign that needs one.
     */
    void openWebPage(String newSginUrl, String signParam, String backUrl);

    /**
     * Ends the screen with the bound card's result.
     */
    void finishWithResult();
}
