/*
 * Drives the face-check screens in Robolectric against the local backend. Each test builds an
 * activity from the intent the code under test would send, pumps the main looper until an
 * asynchronous condition holds, and then reads the result the activity set. setUp starts the
 * backend, clears the cached liveness licence and makes the liveness answer a failure, so a test
 * that wants a successful check must set both a future licence expiry and a SUCCESS answer itself.
 * The appeal test chains three screens by passing each screen's outgoing intent into the next. The
 * last test checks that a permission manager answers each call by that call's own permissions.
 */
package com.didichuxing.diface.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.start.AppWalker;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.R;
import com.didichuxing.diface.biz.appeal.AppealParam;
import com.didichuxing.diface.biz.appeal.bank_card_auth.DiFaceBankCardAuthActivity;
import com.didichuxing.diface.biz.appeal.upload.DiFaceAppealUploadActivity;
import com.didichuxing.diface.biz.guide.DiFaceGuideActivity;
import com.didichuxing.diface.biz.permission.PermissionActivity;
import com.didichuxing.diface.biz.permission.PermissionManager;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.megvii.livenessdetection.LivenessLicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * FaceManager.faceRecognition opens the guide screen, which asks the local backend's face gateway for the
 * plan and, with a valid liveness licence, lets the user start the check; its result goes back to the caller.
 * The appeal path: a bank card check gives an appeal id, the material screen submits it, and the guide then says
 * the appeal is under way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckTest {

    /**
     * Runs before every test, so each test starts from the same backend and facade state whatever
     * order the tests run in.
     */
    @Before
    public void setUp() {
        LocalBackend.start();
        // The licence is set as an expiry time in milliseconds, as the one-hour value in
        // guideFetchesPlanAndHandsBackTheCheck shows. Zero leaves no valid licence unless a test
        // sets one, and withoutLicenceTheGuideShowsTheError relies on this default.
        LivenessLicenseManager.setCachedLicense(0L);
        // Makes the simulated liveness outcome a failure by default, so only a test that opts in
        // gets SUCCESS.
        DiFaceFacade.getInstance().setBioassayAnswer(DiFaceResult.ResultCode.FAILED_LIVENESS);
    }

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so the backend started in setUp does
        // not outlive the test.
        LocalBackend.stop();
    }

    /**
     * Polls the condition up to 500 times. On each miss it sleeps 20 ms of wall time for
     * background threads, then runs the main-looper tasks due within the next 100 ms, so callbacks
     * posted from backend replies get delivered. After about 10 s of sleeping (500 × 20 ms) it
     * gives up without failing, and the next assertion reports the timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Builds a minimal check request with a fixed business code and location; only the token
     * differs between tests (t-ok, t-nolicence, t-appeal).
     */
    private static DiFaceParam param(String token) {
        DiFaceParam param = new DiFaceParam();
        param.setBizCode(259);
        param.setToken(token);
        param.setLat(39.9);
        param.setLng(116.4);
        return param;
    }

    /**
     * Calls faceRecognition on a bare host activity and takes the intent it started for result. It
     * checks that the intent targets the guide screen, then builds the guide from that same
     * intent, so the guide sees exactly the extras faceRecognition put in.
     */
    private static DiFaceGuideActivity openGuide(DiFaceParam param) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FaceManager().faceRecognition(host, param, 7);
        // This consumes the recorded start; if nothing was started for result the value is null
        // and reading .intent fails.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DiFaceGuideActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DiFaceGuideActivity.class, intent).setup().get();
    }

    /**
     * Asserts that the activity finished with RESULT_OK, then reads the DiFaceResult stored under
     * face_result_key. Whether the check itself succeeded is in resultCode, not in the Activity
     * result code.
     */
    private static DiFaceResult resultOf(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (DiFaceResult) shadowOf(activity).getResultIntent().getSerializableExtra("face_result_key");
    }

    @Test
    public void guideFetchesPlanAndHandsBackTheCheck() throws Exception {
        // A licence that expires one hour from now (3 600 000 ms ahead) is valid, unlike the zero
        // set in setUp.
        LivenessLicenseManager.setCachedLicense(System.currentTimeMillis() + 3600_000L);
        DiFaceFacade.getInstance().setBioassayAnswer(DiFaceResult.ResultCode.SUCCESS);
        DiFaceGuideActivity guide = openGuide(param("t-ok"));
        Button start = guide.findViewById(R.id.bt_start);
        // The button becomes enabled only after the guide's asynchronous request is answered, so
        // the test polls instead of clicking at once.
        waitFor(start::isEnabled);
        // The screen's visible texts go into the failure message, so a button that stays disabled
        // can be diagnosed from what the screen shows.
        assertTrue(AppWalker.visibleTexts(guide).toString(), start.isEnabled());
        AppWalker.screenshot(guide, "FaceCheckTest-guide");
        start.performClick();
        // Runs the work posted by the click, so the guide can set its result and finish before the
        // asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isFinishing());
        DiFaceResult result = resultOf(guide);
        assertEquals(DiFaceResult.ResultCode.SUCCESS, result.resultCode);
        assertNotNull(result.sessionId);
        // The facade also keeps the last result, and it must agree with the one handed back to the
        // caller.
        assertEquals(DiFaceResult.ResultCode.SUCCESS, DiFaceFacade.getInstance().getLastResult().resultCode);
    }

    @Test
    public void withoutLicenceTheGuideShowsTheError() throws Exception {
        // Uses the zero licence from setUp, so the guide must show the licence error instead of
        // enabling the check.
        DiFaceGuideActivity guide = openGuide(param("t-nolicence"));
        waitFor(() -> AppWalker.visibleTexts(guide).toString().contains("face++ sdk author failed"));
        assertTrue(AppWalker.visibleTexts(guide).toString().contains("face++ sdk author failed"));
        // The error keeps the guide open rather than finishing it with a result.
        assertTrue(!guide.isFinishing());
    }

    @Test
    public void missingParamsEndTheCheck() {
        // The intent has no extras at all, so the guide has no DiFaceParam; it must finish during
        // setup with FAILED_PARAM_INCORRECT.
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), DiFaceGuideActivity.class);
        DiFaceGuideActivity guide = Robolectric.buildActivity(DiFaceGuideActivity.class, intent).setup().get();
        assertTrue(guide.isFinishing());
        assertEquals(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT, resultOf(guide).resultCode);
    }

    @Test
    public void bankCardAppealIsSubmittedAndThenUnderWay() throws Exception {
        // The token is the same one used later to open the guide, which links the submitted appeal
        // to that guide request.
        AppealParam appealParam = new AppealParam();
        appealParam.token = "t-appeal";
        appealParam.name = "张三";
        appealParam.idCard = "1101**********1234";
        appealParam.faceSessionId = "F1";
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), DiFaceBankCardAuthActivity.class);
        intent.putExtra("appealParam", appealParam);
        DiFaceBankCardAuthActivity auth = Robolectric.buildActivity(DiFaceBankCardAuthActivity.class, intent).setup().get();
        EditText card = auth.findViewById(R.id.et_bank_card_number);
        EditText phone = auth.findViewById(R.id.et_phone_number);
        Button submit = auth.findViewById(R.id.bt_start_auth);
        card.setText("6222021234567890123");
        phone.setText("13800000000");
        // setText alone does not leave the field. Calling each focus listener with hasFocus false
        // runs the checks that a user moving out of the field would trigger.
        card.getOnFocusChangeListener().onFocusChange(card, false);
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        assertTrue(submit.isEnabled());
        AppWalker.screenshot(auth, "FaceCheckTest-bankcard");
        submit.performClick();
        // The submission is answered asynchronously. peek leaves the recorded start in place for
        // the get on the next line.
        waitFor(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        Intent upload = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(DiFaceAppealUploadActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets the appeal id that came back from the bank card check.
        assertNotNull(upload.getStringExtra("appealId"));

        DiFaceAppealUploadActivity uploadScreen = Robolectric.buildActivity(DiFaceAppealUploadActivity.class, upload).setup().get();
        // The submit control has no id to look it up by, so it is found by position: the third
        // child of the layout root under the window's content frame. Reordering that layout's
        // children breaks this line.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) uploadScreen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
        // The upload screen finishes only after the backend has answered the submission, so the
        // test waits for that.
        waitFor(uploadScreen::isFinishing);
        assertEquals(DiFaceResult.ResultCode.APPEAL_SUBMIT_SUCCESS, resultOf(uploadScreen).resultCode);

        // A new guide opened with the appeal's token must now show the appeal as under review (the
        // 审核中 text).
        DiFaceGuideActivity guide = openGuide(param("t-appeal"));
        waitFor(() -> AppWalker.visibleTexts(guide).toString().contains("审核中"));
        assertTrue(AppWalker.visibleTexts(guide).toString(), AppWalker.visibleTexts(guide).toString().contains("审核中"));
    }

    @Test
    public void bankCardSubmitFollowsTheTypedNumbers() {
        AppealParam appealParam = new AppealParam();
        appealParam.token = "t-appeal";
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), DiFaceBankCardAuthActivity.class);
        intent.putExtra("appealParam", appealParam);
        DiFaceBankCardAuthActivity auth = Robolectric.buildActivity(DiFaceBankCardAuthActivity.class, intent).setup().get();
        EditText phone = auth.findViewById(R.id.et_phone_number);
        Button submit = auth.findViewById(R.id.bt_start_auth);
        ((EditText) auth.findViewById(R.id.et_bank_card_number)).setText("6222021234567890123");
        phone.setText("13800000000");
        // Unlike the previous test, no focus listener is called here, so the button state must
        // follow the text as it is typed.
        assertTrue(submit.isEnabled());
        phone.getText().delete(11, 12);
        // Shortening the typed phone number must turn the button off again.
        assertTrue(!submit.isEnabled());
    }

    /** A second check on the same manager asks for its own permissions, not the first call's. */
    @Test
    public void secondPermissionCheckAsksForItsOwnPermissions() {
        // The app has CAMERA granted and RECORD_AUDIO denied, so the first request can be answered
        // at once and the second cannot.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(host.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        PermissionManager manager = new PermissionManager(host);
        // -2 marks that the callback has not run yet. The one-element array lets the lambda write
        // to it.
        int[] result = {-2};
        manager.checkPermission(new String[]{android.Manifest.permission.CAMERA}, (code, denied) -> result[0] = code);
        // Every requested permission is already granted, so the callback runs synchronously with
        // ALL_PERMISSION_GRANTED.
        assertEquals(PermissionManager.ALL_PERMISSION_GRANTED, result[0]);
        result[0] = -2;
        manager.checkPermission(new String[]{android.Manifest.permission.RECORD_AUDIO}, (code, denied) -> result[0] = code);
        // The denied permission is not answered on the spot: the callback has not run, and the
        // manager starts PermissionActivity to ask instead.
        assertEquals(-2, result[0]);
        assertEquals(PermissionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The application, as Robolectric made it. */
    private static final class RuntimeEnvironmentHolder {
        /**
         * Gives hand-built intents the Robolectric application as their context.
         */
        static android.content.Context app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
