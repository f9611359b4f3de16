/*
 * Shows a full-screen dialog-style screen whose close icon and acknowledge text both finish it
 * with a fade. onCreate gives the window a transparent background and full size, then wires both
 * views to one click listener.
 */
package com.didi.theonebts.minecraft.produce;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;

public class McFullDialogActivity extends McBaseActivity {

    private ImageView deleteImage;
    private TextView iSeeText;


    public McFullDialogActivity() {
        super();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable of colour 0 is fully transparent, so whatever lies behind shows through
        // the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT, making the window fill the screen in both directions.
        getWindow().setLayout(-1, -1);
        initViews();
    }

    private void initViews() {
        deleteImage = (ImageView) findViewById(R.id.mc_delete_image);
        iSeeText = (TextView) findViewById(R.id.mc_i_see_tv);

        deleteImage.setOnClickListener(clickListener);
        iSeeText.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_full_screen_dialog_layout;
    }

    private void closeDialog() {
        finish();
        // Called after finish so the exit uses the fade animations in place of the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Both views lead to closeDialog; views are told apart by comparing ids.
     */
    private View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            if (id == deleteImage.getId()) {
                closeDialog();
            } else if (id == iSeeText.getId()) {
                closeDialog();
            }
        }
    };

}
