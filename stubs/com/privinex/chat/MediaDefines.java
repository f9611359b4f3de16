/*
 * Stand-in for the video-call SDK's media notices (com.privinex.chat.MediaDefines).
 */
package com.privinex.chat;

public final class MediaDefines {
    public enum NoticeType {
        HMediaNoticeTakeCameraPicture, HMediaNoticeDisconn, HMediaNoticeReconn
    }

    private MediaDefines() {
    }
}
