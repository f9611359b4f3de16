/*
 * Shows a guide screen before an IM chat opens, and then always hands off to that chat unless the
 * session info is missing. onCreate reads the session info and the role from the intent, checks a
 * remote config switch and loads its guide model, and only then inflates the layout and fills it
 * in bindViews with a background image, a role-specific title, a rich-text subtitle and a button.
 * Every exit path after the session info is known opens the session with ImAccess.open, records
 * its id and finishes. The exits the user starts (button, close icon, back) also report a close
 * event with the role first.
 */
package com.didi.carmate.common.im.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.module.entity.ImSessionInfo;
import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.im.ImIdUtils;
import com.didi.carmate.common.im.model.BtsIMFreeGuideModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsCloseView;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.util.ClickUtil;

public class BtsIMFreePreTipActivity extends BtsBaseActivity {

    private BtsIMFreeGuideModel guideModel;
    private int role;
    private ImSessionInfo params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A missing "params" extra yields null, and a missing "role" extra yields the default of
        // -1, which the check below treats as invalid.
        params = getIntent().getParcelableExtra("params");
        role = getIntent().getIntExtra("role", -1);

        // This exit only finishes, because both close helpers read params.getSessionId() and so
        // need a non-null params.
        if (params == null) {
            Logger.log().print("BtsIMFreePreTipActivity", "param is null");
            finish();
            return;
        }

        // An unknown role skips the guide but still opens the chat, so the user is not left on an
        // empty screen.
        if (role == -1) {
            Logger.log().print("BtsIMFreePreTipActivity",
                    StringUtils2.concat("role error is ", role));
            closeWithoutTrack();
            return;
        }

        if (!ApolloConfig.getInstance().isEnabled("beatles_im_free_struct_guide")) {
            Logger.log().print("BtsIMFreePreTipActivity", "apollo value not found");
            closeWithoutTrack();
            return;
        }

        // The switch being on is not enough: the config payload must also parse into the model, or
        // the guide is skipped below.
        guideModel = ApolloConfig.getInstance().getConfig("beatles_im_free_struct_guide",
                BtsIMFreeGuideModel.class);

        if (guideModel == null) {
            Logger.log().print("BtsIMFreePreTipActivity", "apollo value get error");
            closeWithoutTrack();
            return;
        }

        // The layout is set only after all checks pass, so bindViews always runs with non-null
        // params and guideModel.
        StatusBarUtil.setStatusBar(this, false, 0);
        setContentView(ResIds.Layout.bts_im_free_pre_order_tip_aty);

        bindViews();
    }

    private void bindViews() {

        ImageView bg = (ImageView) findViewById(ResIds.Id.bts_im_free_pre_bg);
        BtsCloseView close = (BtsCloseView) findViewById(ResIds.Id.bts_im_free_pre_close);
        TextView title = (TextView) findViewById(ResIds.Id.bts_im_free_pre_title);
        final TextView sub = (TextView) findViewById(ResIds.Id.bts_im_free_pre_sub);
        TextView button = (TextView) findViewById(ResIds.Id.bts_im_free_pre_sure);

        ImageLoader2.with(this).load(guideModel.bgUrl, bg);

        // role 0: passenger, role 1: driver
        if (role == 0) {
            title.setText(guideModel.psgTitle.replace("\\n", "\n"));
        } else if (role == 1) {
            title.setText(guideModel.drvTitle.replace("\\n", "\n"));
        }
        // The subtitle is a JSON string parsed into rich text that styles the view itself. A null
        // subtitle or a failed parse leaves the layout's text unchanged.
        if (guideModel.subtitle != null) {
            JsonParser.parse(
                    guideModel.subtitle, BtsRichInfo.class, new JsonParser.JsonCallback<BtsRichInfo>() {
                        @Override
                        public void onParsed(BtsRichInfo richInfo) {
                            if (richInfo != null) {
                                richInfo.bindView(sub);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
        button.setText(guideModel.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard keeps a quick second tap from opening the chat a
                // second time before finish takes effect.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                closeAndTrack();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                closeAndTrack();
            }
        });
    }

    /**
     * super is not called; closeAndTrack finishes the activity itself, so back still leaves the
     * screen but also opens the chat and reports the close.
     */
    @Override
    public void onBackPressed() {
        closeAndTrack();
    }

    /**
     * Order matters: the close event is reported, then the chat is opened from this activity's
     * context, then the session id is recorded, and only then does the activity finish.
     */
    private void closeAndTrack() {
        ImGuideTracker.trackClose(role);
        ImAccess.open(this, params);
        // Concatenating with "" turns the session id into its decimal string form.
        ImIdUtils.recordSessionId("" + params.getSessionId());
        finish();
    }

    /**
     * Used when the guide cannot be shown: the user still reaches the chat, but no close event is
     * reported.
     */
    private void closeWithoutTrack() {
        ImAccess.open(this, params);
        ImIdUtils.recordSessionId("" + params.getSessionId());
        finish();
    }
}
