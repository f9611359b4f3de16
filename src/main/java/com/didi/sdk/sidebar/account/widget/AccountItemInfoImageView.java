/*
 * Account row that inflates an image layout into itself and shows a circular photo. The photo can
 * be filled from a resource, a ready Bitmap or a URL loaded with Glide. Every constructor inflates
 * through getLayoutId, so a subclass can swap the layout as long as it still contains
 * account_edit_image. URL loads use the application context and report a null result with a toast
 * instead of changing the photo.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.passenger.sdk.R;
import com.didi.sdk.login.view.DriverCirclePhoto;
import com.didi.sdk.util.ToastUtil;

/**
 * Account list item that shows an image.
 */
public class AccountItemInfoImageView extends RelativeLayout {

    private DriverCirclePhoto photoView;

    public AccountItemInfoImageView(Context context) {
        super(context);
        bindViews();
    }

    public AccountItemInfoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public AccountItemInfoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    private void bindViews() {
        // Inflating with attachToRoot true adds the layout's views as children of this row and
        // returns this row, so the lookup searches those children.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        photoView = (DriverCirclePhoto) view.findViewById(R.id.account_edit_image);
    }

    /**
     * Called from the constructors before a subclass's own fields are initialised, so an override
     * should return a constant.
     */
    protected int getLayoutId() {
        return R.layout.a_account_edit_item_image;
    }

    public void setDefaultImag(int resId) {
        photoView.setImageResource(resId);
    }

    public void loadImage(String url) {
        // Loads the URL as a Bitmap into an anonymous target. The request is bound to the
        // application context rather than to this view.
        Glide.with(this.getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                showBitmap(bitmap, animation);
            }

            public void showBitmap(Bitmap loadedImage,
                                   GlideAnimation<? super Bitmap> animation) {
                if (null == loadedImage) {
                    ToastUtil.show(getContext().getApplicationContext(),
                            R.string.userinfo_load_fail);
                } else {
                    if (photoView != null) {
                        photoView.setImageBitmap(loadedImage);
                    }
                }
            }
        });
    }

    /**
     * Same as the one-argument load, except that the placeholder resource is shown while the
     * request runs.
     */
    public void loadImage(String url, int placeholder) {
        Glide.with(this.getContext().getApplicationContext()).load(url).asBitmap().placeholder(placeholder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                showBitmap(bitmap, animation);
            }

            public void showBitmap(Bitmap loadedImage,
                                   GlideAnimation<? super Bitmap> animation) {
                if (null == loadedImage) {
                    ToastUtil.show(getContext().getApplicationContext(),
                            R.string.userinfo_load_fail);
                } else {
                    if (photoView != null) {
                        photoView.setImageBitmap(loadedImage);
                    }
                }
            }
        });
    }

    /**
     * A null bitmap is skipped and the current image stays.
     */
    public void loadImage(Bitmap bitmap) {
        if (bitmap != null && photoView != null) {
            photoView.setImageBitmap(bitmap);
        }
    }


    /**
     * Takes the larger side of the photo view, which reads 0 until the view has been laid out.
     */
    public int getImageViewSize() {
        return Math.max(photoView.getWidth(), photoView.getHeight());
    }

}
