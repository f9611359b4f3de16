/*
 * Full-screen viewer for a photo whose file path arrives in the photoPath intent extra. The back
 * arrow finishes with USER_CANCEL and leaves the file alone. The trash icon opens a confirmation
 * dialog: its delete button removes the file and finishes with APPEAL_PHOTO_DELETE, and its cancel
 * button only closes the dialog and keeps this screen open.
 */
package com.didichuxing.diface.biz.appeal.photo;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

import java.io.File;

public class DiFacePhotoDisposeActivity extends DiFaceBaseActivity {
    private RelativeLayout titleBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView photoView;

    /**
     * Read once in initViews and used again by the delete handler, so the displayed photo and the
     * deleted file are the same path.
     */
    private String photoPath;

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_photograph_dispose_layout);
        titleBar = (RelativeLayout) findViewById(R.id.tb);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        photoView = (ImageView) findViewById(R.id.iv);

        initViews();
    }

    private void initViews() {
        photoPath = getIntent().getStringExtra("photoPath");
        // Decodes the whole file at full size into the view. If the file cannot be decoded,
        // BitmapFactory returns null and the view shows nothing, without an error at this point.
        photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));

        // An ARGB colour with alpha 0x55, so the title bar stays translucent over the full-screen
        // photo.
        titleBar.setBackgroundColor(Color.parseColor("#55000000"));

        rightButton.setImageResource(R.drawable.ic_trash_can);
        leftButton.setImageResource(R.drawable.ic_back_arrow_white);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        new AlertDialogFragment.Builder(this)
                .setTitle("要删除这张照片吗?")
                .setCancelable(false)
                .setPositiveButton("删除", new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialog.dismiss();
                        // The dialog is dismissed before the file is deleted and the result
                        // returned. File.delete returns false instead of throwing if the file is
                        // already gone, and that value is ignored.
                        new File(photoPath).delete();
                        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_PHOTO_DELETE));
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton("取消", new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .create().show(getSupportFragmentManager(),"");
    }
}
