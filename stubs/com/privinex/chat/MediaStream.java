/*
 * Stand-in for the video-call SDK's media stream (com.privinex.chat.MediaStream): one participant's stream.
 */
package com.privinex.chat;

import com.superrtc.mediamanager.EMediaDefines;

public class MediaStream {
    public String streamId;
    public EMediaDefines.EMediaStreamType streamType = EMediaDefines.EMediaStreamType.EMSTREAM_TYPE_NORMAL;

    public MediaStream() {
    }

    public MediaStream(String streamId, EMediaDefines.EMediaStreamType streamType) {
        this.streamId = streamId;
        this.streamType = streamType;
    }
}
