/*
 * Static helpers that send tracking events for the profile feed's more-menu and delete flow. Each
 * event reports auth_state (1 for the owner, 2 otherwise), the logged-in uid as visitor and the
 * visited uid. Unlike the activity's entry tracking, none of them catches exceptions.
 */
package com.didi.theonebts.minecraft.profile.tracking;

import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;

public class ProfileEventTracker {
    /**
     * Sent when the more button on a feed card is clicked.
     */
    public static void trackFeedMore(boolean isMine, String visitingUid) {
        OmegaTracker.newEvent(TrackingEvents.FEED_MORE_CLICK_EVENT)
                .put("auth_state", isMine ? 1 : 2)
                .put("visitor", LoginFacade.getUid())
                .put("be_visited", visitingUid).send();
    }

    /**
     * isDelete picks between the delete and cancel event names. Only the delete event carries
     * text, which repeats the owner flag as 1 or 2, and both carry the card id.
     */
    public static void trackFeedAction(boolean isMine, String visitingUid, String cardId, boolean isDelete) {
        if (isDelete) {
            OmegaTracker.newEvent(TrackingEvents.FEED_DELETE_CLICK_EVENT)
                    .put("auth_state", isMine ? 1 : 2)
                    .put("visitor", LoginFacade.getUid())
                    .put("be_visited", visitingUid)
                    .put("card_id", cardId)
                    .put("text", isMine ? 1 : 2)
                    .send();
        } else {
            OmegaTracker.newEvent(TrackingEvents.FEED_CANCEL_CLICK_EVENT)
                    .put("auth_state", isMine ? 1 : 2)
                    .put("visitor", LoginFacade.getUid())
                    .put("be_visited", visitingUid)
                    .put("card_id", cardId)
                    .send();
        }

    }

    /**
     * checked picks the check or uncheck event name. is_audit is 1 when isScarped is true and 0
     * otherwise.
     */
    public static void trackDeleteCheck(boolean isMine, String visitingUid,
            boolean isScarped, String cardId, boolean checked) {
        OmegaTracker.newEvent(checked ? TrackingEvents.FEED_DELETE_CHECK_CLICK_EVENT : TrackingEvents.FEED_DELETE_CANCEL_CLICK_EVENT)
                .put("auth_state", isMine ? 1 : 2)
                .put("visitor", LoginFacade.getUid())
                .put("be_visited", visitingUid)
                .put("card_id", cardId)
                .put("is_audit", isScarped ? 1 : 0)
                .send();
    }
}
