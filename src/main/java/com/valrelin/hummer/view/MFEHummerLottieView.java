/*
 * Wraps a LottieAnimationView as a Hummer component driven from JavaScript. The four @JsProperty
 * fields each have a setter that stores the value and, where it applies, passes it straight to the
 * view. The @JsMethod methods (play, reset, pause, resume) call the view directly, and each setter
 * and method first logs its name and value with the TAG.
 */
package com.valrelin.hummer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.core.engine.c_2;
import com.didi.hummer.render.component.a.e_2;
import com.didi.sdk.apm.n;

@Component
public class MFEHummerLottieView extends e_2<LottieAnimationView> {
    private static final String TAG = "MFELottieView";

    @JsProperty
    private String source;
    @JsProperty
    private boolean loop;
    @JsProperty
    private boolean autoPlay;
    @JsProperty
    private String imageAssetsFolder;

    public MFEHummerLottieView(com.didi.hummer.context.a_2 hummerContext, c_2 jsValue, String viewId) {
        super(hummerContext, jsValue, viewId);
    }

    @Override
    protected LottieAnimationView createViewInstance(Context context) {
        return new LottieAnimationView(context);
    }

    /**
     * The value is stored before it is checked, so an empty or non-URL source is still kept in the
     * field.
     */
    public void setSource(String source) {
        n.a(Log.INFO, TAG, "MFELottieView JsProperty source = " + source, null);
        this.source = source;
        if (TextUtils.isEmpty(this.source)) {
            return;
        }
        // Only http or https addresses are loaded into the view; any other non-empty string is
        // stored but never applied to the animation.
        if (URLUtil.isHttpsUrl(this.source) || URLUtil.isHttpUrl(this.source)) {
            getView().setAnimationFromUrl(source);
        }
    }

    public void setLoop(boolean loop) {
        n.a(Log.INFO, TAG, "MFELottieView JsProperty loop = " + loop, null);
        this.loop = loop;
        // Lottie's INFINITE repeat count loops without end, while 0 plays the animation once with
        // no repeats.
        getView().setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void setAutoPlay(boolean autoPlay) {
        n.a(Log.INFO, TAG, "MFELottieView JsProperty autoPlay = " + autoPlay, null);
        this.autoPlay = autoPlay;
        // This makes the same view call as play(), only when autoPlay is true.
        if (autoPlay) {
            getView().a();
        }
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        n.a(Log.INFO, TAG, "MFELottieView JsProperty imageAssetsFolder = " + imageAssetsFolder, null);
        this.imageAssetsFolder = imageAssetsFolder;
        // The folder is forwarded as given, including null, with no emptiness check.
        getView().setImageAssetsFolder(imageAssetsFolder);
    }

    @JsMethod
    public void play() {
        n.a(Log.INFO, TAG, "MFELottieView JsMethod play", null);
        getView().a();
    }

    @JsMethod
    public void reset() {
        n.a(Log.INFO, TAG, "MFELottieView JsMethod reset", null);
        // After the view call, progress is set back to 0 so the animation rests on its first
        // frame.
        getView().e();
        getView().setProgress(0);
    }

    @JsMethod
    public void pause() {
        n.a(Log.INFO, TAG, "MFELottieView JsMethod pause", null);
        getView().f();
    }

    @JsMethod
    public void resume() {
        n.a(Log.INFO, TAG, "MFELottieView JsMethod resume", null);
        getView().b();
    }

}
