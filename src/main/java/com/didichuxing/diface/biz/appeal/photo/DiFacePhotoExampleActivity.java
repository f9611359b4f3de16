/*
 * Shows a sample appeal photo and lets the user either go back (USER_CANCEL) or move on to taking
 * a photo (APPEAL_PHOTO_TAKE). The sample comes from the AppealExampleManager2 singleton. If the
 * singleton already holds a local path, the image is shown at once. Otherwise a loading dialog
 * covers a download, and the download listener hides the dialog and then shows either the image or
 * an error toast. onDestroy dismisses that dialog if it is still on screen.
 */
package com.didichuxing.diface.biz.appeal.photo;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.appeal.upload.AppealExampleManager2;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

public class DiFacePhotoExampleActivity extends DiFaceBaseActivity {
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private ImageView photoView;
    private ImageView takePhotoButton;

    private ProgressDialogFragment loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three checks are needed: the fragment may never have been shown, its dialog may not
        // exist, or it may already be hidden because the download finished.
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_photograph_example_layout);

        DiFaceFacade.getInstance().report("30");

        titleBar = (RelativeLayout) findViewById(R.id.tb);
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        photoView = (ImageView) findViewById(R.id.iv_pic_show);
        takePhotoButton = (ImageView) findViewById(R.id.iv_to_take_photo);

        loadingDialog = new ProgressDialogFragment();
        loadingDialog.setContent("加载中...", false);

        initViews();

        loadExamplePhoto();
    }

    private void initViews() {
        titleBar.setBackgroundColor(Color.parseColor("#55000000"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });
        titleText.setText(getString(R.string.photo_example_title));
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_PHOTO_TAKE));
            }
        });
    }

    private void loadExamplePhoto() {
        String photoPath = AppealExampleManager2.getInstance().getPhotoPath();
        // A null or empty path means no sample is stored yet, and that triggers the download.
        if (TextUtils.isEmpty(photoPath)) {
            loadingDialog.show(getSupportFragmentManager(), "");
            AppealExampleManager2.getInstance().downloadPhoto(new AppealExampleManager2.IPhotoDownloadListener() {
                @Override
                public void onResult(boolean success) {
                    // Dismissed before the outcome is checked, so the dialog closes on both
                    // success and failure.
                    loadingDialog.dismiss();
                    if (success) {
                        // Reads the path from the manager again, because the download is what
                        // fills it in. This BitmapDrawable constructor decodes the file at that
                        // path.
                        photoView.setBackgroundDrawable(new BitmapDrawable(AppealExampleManager2.getInstance().getPhotoPath()));
                    } else {
                        ToastHelper.showShortError(DiFacePhotoExampleActivity.this, "下载示例照片失败，请稍后重试");
                    }
                }
            });
        } else {
            photoView.setBackgroundDrawable(new BitmapDrawable(photoPath));
        }
    }
}
