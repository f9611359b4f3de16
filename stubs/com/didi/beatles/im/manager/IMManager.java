/*
 * Stand-in for the IM SDK's manager (com.didi.beatles.im.manager.IMManager). No IM server is
 * reached: pulling the unread messages only counts the pulls.
 */
package com.didi.beatles.im.manager;

public final class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    private volatile int pulls;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /** Would pull the offline messages (of a business and session; 0 for all). */
    public void pullMessage(int businessId, long sessionId) {
        pulls++;
    }

    private final SessionModel sessionModel = new SessionModel();

    /** The sessions' model: holds no sessions here. */
    public SessionModel getSessionModel() {
        return sessionModel;
    }

    private final PollingHelper pollingHelper = new PollingHelper();

    /** The message polling of the open chats: nothing polls here. */
    public PollingHelper getPollingHelper() {
        return pollingHelper;
    }

    public static final class PollingHelper {
        public void stop() {
        }
    }

    /** Would hold the open chat sessions' views. */
    public static final class SessionModel {
        public void clearHolders() {
        }
    }

    /** How many pulls were asked for. */
    public int getPullCount() {
        return pulls;
    }
}
