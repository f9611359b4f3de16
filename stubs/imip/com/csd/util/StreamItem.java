/*
 * Stand-in for the video-call SDK's stream entry (imip.com.csd.util.StreamItem): a stream and the view showing it.
 */
package imip.com.csd.util;

import com.privinex.chat.MediaStream;

import imip.com.csd.custom.CustomVideoView;

public class StreamItem {
    public MediaStream stream;
    public CustomVideoView videoView;
}
