/*
 * Header background that loads an image by URL. It sets a strongly blurred copy as its own
 * background and shows a lighter blurred copy in a cover ImageView on top. changeBlur fades the
 * cover and widens and heightens the view from the height recorded at measurement. The URL is kept
 * in saved state and reloaded on restore.
 */
package com.didi.sdk.sidebar.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.account.util.JavaBlurProcess;

/**
 * View that shows a blurred version of an image loaded from a URL.
 */
public class BlurView extends FrameLayout {

    private ImageView coverImage = null;
    /**
     * Height captured once, before any changeBlur resizing, and used as the base that extra
     * padding is added to.
     */
    private int cachedHeight = 0;

    private String imageUrl = null;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v_blur_view, this);
        coverImage = (ImageView) findViewById(R.id.image_cover);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        // The URL is stored first so onSaveInstanceState can persist it even while the load is
        // still running.
        Glide.with(this.getContext().getApplicationContext()).load(url).asBitmap().into(imageTarget);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight is 0 until the first layout, so the cache retries on each measure until a real
        // height appears and then stays fixed.
        if (cachedHeight == 0) {
            cachedHeight = getHeight();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void changeBlur(float alpha, float extraPadding) {
        coverImage.setAlpha(alpha);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.rightMargin = (int) (-extraPadding / 2f);
        layoutParams.leftMargin = (int) (-extraPadding / 2f);
        layoutParams.height = (int) (cachedHeight + extraPadding);
        setLayoutParams(layoutParams);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.imageUrl = imageUrl;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setImageUrl(savedState.imageUrl);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this target exists by the time
     * setImageUrl can be called.
     */
    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            setBitmap(bitmap, animation);
        }

        public void setBitmap(Bitmap loadedImage,
                              GlideAnimation<? super Bitmap> animation) {
            // Null or zero-sized bitmaps are skipped, leaving the previous blur in place.
            if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                final float scaleFactor = 0.1f;
                // The image is drawn onto a new ARGB_8888 bitmap before scaling, so the blur
                // always starts from that pixel format.
                final Bitmap outputBitmap = Bitmap.createBitmap(loadedImage.getWidth(),
                        loadedImage.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(loadedImage, 0, 0, null);

                // Shrinking to a tenth cuts the blur work. A 720 by 400 image becomes 72 by 40,
                // with fractions truncated.
                int scaledWidth = (int) (loadedImage.getWidth() * scaleFactor);
                int scaledHeight = (int) (loadedImage.getHeight() * scaleFactor);
                Bitmap inputBitmap = Bitmap.createScaledBitmap(
                        outputBitmap, scaledWidth, scaledHeight, false);
                JavaBlurProcess javaBlurProcess = new JavaBlurProcess();
                // The same small bitmap is blurred twice, with 20.0f for the background and 8.0f
                // for the cover. The background drawable stretches back to fill the view.
                setBackgroundDrawable(new BitmapDrawable(javaBlurProcess.blur(inputBitmap, 20.0f)));
                coverImage.setImageBitmap(javaBlurProcess.blur(inputBitmap, 8.0f));
            }
        }
    };

    /**
     * Carries the image URL across state save and restore. The Parcel constructor reads fields in
     * the same order writeToParcel writes them.
     */
    public static class SavedState extends View.BaseSavedState {

        String imageUrl = null;

        private SavedState(Parcel in) {
            super(in);
            imageUrl = in.readString();
        }

        SavedState(Parcelable state) {
            super(state);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(imageUrl);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }

}
