/*
 * Shows the photo just taken, from the photoPath extra, and asks the user to keep it or discard
 * it. Confirming sends report "41" and finishes with APPEAL_PHOTO_CONFIRM, leaving the file in
 * place. The back arrow and the system back key both send report "40" and delete the file; the
 * arrow then finishes with USER_CANCEL, and the key with the default back behaviour.
 */
package com.didichuxing.diface.biz.appeal.photo;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.didichuxing.diface.R;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;

import java.io.File;

public class DiFacePhotographConfirmActivity extends DiFaceBaseActivity {
    private ImageView photoView;
    private ImageView backButton;
    private ImageView confirmButton;

    private String photoPath;

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_photograph_confirm_layout);

        photoView = (ImageView) findViewById(R.id.iv);
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmButton = (ImageView) findViewById(R.id.iv_confirm);

        initViews();
    }

    private void initViews() {
        photoPath = getIntent().getStringExtra("photoPath");
        // Set as the background rather than as the image, so the photo is stretched to the view's
        // bounds.
        photoView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(photoPath)));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("40");
                // Deleting here means the caller receives USER_CANCEL with no file left to reuse,
                // so a new photo must be taken.
                new File(photoPath).delete();
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report("41");
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_PHOTO_CONFIRM));

            }
        });
    }

    @Override
    public void onBackPressed() {
        DiFaceFacade.getInstance().report("40");
        new File(photoPath).delete();
        super.onBackPressed();
    }
}
