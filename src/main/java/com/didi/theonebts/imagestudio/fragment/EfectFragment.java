/*
 * Displays one image in a GPUImageView so filters can be applied and stickers layered on it, then
 * flattens the result into one bitmap. newInstance puts the path and a flag into the arguments,
 * and onCreate reads them back. onCreateView finds the views and starts a fresh static
 * stickerViews list. onActivityCreated then loads the image from ImsConstants.cachedBitmap, from
 * an http or https URL on a worker thread, or from a local path. Each sticker is an
 * HSuperImageView added as a child of the GPUImageView and tracked in stickerViews, and taps on a
 * sticker or on the frame reset edit mode across that list.
 */
package com.didi.theonebts.imagestudio.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.util.ImsConstants;
import com.didi.theonebts.imagestudio.util.ImageSaver;
import com.didi.theonebts.imagestudio.filter.GPUImageView;
import com.didi.theonebts.imagestudio.filter.ImageFilter;
import com.didi.theonebts.imagestudio.model.StickerDeleteEvent;
import com.didi.theonebts.imagestudio.view.HSuperImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class EfectFragment extends Fragment {
    private FrameLayout effectLayout;
    private GPUImageView gpuImageView;
    /**
     * Static, so one list is shared by every instance of this fragment. Each onCreateView replaces
     * it with an empty list, and all methods here use whichever list was set last.
     */
    public static ArrayList<HSuperImageView> stickerViews;
    /**
     * Holds the most recent sticker that addSticker decoded from a resource.
     */
    private Bitmap stickerBitmap;
    private View rootView;
    private String mPath;
    protected final int noneType = 0;
    /**
     * Used as Message.what for finished sticker downloads. Being final and set from a constant, it
     * can serve as the case label in messageHandler.
     */
    protected final int stickerType = 1;
    private Context mActivity;
    private boolean useStaticBitmap = false;
    /**
     * Starts at -1 and is raised before each sticker is made, so ids are not reused after a
     * delete: three adds, one delete and another add give ids 0, 1, 2, 3.
     */
    private int stickNum = -1;

    public EfectFragment() {
    }

    /**
     * The keys "path" and "flag" must match the ones onCreate reads.
     */
    public static EfectFragment newInstance(String path, boolean useStaticBitmap) {
        EfectFragment fragment = new EfectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("flag", useStaticBitmap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the fragment was made through newInstance or given
        // arguments with these keys by hand.
        mPath = getArguments().getString("path");
        useStaticBitmap = getArguments().getBoolean("flag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ims_item_viewpage, container, false);
        effectLayout = (FrameLayout) rootView.findViewById(R.id.ims_efect_layout);
        effectLayout.setOnClickListener(layoutClickListener);
        gpuImageView = (GPUImageView) rootView.findViewById(R.id.effect_main);
        stickerViews = new ArrayList<HSuperImageView>();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // With the flag set, ImsConstants.cachedBitmap must already hold a bitmap, since
        // setPreviewBitmap reads its width and height.
        if (useStaticBitmap) {
            setPreviewBitmap(ImsConstants.cachedBitmap);
        } else {
            LogUtils2.debug("image_studio", "EfectFragment mPath = " + mPath);
            if (mPath.startsWith("http://") || mPath.startsWith("https://")) {
                loadRemoteImage();
            } else {
                gpuImageView.setImage(mPath);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against gpuImageView not having been set by onCreateView.
        if (gpuImageView != null) {
            gpuImageView.d();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gpuImageView != null) {
            gpuImageView.c();
        }
    }

    /**
     * Fetches and decodes mPath on a new thread, because Android forbids network access on the
     * main thread. It then hands the bitmap to setPreviewBitmap through runOnUiThread, since that
     * changes views. A failed decode returns quietly and any exception is only printed, so in
     * those cases no preview is set.
     */
    private void loadRemoteImage() {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mPath);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bitmap == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPreviewBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates no sticker view: it swaps the preview image for ImsConstants.cachedBitmap and
     * recomputes the aspect ratio from it.
     */
    public void addCachedSticker() {
        setPreviewBitmap(ImsConstants.cachedBitmap);
    }

    public Bitmap getCurrentBitmap() {
        return gpuImageView.getCurrentBitMap();
    }

    public void applyFilter(ImageFilter imageFilter) {
        gpuImageView.setFilter(imageFilter);
        gpuImageView.a();
    }

    /**
     * A positive resId is decoded from resources at once. Zero or a negative id means path is a
     * URL fetched by downloadSticker. Either way the view joins stickerViews and the GPUImageView
     * right away, so a downloading sticker is already in place before messageHandler calls
     * attachSticker with its bitmap.
     */
    public void addSticker(int resId, String path) {
        HSuperImageView imageView;
        stickNum++;
        imageView = new HSuperImageView(getActivity(), stickNum);
        LogUtils2.debug("image_studio", "EfectFragment addSticker path =" + path + " >>>drawableId = " + resId + ">>sticknum =" + stickNum);
        if (resId > 0) {
            stickerBitmap = BitmapFactory.decodeResource(getResources(), resId);
            attachSticker(stickerBitmap, imageView);
        } else {
            downloadSticker(resId, path, imageView);
        }
        stickerViews.add(imageView);
        gpuImageView.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Places the bitmap at the centre of the GPUImageView's measured size, for example 540, 720 on
     * a 1080 by 1440 view. It then wires the listener, switches edit mode off on every listed
     * sticker and on for this one. A null bitmap only shows the failure toast, and the view
     * already added by addSticker stays.
     */
    private void attachSticker(Bitmap bitmap, HSuperImageView imageView) {
        if (bitmap != null) {
            imageView.setStickerBitmap(bitmap, gpuImageView.getMeasuredWidth() / 2, gpuImageView.getMeasuredHeight() / 2);
            setStickerListener(imageView);
            resetStickerEditMode();
            imageView.setStickEditMode(true);
        } else {
            Toast.makeText(getActivity(), getContext().getString(R.string.ims_load_stick_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void setStickerListener(final HSuperImageView superImageView) {
        superImageView.setOnStickerListener(new HSuperImageView.OnStickerActionListener() {
            @Override
            public void onStickerEvent(int id, int event, final HSuperImageView imageView) {
                LogUtils2.debug("image_studio", "EfectFragment eventStickerImage flag = " + event);
                // 1: delete the sticker, 2: the sticker was tapped
                if (event == 1) {
                    // The delete event is posted on the tag "produce_delete_sticker" before the
                    // view leaves the GPUImageView and the list. An exception here is logged, not
                    // rethrown.
                    try {
                        EventBus.getDefault().post(StickerDeleteEvent.obtain(), "produce_delete_sticker");
                        gpuImageView.removeView(imageView);
                        stickerViews.remove(imageView);
                    } catch (Exception e) {
                        LogUtils2.error("image_studio", "EfectFragment eventStickerImage e = " + e);
                    }
                } else if (event == 2){
                    resetStickerEditMode();
                    imageView.setStickEditMode(true);
                }
            }
        });
    }

    /**
     * Turns edit mode off on every sticker in stickerViews and invalidates each one so it redraws
     * in the new state.
     */
    public void resetStickerEditMode() {
        for (int i = 0; i < stickerViews.size(); i++) {
            stickerViews.get(i).setStickEditMode(false);
            stickerViews.get(i).invalidate();
        }
    }

    /**
     * Copies the GPUImageView's drawing cache, which holds its own drawing including the sticker
     * children. It then draws the bitmap from b() and that copy at the origin of a new ARGB_8888
     * bitmap sized to b()'s result, so the overlay is clipped to that size. The combined bitmap is
     * saved through ImageSaver and then recycled. The returned path is "" when any step in the try
     * block throws.
     */
    public String saveFilteredImage() {
        String result;
        gpuImageView.setDrawingCacheEnabled(true);
        Bitmap overlayBitmap = Bitmap.createBitmap(gpuImageView.getDrawingCache());
        try {
            Bitmap bitmap = gpuImageView.b();
            Bitmap combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combineBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            result = ImageSaver.saveBitmap(mActivity, combineBitmap);
            LogUtils2.debug("image_studio", "EfectFragment getFilterImage path = " + result);
            combineBitmap.recycle();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Builds the same layered bitmap as saveFilteredImage, but hands the new bitmap to the caller,
     * who owns it. The base from b() and the overlay copy are recycled here, and null comes back
     * if anything in the try block throws.
     */
    public Bitmap composeBitmap() {
        Bitmap result;
        gpuImageView.setDrawingCacheEnabled(true);
        Bitmap overlayBitmap = Bitmap.createBitmap(gpuImageView.getDrawingCache());
        try {
            Bitmap bitmap = gpuImageView.b();
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            bitmap.recycle();
            overlayBitmap.recycle();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * The result travels in the message's data, and the handler reads it back on its own thread.
     * The message is sent even after an exception, so attachSticker runs with a null bitmap and
     * shows the failure toast.
     */
    private void downloadSticker(final int resId, final String path, final HSuperImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn =(HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream inputStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils2.error("image_studio", "EfectFragment downLoad e = " + e);
                }
                Message message = new Message();
                message.what = stickerType;
                message.arg1 = resId;
                // The target sticker view rides in obj, so the handler knows which view receives
                // the bitmap.
                message.obj = imageView;
                Bundle data = new Bundle();
                // A Bundle can hold the bitmap because Bitmap is Parcelable. After a failure the
                // value stored is null.
                data.putParcelable("bitmap", bitmap);
                message.setData(data);
                messageHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * The ratio is width over height, so a 1200 by 800 bitmap gives 1.5, and it is set before the
     * image. A null bitmap throws here.
     */
    private void setPreviewBitmap(Bitmap bitmap) {
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        gpuImageView.setRatio(ratio);
        gpuImageView.setImage(bitmap);
    }

    /**
     * Created with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that constructs the fragment. downloadSticker relies on this to run attachSticker off its
     * worker thread.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stickerType:
                    HSuperImageView superImageView = (HSuperImageView) msg.obj;
                    attachSticker((Bitmap) msg.getData().getParcelable("bitmap"), superImageView);
                    break;
            }
        }
    };

    /**
     * A click whose view id matches effectLayout clears edit mode on every tracked sticker.
     */
    private View.OnClickListener layoutClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.getId() == effectLayout.getId()) {
                resetStickerEditMode();
            }
        }
    };
}
