/*
 * Compresses one image file to JPEG under a size limit, off the main thread. An instance is made
 * with with(), set up through the chained load, setSizeLimit and setListener calls, then run with
 * start(). start() calls onStart on the calling thread and runs compress() on a new thread. It
 * then posts either onSuccess with the written file or onError with any Throwable to the main
 * looper. compress() samples the image down by powers of two, then lowers the JPEG quality in
 * steps of 10.
 */
package com.didi.theonebts.minecraft.common.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 把一张本地图片压成 JPEG，使其不超过 sizeLimit KB：先按长边不超过 MAX_SIDE 采样，再逐步降低质量。
 * 结果写在应用缓存目录下，后台线程压缩，主线程回调。
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1920;
    /**
     * Quality floor: the loop stops here even if the output is still over the limit, so the file
     * can exceed sizeLimitKb.
     */
    private static final int MIN_QUALITY = 30;

    private final Context context;
    private String path;
    private int sizeLimitKb = 500;
    private OnCompressListener listener;

    private ImageCompressor(Context context) {
        // Keeps only the application context, so a compression still in progress does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor setSizeLimit(int sizeLimitKb) {
        this.sizeLimitKb = sizeLimitKb;
        return this;
    }

    public ImageCompressor setListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The Handler is bound to the main looper, so every callback after onStart runs on the
        // main thread whatever thread called start().
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Catching Throwable also sends errors such as running out of memory while
                    // decoding to onError, instead of ending the worker thread silently.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "mc-compress").start();
    }

    File compress() throws Exception {
        // A null path or a missing file fails at once, and start() turns the exception into
        // onError.
        if (path == null || !new File(path).exists()) {
            throw new IllegalArgumentException("image not found: " + path);
        }
        // This first pass reads only the image's dimensions, without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample size until the longer side fits. Example: a 4000x3000 image gives
        // 4000/2 = 2000, still over 1920, then 4000/4 = 1000, so sample ends at 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null when the file cannot be decoded as an image.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // The check uses whole KB, so up to 1023 extra bytes still pass. Example: a 600 KB result
        // with a limit of 500 is retried at quality 80, 70 and so on, down to 30 at most.
        while (bytes.size() / 1024 > sizeLimitKb && quality > MIN_QUALITY) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The bitmap is freed once the JPEG bytes are in memory; only the byte buffer is written
        // out below.
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "mc_compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        // The name is the current millis, an underscore, then the source name with every non-word
        // character turned into _, then .jpg. Example: a.png at millis 123 becomes 123_a_png.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\W", "_") + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            // The stream is closed even when the write throws, and the exception still reaches
            // start().
            fos.close();
        }
        return out;
    }
}
