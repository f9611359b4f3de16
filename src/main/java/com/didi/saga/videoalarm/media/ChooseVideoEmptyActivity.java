/*
 * Runs one media pick chosen by the launch intent's "action" extra, on a screen that sets no
 * layout of its own: pick an image (1), take a photo (2), pick a video (3), record a video (4), or
 * a chooser offering both recording and gallery (5). onCreate stores the action and prepares a
 * photo target file, then dispatchAction starts the matching system activity with its own request
 * code. Permission requests come back through onRequestPermissionsResult, which re-runs the action
 * or shows a dialog. onActivityResult finishes the screen in every case, then hands videos to
 * VideoCompressTool and images to ImageHelper or ChooseResultNotifier. For its known request
 * codes, it reports a cancellation instead when nothing usable came back.
 */
package com.didi.saga.videoalarm.media;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.saga.videoalarm.R;
import com.didi.saga.videoalarm.media.image.ChooseResultNotifier;
import com.didi.saga.videoalarm.media.image.ImageHelper;
import com.didi.saga.videoalarm.media.videoCompressor.VideoCompressTool;
import com.didi.saga.videoalarm.media.videoCompressor.VideoPathResolver;
import com.didi.saga.videoalarm.ui.AlarmDialog;
import com.didi.saga.videoalarm.util.Logger;
import com.didi.saga.videoalarm.util.PermissionHelper;
import com.didi.sdk.apm.DialogTracker;
import com.didichuxing.gallery.ImageFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择视频
 */
public class ChooseVideoEmptyActivity extends AppCompatActivity {
    /**
     * Destination of a recording, set in recordVideo and handed to VideoCompressTool when request
     * 2000 returns OK.
     */
    private File recordedFile;
    /**
     * Target file for a camera photo, built in onCreate from ImageFileUtil's save path; stays null
     * if building it throws, and captureImage then launches nothing.
     */
    private File imageFile;
    /**
     * Kept so a granted permission request can re-run dispatchAction with the same value.
     */
    private int action;
    /**
     * Created just after an image pick or capture starts; read in onActivityResult for request
     * codes 103 and 104.
     */
    private ImageHelper resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which dispatchAction treats as unknown and answers by finishing
        // at once.
        int tp = getIntent().getIntExtra("action", 0);
        String savePath = ImageFileUtil.getSavePath(ImageFileUtil.newImageName());
        try {
            File f = new File(savePath);
            imageFile = f;
        } catch (Exception ignore) {
        }

        action = tp;
        dispatchAction(tp);
    }

    /**
     * Each picker first asks PermissionHelper and starts its system activity only when that call
     * returns true; otherwise the answer arrives in onRequestPermissionsResult.
     */
    private void dispatchAction(int tp) {
        if (4 == tp) {
            recordVideo();
        } else if (3 == tp) {
            pickVideoFromGallery();
        } else if (2 == tp) {
            captureImage();
        } else if (1 == tp) {
            pickImageFromGallery();
        } else if (5 == tp) {
            launchVideoChooser();
        } else {
            finish();
        }
    }

    private void launchVideoChooser() {
        // Permission request code 3 is shared with recordVideo, so a denial shows the camera
        // explanation for both.
        if (PermissionHelper.getInstance().checkAndRequest(this, 3, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent captureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);

            Intent[] cameraIntents = new Intent[]{captureIntent};
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("video/*");

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooserIntent
                    .putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.video_alarm_choose_video));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);

            Intent finalIntent = Intent.createChooser(chooserIntent,
                    getResources().getString(R.string.video_alarm_choose_video));
            // Request code 3000 routes the result through VideoPathResolver to onVideoChosen.
            startActivityForResult(finalIntent, 3000);
        }
    }

    private void recordVideo() {
        if (PermissionHelper.getInstance().checkAndRequest(this, 3, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            try {
                // The recording goes to Movies/Camera on shared storage, named by a 14 digit
                // yyyyMMddHHmmss timestamp plus .mp4; mkdirs creates the folder if absent.
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES).toString() + File.separator + "Camera";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String videoCaptureFileName = sdf.format(new Date()) + ".mp4";
                File mediaFile = new File(path, videoCaptureFileName);
                mediaFile.getParentFile().mkdirs();
                recordedFile = new File(mediaFile.getPath());
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Before API 24 a file Uri can be handed to the camera app. From 24 on, sharing a
                // file Uri with another app throws FileUriExposedException, so a MediaStore row
                // holding the absolute path is inserted and its content Uri is passed instead.
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(recordedFile));
                } else {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Video.Media.DATA, recordedFile.getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
                }
                startActivityForResult(intent, 2000);
            } catch (Exception e) {
                Logger.error("VideoCompressor", "Choose image from camera failed", e);
                finish();
                VideoCompressTool.onPickCancelled();
            }
        }
    }

    private void pickVideoFromGallery() {
        if (PermissionHelper.getInstance().checkAndRequest(this, 4, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("video/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(galleryIntent, 1000);
        }
    }

    private void pickImageFromGallery() {
        if (PermissionHelper.getInstance().checkAndRequest(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            try {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result is delivered later on the main thread, so the handler is already set
                // when onActivityResult reads it.
                startActivityForResult(galleryIntent, 103);
                resultHandler = new ImageHelper(ChooseVideoEmptyActivity.this);
            } catch (ActivityNotFoundException e) {
                Logger.warn("VideoCompressor", Log.getStackTraceString(e));
                finish();
                if (ChooseResultNotifier.getCallback() != null) {
                    ChooseResultNotifier.getCallback().onResult("");
                }
            }
        }
    }

    private void captureImage() {
        if (PermissionHelper.getInstance().checkAndRequest(this, 1, Manifest.permission.CAMERA)) {
            try {
                if (imageFile != null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    } else {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                    }
                    // Request 104 marks a camera photo and 103 a gallery pick; both results go to
                    // resultHandler.
                    startActivityForResult(intent, 104);
                    resultHandler = new ImageHelper(ChooseVideoEmptyActivity.this);
                }
            } catch (Exception e) {
                Logger.error("VideoCompressor", "Choose image from camera failed", e);
                finish();
                if (ChooseResultNotifier.getCallback() != null) {
                    ChooseResultNotifier.getCallback().onResult("");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 3 ask for the camera and share its message; codes 2 and 4 share the storage
        // message.
        String msg = "";
        if (requestCode == 1) {
            msg = getString(R.string.video_alarm_permission_description_camera);
        } else if (requestCode == 2) {
            msg = getString(R.string.video_alarm_permission_description_read_write);
        } else if (requestCode == 3) {
            msg = getString(R.string.video_alarm_permission_description_camera);
        } else if (requestCode == 4) {
            msg = getString(R.string.video_alarm_permission_description_read_write);
        }
        // Only the first permission's grant decides. On a grant the same action is dispatched
        // again, which re-checks every permission and may ask again for any still missing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dispatchAction(action);
        } else {
            AlarmDialog.getInstance().show(
                    this,
                    "",
                    msg,
                    getString(R.string.cancel),
                    getString(R.string.setting), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCancelClick(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppSettings(v);
                        }
                    }, false);
        }
    }

    /**
     * Closes the dialog and this screen without reporting any result to a callback.
     */
    private void onCancelClick(View v) {
        AlarmDialog.getInstance().dismiss();
        finish();
    }

    /**
     * Finishes first, then opens this app's details page in system settings. If that throws, it
     * falls back to the general settings screen, and a second failure is ignored.
     */
    private void openAppSettings(View view) {
        finish();
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Throwable ex1) {
            try {
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Uri is logged, resolved to a path and passed to onVideoChosen. If resolving or the
        // callback throws, control falls through to the cancellation path below.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try {
                    DialogTracker.log(Log.INFO, "ChooseVideo",
                            "data.getData() = " + data.getData(), null);
                    String finalPath = VideoPathResolver.getPath(this, data.getData());
                    VideoCompressTool.onVideoChosen(getApplicationContext(), finalPath);
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            if (data != null) {
                VideoCompressTool.onVideoRecorded(recordedFile);
                finish();
                return;
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try {
                    DialogTracker.log(Log.INFO, "ChooseVideo",
                            "data.getData() = " + data.getData(), null);
                    String selectedVideoPath = VideoPathResolver.getPath(this, data.getData());
                    VideoCompressTool.onVideoPicked(selectedVideoPath);
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ((requestCode == 103 || requestCode == 104) && resultCode == RESULT_OK) {
            resultHandler.handleResult(requestCode, resultCode, data, imageFile);
            finish();
            return;
        }

        // Reached on non-OK results, missing data or a caught exception. The screen closes and the
        // listener for that request code hears of the cancellation; unknown codes only finish.
        finish();

        if (requestCode == 2000 || requestCode == 1000) {
            VideoCompressTool.onPickCancelled();

        } else if (requestCode == 103 || requestCode == 104) {
            if (ChooseResultNotifier.getCallback() != null) {
                ChooseResultNotifier.getCallback().onResult("");
            }
        } else if (requestCode == 3000) {
            // Chooser cancellation has its own callback, separate from onPickCancelled used for
            // requests 1000 and 2000.
            VideoCompressTool.onChooseCancelled();
        }
    }
}
