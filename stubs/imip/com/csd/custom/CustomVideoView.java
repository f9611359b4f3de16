/*
 * Stand-in for the video-call SDK's video view (imip.com.csd.custom.CustomVideoView): a frame holding the surface
 * that a stream is drawn on (nothing is drawn here) and a label.
 */
package imip.com.csd.custom;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CustomVideoView extends FrameLayout {
    /** The surface a stream is drawn on; release() frees what the engine drew with (nothing here). */
    public static class VideoSurfaceView extends SurfaceView {
        public VideoSurfaceView(Context context) {
            super(context);
        }

        public void release() {
        }
    }

    private final VideoSurfaceView surfaceView;
    private final TextView label;
    private boolean local;

    public CustomVideoView(Context context, boolean isMainView) {
        super(context);
        surfaceView = new VideoSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public VideoSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }

    public void showSurfaceView() {
        surfaceView.setVisibility(View.VISIBLE);
    }

    public void hideSurfaceView() {
        surfaceView.setVisibility(View.INVISIBLE);
    }

    public void release() {
    }
}
