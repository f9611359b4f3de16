/*
 * Acts as the view for a GuidePresenter. onCreate passes the launch intent to checkFaceParams, and
 * the presenter then calls the IGuideView methods here. Each of those rewrites the state text and
 * rebinds the single action button. The makeFaceResult override adds
 * DiFaceFacade.notifyFaceCallback after the base behaviour, while the appeal branch in
 * onActivityResult calls super.makeFaceResult, which skips that notify. Events go to DiFaceFacade
 * on entry, on back and on most taps.
 */
package com.didichuxing.diface.biz.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.appeal.AppealParam;
import com.didichuxing.diface.biz.appeal.bank_card_auth.DiFaceBankCardAuthActivity;
import com.didichuxing.diface.biz.guide.P.GuidePresenter;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.core.MVP.DiFaceBaseActivity;
import com.didichuxing.diface.utils.logger.DiFaceLogger;

/**
 * 人脸验证引导页：检查参数、获取引导信息后开始活体检测；申诉中或申诉失败时给出提示，失败可重新申诉（银行卡验证）。
 * 结果（face_result_key）交回启动方，也交给 DiFaceFacade。
 */
public class DiFaceGuideActivity extends DiFaceBaseActivity implements IGuideView {
    /**
     * Request code of the bank card appeal screen; onActivityResult acts only on results carrying
     * it.
     */
    private static final int REQUEST_CODE_APPEAL = 1;

    /**
     * Created before checkFaceParams, because the presenter answers through this screen's view
     * methods. It also supplies the session id that onStartBioassay passes to bioassay.
     */
    private GuidePresenter presenter;
    private TextView stateText;
    /**
     * This one button serves start, retry, OK and re-appeal. Each callback replaces its listener,
     * so only the latest callback's action runs.
     */
    private Button actionButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diface_guide_layout);
        stateText = (TextView) findViewById(R.id.tv_guide_state);
        actionButton = (Button) findViewById(R.id.bt_start);
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_ENTER_GUIDE);
        presenter = new GuidePresenter(this);
        // Runs after the views and presenter exist, since every view callback touches stateText
        // and actionButton.
        presenter.checkFaceParams(getIntent());
    }

    @Override
    public void onBackPressed() {
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_GUIDE_EXIT,
                DiFaceLogger.getExitType(DiFaceLogger.EXIT_TYPE_BACK_PRESS), null);
        // Back always yields USER_CANCEL, whatever state the screen is in.
        finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.USER_CANCEL));
    }

    @Override
    public void onStartFetchGuideInfo() {
        stateText.setText(R.string.diface_guide_loading);
        // Disabled while loading, so the listener left from an earlier state can't fire.
        actionButton.setEnabled(false);
    }

    @Override
    public void onFetchGuideInfoSuccess(String userName) {
        // The user name fills the placeholder in diface_guide_ready.
        stateText.setText(getString(R.string.diface_guide_ready, userName));
        actionButton.setText(R.string.diface_guide_start);
        actionButton.setEnabled(true);
        // Only this listener starts liveness detection.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_GUIDE_START_BIOASSAY);
                presenter.startBioassay();
            }
        });
    }

    @Override
    public void onFetchGuideInfoError(int errCode, String message) {
        // The code and message fill the string's two placeholders. The button text is not changed,
        // so it keeps whatever an earlier callback set.
        stateText.setText(getString(R.string.diface_guide_failed, errCode, message));
        // Retrying asks for the guide again with the same parameters.
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestGuideInfo();
            }
        });
    }

    @Override
    public void onAppealUnderway() {
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_APPEAL_RESULT_ENTER_UNDERWAY);
        stateText.setText(R.string.diface_guide_underway);
        // The platform's OK label is used; tapping it ends with APPEAL_UNDERWAY instead of
        // starting detection.
        actionButton.setText(android.R.string.ok);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new DiFaceResult(DiFaceResult.ResultCode.APPEAL_UNDERWAY));
            }
        });
    }

    /**
     * The parameters are final because the click listener below reads them later.
     */
    @Override
    public void onAppealFailed(final String sessionId, String failedReason, final String faceSessionId,
                               final String idCard, final String name) {
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_APPEAL_RESULT_ENTER_FAILED);
        stateText.setText(getString(R.string.diface_guide_appeal_failed, failedReason));
        actionButton.setText(R.string.diface_guide_appeal);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_APPEAL_RESULT_FAILED_RE_APPEAL);
                AppealParam appealParam = new AppealParam();
                // The guide's sessionId becomes the appeal token; the face session id, id card and
                // name are passed unchanged.
                appealParam.token = sessionId;
                appealParam.faceSessionId = faceSessionId;
                appealParam.idCard = idCard;
                appealParam.name = name;
                Intent intent = new Intent(DiFaceGuideActivity.this, DiFaceBankCardAuthActivity.class);
                intent.putExtra("appealParam", appealParam);
                // Started for a result, so onActivityResult can hand the appeal's outcome back to
                // this screen's caller.
                startActivityForResult(intent, REQUEST_CODE_APPEAL);
            }
        });
    }

    @Override
    public void onFaceParamsError(DiFaceResult result) {
        // A failed parameter check closes the screen with the presenter's result unchanged.
        finishWithResult(result);
    }

    @Override
    public void onStartBioassay() {
        DiFaceFacade.getInstance().report(DiFaceLogger.EVENT_ID_ENTER_BIOASSAY);
        // bioassay runs with the presenter's session id, and the DiFaceResult it returns becomes
        // this screen's result, so the guide closes right after.
        finishWithResult(DiFaceFacade.getInstance().bioassay(presenter.getSessionId()));
    }

    @Override
    protected void makeFaceResult(DiFaceResult result) {
        // The base behaviour runs first, then the facade callback, so any result passed to this
        // method also reaches notifyFaceCallback.
        super.makeFaceResult(result);
        DiFaceFacade.getInstance().notifyFaceCallback(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The appeal screens have already told the facade; their result is handed on as it is.
        if (requestCode == REQUEST_CODE_APPEAL && resultCode == RESULT_OK && data != null) {
            // A missing extra gives null, which the next check handles.
            DiFaceResult result = (DiFaceResult) data.getSerializableExtra("face_result_key");
            // A cancelled appeal keeps the guide open with the re-appeal listener still bound, so
            // the user can appeal again; any other result closes it.
            if (result != null && result.resultCode != DiFaceResult.ResultCode.USER_CANCEL) {
                // Calling super skips the notifyFaceCallback that this class's override adds.
                super.makeFaceResult(result);
                finish();
            }
        }
    }
}
