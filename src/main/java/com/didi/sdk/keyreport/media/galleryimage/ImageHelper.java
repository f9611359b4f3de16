/*
 * Lets an Activity choose an image from a content picker or take one with the camera, decode it
 * scaled down to a target pixel count, and pass the Bitmap to an ImageCompressCallback.
 * handleImageChoose shows a BottomListMenu, and the choice goes through runtime permission checks
 * to startActivityForResult. The host Activity must forward its onActivityResult and
 * onRequestPermissionsResult calls to handleActivityResult and onRequestPermissionsResult, or the
 * flow stops. A camera photo goes to a temporary file whose Uri is kept in mTakePictureFileUri and
 * deleted once it is decoded or cancelled. After the callback, a background thread saves a copy of
 * the bitmap, copies GPS EXIF tags when they are present, and stores the copy's path for
 * getCompressImagePath.
 */
package com.didi.sdk.keyreport.media.galleryimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 图片帮助类.
 */
public class ImageHelper {
    /**
     * The host passes these request codes back through handleActivityResult, which uses them to
     * choose the camera or the gallery handler.
     */
    public static final int REQ_ALBUM_ACTIVITY = 100; // 选图
    public static final int REQ_CAMERA_ACTIVITY = 101; // 拍照
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 请求不同权限时的requestCode：拍照申请 camera 权限.
     */
    private static final int ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX0 = 102;
    /**
     * 请求不同权限时的requestCode：申请 SD 卡存储权限.
     */
    private static final int ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX1 = 103;
    private Activity mAcContext;
    private ImageCompressCallback mImageCompressListener;
    private BottomListMenu mAvatarMenu;

    /**
     * Set only by the worker thread in compressImage, after the file is written and the EXIF copy
     * is tried. It is null before that and after cleanCompressImage.
     */
    private String mCompressFilePath;
    /**
     * Uri of the camera output file. It is set when the camera intent is prepared and cleared by
     * deleteTmpOutputFile, which also deletes the file.
     */
    private Uri mTakePictureFileUri;
    /**
     * These stay zero until setImageSize accepts values. Width times height is the largest pixel
     * count the decode aims for, and quality is used only by encodeBitmapToString.
     */
    private int mTargetWidth, mTargetHeight, mTargetQuality;

    public interface ImageCompressCallback {
        public static final int RESULT_CODE_ERROR = 1;

        /**
         * Receives null when decoding fails and when cleanCompressImage clears the image.
         */
        public void onImageCompressFinish(Bitmap bitmap);

        public void onImageCompressError(int resultCode);
    }

    /**
     * The callback may be null; every call to it here is null-checked.
     */
    public ImageHelper(Activity acContext, ImageCompressCallback imageCompressListener) {
        if (acContext == null) {
            throw new InvalidParameterException("the param should not be null");
        }
        this.mAcContext = acContext;
        this.mImageCompressListener = imageCompressListener;
    }

    /**
     * Any other request code is ignored, so the host can forward every activity result here
     * without filtering.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_ALBUM_ACTIVITY:
                handleSelectPicResult(requestCode, resultCode, data);
                break;
            case REQ_CAMERA_ACTIVITY:
                handleTakePicResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * handleTakePicResult reads this Uri rather than the result Intent, so a host can save it with
     * getTokenPictureUri and restore it here before forwarding the camera result.
     */
    public ImageHelper setTokenPictureUri(Uri tokenPictureUri) {
        this.mTakePictureFileUri = tokenPictureUri;
        return this;
    }

    public Uri getTokenPictureUri() {
        return mTakePictureFileUri;
    }

    /**
     * All three values are replaced together only if they are valid, for example (800, 600, 80). A
     * call such as (800, 0, 80) or (800, 600, 101) is ignored and keeps the previous values.
     */
    public ImageHelper setImageSize(int width, int height, int quality) {
        if (width > 0 && height > 0 && quality > 0 && quality <= 100) {
            mTargetHeight = height;
            mTargetWidth = width;
            mTargetQuality = quality;
        }
        return this;
    }

    public void handleImageChoose() {
        showBottomMenu();
    }

    /**
     * The menu is built once, with labels from the avatar_menu string array, and reused on later
     * calls.
     */
    private void showBottomMenu() {
        if (mAvatarMenu == null) {
            mAvatarMenu = new BottomListMenu(mAcContext,
                    mAcContext.findViewById(android.R.id.content),
                    mAcContext.getResources().getStringArray(R.array.avatar_menu));
            mAvatarMenu.setListMenuListener(new BottomListMenu.ListMenuListener() {
                @Override
                public void onItemSelected(int selection) {
                    if (selection == 0) {
                        checkPermissionAndAction(0);
                    } else if (selection == 1) {
                        checkPermissionAndAction(1);
                    }
                }
            });
        }
        mAvatarMenu.showDialog();
    }

    /**
     * Type 0 is the camera and needs both CAMERA and WRITE_EXTERNAL_STORAGE; type 1 is the gallery
     * and needs only WRITE_EXTERNAL_STORAGE. Any missing permissions are requested with code 102
     * or 103, and onRequestPermissionsResult continues the flow after the user answers. Before
     * Android M, permissions are granted at install time, so the intent is dispatched directly.
     */
    private void checkPermissionAndAction(int type) {
        boolean cameraPermissionGranted = false;
        boolean externalStoragePermissionGranted = false;
        if (mAcContext == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mAcContext.getApplicationContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraPermissionGranted = true;
            }
            if (ContextCompat.checkSelfPermission(mAcContext.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                externalStoragePermissionGranted = true;
            }
            String[] permissions = null;
            List<String> permissionList = new ArrayList<>();
            if (type == 0) {
                if (!cameraPermissionGranted) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
            }
            if (!externalStoragePermissionGranted) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // permissions stays null when nothing is missing, which sends the flow to the
            // direct-dispatch branch below.
            if (permissionList.size() > 0) {
                permissions = new String[permissionList.size()];
                permissions = permissionList.toArray(permissions);
            }
            if (permissions != null && permissions.length > 0) {
                if (type == 0) {
                    ActivityCompat.requestPermissions(mAcContext, permissions,
                            ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX0);
                } else if (type == 1) {
                    ActivityCompat.requestPermissions(mAcContext, permissions,
                            ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX1);
                }
            } else {
                if (type == 0) {
                    dispatchTakePictureIntent(mAcContext);
                } else if (type == 1) {
                    dispatchPickPictureIntent();
                }
            }
        } else {
            if (type == 0) {
                dispatchTakePictureIntent(mAcContext);
            } else if (type == 1) {
                dispatchPickPictureIntent();
            }
        }
    }

    /**
     * Checks both permissions again before capturing. If one is missing, it requests it with its
     * own code, 1024 or 1025, only when a rationale should be shown; otherwise it shows a toast.
     */
    private void dispatchTakePictureIntent(Activity context) {
        if (CommonUtil.selfPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CommonUtil.selfPermissionGranted(context, Manifest.permission.CAMERA)) {
                File takePictureFile = CommonUtil.createTakePictureFile(mAcContext);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final String GalleryImageFileProvider = mAcContext.getApplicationContext().getPackageName() + ".com.didi.sdk.fileprovider";
                    mTakePictureFileUri = FileProvider.getUriForFile(
                            mAcContext.getApplicationContext(),
                            GalleryImageFileProvider,
                            takePictureFile);
                } else {
                    mTakePictureFileUri = Uri.fromFile(CommonUtil.createTakePictureFile(mAcContext));
                }
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(mAcContext.getPackageManager()) != null) {
                    if (mTakePictureFileUri != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureFileUri);
                        mAcContext.startActivityForResult(takePictureIntent, REQ_CAMERA_ACTIVITY);
                    }
                } else {
                    deleteTmpOutputFile();
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1024);
                } else {
                    Toast.makeText(context, context.getString(R.string.report_more_address_permission_camera), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1025);
            } else {
                Toast.makeText(context, context.getString(R.string.report_more_address_permission_sdcard_write), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void dispatchPickPictureIntent() {
        Intent pickPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickPictureIntent.setType(IMAGE_UNSPECIFIED);
        pickPictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (pickPictureIntent.resolveActivity(mAcContext.getPackageManager()) != null) {
            this.mAcContext.startActivityForResult(pickPictureIntent, REQ_ALBUM_ACTIVITY);
        }
    }

    /**
     * The camera writes to the EXTRA_OUTPUT Uri, so the data Intent is not read. On a cancel, or
     * with no stored Uri, only the temporary file is cleaned up.
     */
    protected void handleTakePicResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (mTakePictureFileUri != null) {
                processImgAndCallback(mTakePictureFileUri);
            } else {
                deleteTmpOutputFile();
            }
        } else {
            deleteTmpOutputFile();
        }
    }

    /**
     * A cancelled pick or a missing Uri is ignored. A Uri is processed only when its MIME type
     * starts with "image/"; anything else is logged.
     */
    protected void handleSelectPicResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri chosenUri = data.getData();
                if (chosenUri != null) {
                    String contentType = CommonUtil.getMimeType(mAcContext, chosenUri);
                    if (contentType != null && contentType.startsWith("image/")) {
                        processImgAndCallback(chosenUri);
                    } else {
                        LogUtils.e("ReportGallery",
                                "No Choosing a image uri:%s", chosenUri);
                    }
                }
            }
        }
    }

    /**
     * The callback receives null, then the saved copy and any temporary camera file are deleted.
     * It always returns true.
     */
    public boolean cleanCompressImage() {
        if (mImageCompressListener != null) {
            mImageCompressListener.onImageCompressFinish(null);
        }
        CommonUtil.deleteFile(mCompressFilePath);
        mCompressFilePath = null;
        deleteTmpOutputFile();
        return true;
    }

    public String getCompressImagePath() {
        return mCompressFilePath;
    }

    /**
     * The callback gets the decoded bitmap at once on the calling thread, even if it is null. The
     * background save runs only if storage permission is granted; otherwise the permission is
     * requested with code 1026 when a rationale applies, or a toast is shown.
     */
    private void processImgAndCallback(Uri uri) {
        // chosen an image or token a photo
        Bitmap imageBitmap = resizeImageIfNecessary(uri);
        if (mImageCompressListener != null) {
            mImageCompressListener.onImageCompressFinish(imageBitmap);
        }
        if (ContextCompat.checkSelfPermission(mAcContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            compressImage(uri, imageBitmap);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mAcContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(mAcContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1026);
            } else {
                Toast.makeText(mAcContext,
                        mAcContext.getString(R.string.report_more_address_permission_sdcard_write),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Skipped when the bitmap is null or recycled. The file name comes from the content resolver
     * for content Uris and from the last path segment otherwise, so "/sdcard/DCIM/a.jpg" gives
     * "a.jpg". An empty name stops the job before mCompressFilePath is set.
     */
    private void compressImage(final Uri uri, final Bitmap bitmap) {
        if (uri != null && bitmap != null && !bitmap.isRecycled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String uriPath = uri.getPath();
                    String fileNameWithExtension = "";
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        fileNameWithExtension = CommonUtil.getNameFromContentUri(uri,
                                mAcContext.getContentResolver());
                    } else {
                        fileNameWithExtension = uriPath.substring(uriPath.lastIndexOf(File.separator) + 1);
                    }
                    if (TextUtils.isEmpty(fileNameWithExtension)) {
                        LogUtils.e("ReportGallery", "fileNameWithExtension empty!");
                        return;
                    }
                    String path = CommonUtil.galleryImageBitmapToFile(mAcContext, fileNameWithExtension, bitmap);
                    LogUtils.w("ReportGallery", "Compress Image, compressFilePath:%s", path);
                    try {
                        String filePath = CommonUtil.getFilePathFromContentUri(uri,
                                mAcContext.getContentResolver());
                        // Re-encoding a Bitmap writes no EXIF data, so the source's GPS latitude
                        // and longitude are copied to the new file. Any failure here is swallowed,
                        // so the saved path is still recorded.
                        ExifInterface exifInterface = new ExifInterface(filePath);
                        String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        String longValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        if (longValue != null && latValue != null) {
                            ExifInterface destExifInterface = new ExifInterface(path);
                            destExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longValue);
                            destExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latValue);
                            destExifInterface.saveAttributes();
                        }
                    } catch (Exception e) {/* ignore */}

                    // Assigned last and from the worker thread, so getCompressImagePath returns
                    // null until the whole job has finished.
                    mCompressFilePath = path;
                }
            }).start();
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with the
     * inSampleSize picked from them. The finally block deletes the temporary camera file whatever
     * the outcome, so mTakePictureFileUri is always null afterward.
     */
    private Bitmap resizeImageIfNecessary(Uri uri) {
        Bitmap sourceBmp = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream stream = mAcContext.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(stream, null, opts);
            if (opts.outHeight > 0 && opts.outWidth > 0) {
                // For example, a 4000x3000 image with a 800x600 target has 12,000,000 / 480,000 =
                // 25 times the pixels. The square root of 25 is 5, which computeSampleSize rounds
                // up to 8.
                opts.inSampleSize = computeSampleSize(opts, -1, mTargetHeight * mTargetWidth);
            } else if (uri != null) {
                String picturePath = uri.getPath();
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    picturePath = CommonUtil.getFilePathFromContentUri(uri, mAcContext.getContentResolver());
                }
                if (TextUtils.isEmpty(picturePath)) {
                    LogUtils.e("ReportGallery",
                            "resizeImageIfNecessary null bitmap.");
                    return null;
                }
                File scaledFile = new File(picturePath);
                // When the bounds cannot be read, the sample size comes from the file size in 200
                // KB steps: 1,048,576 bytes gives 5. A file under 200 KB gives 0, which
                // BitmapFactory treats as 1.
                opts.inSampleSize = (int) (scaledFile.length() / (200 * 1024));
            }
            opts.inJustDecodeBounds = false;

            // The stream is opened a second time because the bounds pass has already read the
            // first one.
            stream = mAcContext.getContentResolver().openInputStream(uri);
            sourceBmp = BitmapFactory.decodeStream(stream, null, opts);
        } catch (Exception e) {
            recycleBmp(sourceBmp);
            LogUtils.e("ReportGallery", e, "resizeImageIfNecessary.");
        } finally {
            deleteTmpOutputFile();
        }
        return sourceBmp;
    }

    /**
     * Compresses to JPEG at mTargetQuality and Base64-encodes the bytes; a null bitmap gives an
     * empty string.
     */
    private String encodeBitmapToString(Bitmap bitmap) {
        String imgToken = "";
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, mTargetQuality, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            imgToken = encodeByBase64(byteArray);
        }
        return imgToken;
    }

    /**
     * NO_WRAP yields a single line with no line breaks. Null or empty input, or an encoding
     * exception, yields an empty string.
     */
    public String encodeByBase64(byte[] param) {
        String str = "";
        if (param != null && param.length > 0) {
            try {
                str = Base64.encodeToString(param, Base64.NO_WRAP);
            } catch (Exception e) {
            }
        }
        return str;
    }

    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * The Uri is cleared after the delete, so a second call does nothing.
     */
    private void deleteTmpOutputFile() {
        if (mTakePictureFileUri != null) {
            deleteFile(new File(mTakePictureFileUri.getPath()));
            mTakePictureFileUri = null;
        }
    }

    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Values up to 8 round up to a power of two, for example 3 becomes 4 and 5 becomes 8. Larger
     * values round up to a multiple of 8, so 10 becomes (10 + 7) / 8 * 8 = 16.
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Passing -1 turns a limit off; this class always passes -1 for minSideLength, so upperBound
     * is 128. lowerBound is ceil(sqrt(w*h / maxNumOfPixels)), and it is returned even above 128,
     * for example when the image has more than 16,384 times the target pixel count.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
                        / minSideLength),
                Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Only codes 102 and 103 with a non-empty result are handled; 102 resumes the capture and 103
     * resumes the pick once every listed permission is granted. If any permission is denied, the
     * denied ones are passed to PermissionUtil's dialog. Every other code, including 1024, 1025
     * and 1026, is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX0
                && grantResults.length > 0) {
            boolean shouldSetPermission = true;
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                    shouldSetPermission = false;
                }
            }
            if (shouldSetPermission) {
                dispatchTakePictureIntent(mAcContext);
            } else {
                PermissionUtil.showPermissionDialog(mAcContext,
                        deniedPermissionList.toArray(new String[deniedPermissionList.size()]),
                        null);
            }
        } else if (requestCode == ONE_KEY_REPORT_RECORD_CAMERA_PERMISSION_REQUEST_CODE_INDEX1
                && grantResults.length > 0) {
            boolean shouldSetPermission = true;
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                    shouldSetPermission = false;
                }
            }
            if (shouldSetPermission) {
                dispatchPickPictureIntent();
            } else {
                PermissionUtil.showPermissionDialog(mAcContext,
                        deniedPermissionList.toArray(new String[deniedPermissionList.size()]),
                        null);
            }
        }
    }
}
