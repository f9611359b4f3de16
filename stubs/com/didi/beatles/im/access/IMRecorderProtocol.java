/*
 * Stand-in for the IM SDK's recorder arbitration (com.didi.beatles.im.access.IMRecorderProtocol):
 * the IM voice input and the app's recorders share one microphone. A handler asks for it at a
 * level; a request at a level at least as high as the holder's takes it over (the holder is told
 * onRecorderReleased), and a release hands it back.
 */
package com.didi.beatles.im.access;

import java.util.ArrayList;
import java.util.List;

public final class IMRecorderProtocol {

    /** A user of the microphone. */
    public interface IIMRecorderProtocolHandler {
        /** The microphone was taken by a request of the given level. */
        void onRecorderReleased(int key);

        /** The microphone is this handler's again. */
        void onRecorderAcquired();

        /** The level of this handler's request. */
        int getLevel();
    }

    private static final IMRecorderProtocol INSTANCE = new IMRecorderProtocol();

    private final List<IIMRecorderProtocolHandler> handlers = new ArrayList<>();
    private int holderLevel = -1;

    private IMRecorderProtocol() {
    }

    public static IMRecorderProtocol getInstance() {
        return INSTANCE;
    }

    public synchronized void registerRecorderProtocolHandler(IIMRecorderProtocolHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unRegisterRecorderProtocolHandler(IIMRecorderProtocolHandler handler) {
        handlers.remove(handler);
    }

    /** Takes the microphone at the level; handlers of a lower level are told they lost it. */
    public void requireRecorder(int level) {
        List<IIMRecorderProtocolHandler> losers = new ArrayList<>();
        synchronized (this) {
            if (level < holderLevel) {
                return;
            }
            holderLevel = level;
            for (IIMRecorderProtocolHandler handler : handlers) {
                if (handler.getLevel() < level) {
                    losers.add(handler);
                }
            }
        }
        for (IIMRecorderProtocolHandler handler : losers) {
            handler.onRecorderReleased(level);
        }
    }

    /** Gives the microphone back; the registered handlers are told they hold it again. */
    public void releaseRecorder(int level) {
        List<IIMRecorderProtocolHandler> winners;
        synchronized (this) {
            if (level < holderLevel) {
                return;
            }
            holderLevel = -1;
            winners = new ArrayList<>(handlers);
        }
        for (IIMRecorderProtocolHandler handler : winners) {
            handler.onRecorderAcquired();
        }
    }
}
