/*
 * Stand-in for the IM SDK's dynamically registered custom card (com.didi.beatles.im.views.custom.
 * IMDynamicRegisterCard): a card view the chat list shows for a business message type.
 */
package com.didi.beatles.im.views.custom;

import android.view.View;

public interface IMDynamicRegisterCard {

    /** Click handling of the whole card, or null. */
    View.OnClickListener getOnClickListener();

    /** Whether the chat shows the sender's avatar beside the card. */
    boolean isShowAvatar();
}
