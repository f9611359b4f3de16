/*
 * Stand-in for the video-call SDK's client (com.privinex.chat.ChatClient): its chat and video managers.
 */
package com.privinex.chat;

import imip.com.csd.manager.VideoCallManager;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final ChatManager chatManager = ChatManager.getInstance();
    private final VideoManager videoManager = new VideoManager();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    /** The video side of the client: whether a call screen is up; prepare is answered at once. */
    public static class VideoManager {
        private volatile boolean inVideo;

        public void prepare(VideoCallManager.PajfValueCallback callback) {
            callback.onSuccess(null);
        }

        public void setInVideo(boolean inVideo) {
            this.inVideo = inVideo;
        }

        public boolean isInVideo() {
            return inVideo;
        }
    }
}
