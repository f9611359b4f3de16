/*
 * Loads the image named by the intent's data Uri into a pan-and-zoom view under a square crop
 * mask, then writes the cropped result to the path the shared PictureHelper supplies. onCreate
 * wires two buttons and calls loadImage. loadImage reads the image bounds, gives both views the
 * same width:height ratio, decodes the image (subsampled if large), applies EXIF rotation and only
 * then sets imageLoaded. The select button posts saveRunnable only after that flag is set;
 * saveRunnable crops, compresses to the file and reports the path through onCropped. The helper is
 * released in onDestroy.
 */
package com.didi.carmate.common.h5.picture.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.h5.picture.PictureHelper;
import com.didi.carmate.common.utils.ExifUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BtsCropActivity extends BtsBaseActivity {

    private PictureHelper pictureHelper;
    private BtsCropImageView cropImageView;
    private BtsCropView cropView;
    /**
     * These defaults are replaced in loadImage by the shorter source side before imageLoaded is
     * set, so saveRunnable never runs with them.
     */
    private int outputWidth = 500;
    private int outputHeight = 340;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Becomes true only after a bitmap has reached cropImageView, so the select button never crops
     * an empty view.
     */
    private boolean imageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.Layout.bts_crop_layout);

        pictureHelper = PictureHelper.getInstance();
        cropImageView = (BtsCropImageView) findViewById(ResIds.Id.src_pic);
        cropView = (BtsCropView) findViewById(ResIds.Id.crop_view);
        TextView rePickImage = (TextView) findViewById(ResIds.Id.bts_txt_picture);
        rePickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new pick through the helper and closes this screen; the result of that
                // pick is not handled by this activity.
                if (pictureHelper != null) {
                    pictureHelper.pickImage(BtsCropActivity.this);
                    finish();
                }
            }
        });
        rePickImage.setText(ResUtils.getString(ResIds.StringRes.bts_crop_txt_pic));

        TextView select = (TextView) findViewById(ResIds.Id.bts_txt_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoaded) {
                    AsyncTaskUtils.post(saveRunnable);
                }
            }
        });
        select.setText(ResUtils.getString(ResIds.StringRes.bts_crop_txt_select));

        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including the finish() after a re-pick or a load failure.
        if (pictureHelper != null) {
            pictureHelper.release();
        }
    }

    private void loadImage() {
        Intent intent = getIntent();
        // Without an intent or a source Uri there is nothing to crop, so the user gets an
        // argument-failure toast and the screen closes.
        if (intent == null) {
            ToastUtils.showToast(this, ResUtils.getString(ResIds.StringRes.bts_crop_image_argument_fail));
            finish();
            return;
        }

        Uri sourceUri = intent.getData();
        if (sourceUri == null) {
            ToastUtils.showToast(this, ResUtils.getString(ResIds.StringRes.bts_crop_image_argument_fail));
            finish();
            return;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the dimensions into options and no pixels, so the ratio
            // and sample size are known before the full bitmap is allocated.
            options.inJustDecodeBounds = true;
            decodeUri(sourceUri, options);
            // Both output sides equal the shorter source side; for example, a 3000x4000 source
            // gives a 3000x3000 output, so the crop is always square.
            int length = Math.min(options.outHeight, options.outWidth);

            outputWidth = length;
            outputHeight = length;

            // The ratio is reduced to lowest terms. With equal sides gcd returns that side, so
            // both views get scales of 1 and 1.
            int gcd = gcd(outputWidth, outputHeight);
            cropView.setWidthScale(outputWidth / gcd);
            cropImageView.setWidthScale(outputWidth / gcd);
            cropView.setHeightScale(outputHeight / gcd);
            cropImageView.setHeightScale(outputHeight / gcd);

            if (options.outHeight < outputHeight || options.outWidth < outputWidth) {
                ToastUtils.showToast(this, ResUtils.getString(ResIds.StringRes.bts_crop_image_too_small));
                finish();
                return;
            }

            Bitmap image;

            // Here the image height is compared with the screen width and the image width with the
            // screen height; only an image over twice that size on either side is subsampled.
            if (options.outHeight > getScreenWidth() * 2.0F
                    || options.outWidth > getScreenHeight() * 2.0F) {
                // Both quotients are integer divisions before Math.round. For example, 4000 high
                // and 3000 wide on a 1080x1920 screen gives 4000/1080 = 3 and 3000/1920 = 1, so
                // inSampleSize is 3.
                int heightInSample = Math.round(options.outHeight / getScreenWidth());
                int widthInSample = Math.round(options.outWidth / getScreenHeight());
                options.inSampleSize = Math.max(heightInSample, widthInSample);
                options.inJustDecodeBounds = false;
                image = decodeUri(sourceUri, options);
            } else {
                image = decodeUri(sourceUri, null);
            }

            // rotateBitmap recycles the decoded bitmap, so only the rotated copy is handed to the
            // view.
            int rotate = ExifUtils.getRotation(this, sourceUri);
            if (rotate != 0) {
                Bitmap rotatedImage = rotateBitmap(image, rotate);
                cropImageView.setImageBitmap(rotatedImage);
            } else {
                cropImageView.setImageBitmap(image);
            }

            imageLoaded = true;

        } catch (Exception e) {
            // Any failure to open or decode the Uri shows an open-failure toast and closes the
            // screen, leaving imageLoaded false.
            e.printStackTrace();

            ToastUtils.showToast(this, ResUtils.getString(ResIds.StringRes.bts_crop_image_open_file_fail));
            finish();
        }
    }


    /**
     * Euclid's algorithm replaces (p, q) with (q, p mod q) until the remainder is zero; for
     * example, gcd(500, 340) goes 160, 20, 0 and returns 20. When p differs from q, q must be
     * non-zero or the modulo throws ArithmeticException.
     */
    public static int gcd(int p, int q) {
        if (p == q) return p;//若两数相等则返回其中一个数
        // 辗转相除，直到余数为零时返回除数
        while (true) {
            int remainder = p % q;
            if (remainder == 0) {
                return q;
            }
            p = q;
            q = remainder;
        }
    }

    /**
     * Posted through AsyncTaskUtils by the select button. It crops at the output size that
     * loadImage set, saves the crop to the helper's path and reports that path.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {

            if (pictureHelper == null) {
                return;
            }

            String path = pictureHelper.getPath();
            File saveFile = new File(path);
            // If creating the file fails, the error is only printed; FileOutputStream below then
            // tries to open the path itself.
            if (!saveFile.exists()) {
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap bitmap = cropImageView.cropBitmap(outputWidth, outputHeight);
            // A null crop returns early, so onCropped is not called and no result is delivered.
            if (bitmap == null) {
                return;
            }

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(saveFile));
                // JPEG at quality 90. After a write exception the stream is closed in the catch,
                // and execution still goes on to recycle the bitmap and call onCropped with the
                // path.
                bitmap.compress(compressFormat, 90, bos);
                bos.flush();
                bos.close();
            } catch (Exception ex) {
                Logger.getLogger().e("BtsCropActivity", ex.getMessage());
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e1) {
                        Logger.getLogger().e("BtsCropActivity", e1.getMessage());
                    }
                }
            }
            bitmap.recycle();

            if (pictureHelper != null) {
                pictureHelper.onCropped(BtsCropActivity.this, path);
            }
        }
    };

    /**
     * Opens a new stream on each call, because a stream that has been decoded cannot be read
     * again; finally closes it even if decoding throws. When inJustDecodeBounds is set, the return
     * is null and only options are filled.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * createBitmap with the rotation matrix produces a bitmap that bounds the rotated image, so
     * width and height swap for 90 or 270 degrees. The input is recycled, so callers must not use
     * it afterwards.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();
        return rotateBitmap;
    }
}
