/*
 * Runs a practice walkthrough of a one-tap alarm screen. A looping pulse on the alarm button plus
 * a tip invites a tap, which starts a countdown `ValueAnimator` whose length comes from an
 * `ApolloUtil` experiment value; tapping again cancels it. When the countdown ends, the button
 * switches to its complete state, an elapsed-time `Timer` starts, and a chain of highlighted tips
 * walks through the record, emergency-contact and location rows. Each step starts only when the
 * previous tip is closed, and the chain ends in `toAllPermission`. The fields `page`, `isCancle`,
 * `hasStopAlarmAnimation` and `tipsContainer` carry this flow between callbacks, and the
 * completion dialog either calls `reset` or leaves the page.
 */
package com.didi.sdk.onealarm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.onealarm.util.ApolloUtil;
import com.didi.sdk.onealarm.util.GpsUtil;
import com.didi.sdk.onealarm.util.TimeUtil;
import com.didi.sdk.onealarm.view.CircularProgressBar;
import com.didi.sdk.onealarm.view.CountdownButton;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.tips.TipsContainer;
import com.didi.sdk.view.tips.TipsView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * desc：用于一键报警模拟功能
 */
public class AlarmSimulationActivity extends AppCompatActivity implements View.OnClickListener {

    public static final byte GPS_SETTING_REQUEST_CODE = 2;
    /**
     * Passed to `startActivityForResult` for the contact picker and matched in `onActivityResult`;
     * the byte widens to int in both places.
     */
    private static final byte ADD_CONTACTER_REQUEST_CODE = 1;

    /**
     * 录音计时开始的时间
     */
    private static long startRecordTime = 0;

    /**
     * 页面权限状态
     */
    private static final byte PAGE_ALL_PERMISSION = 1;

    /**
     * 报警状态
     */
    private static final byte STATE_NO_FOR_HELP = 1;
    private static final byte STATE_IS_FOR_HELP = 2;

    /**
     * Experiment name and parameter key read once in `initCountDownAni`, with 0 as the fallback
     * length in seconds.
     */
    private static final String APOLLO_NAME = "emergency_time_switch";
    private static final String APOLLO_LENGTH = "length";

    private Button locationPermissionBtn;

    private Button emcPermissionBtn;
    private View emcPermissionBtnCon;

    private TextView msgTip, positionTip;

    private View back;
    private CircularProgressBar countDownProgress;

    private CountdownButton alarmBtn;
    private ImageView msgIcon, positionIcon;

    private View recordLayout;
    private View msgLayout; //可弹出气泡
    private View positionLayout;
    private View alarmDescription;
    private TextView alarmDescriptionTitle;

    private View countdownLayout;
    private CoverAnimationView onealarmCover;

    private TextView contentRecordTime;
    private AnimationSet alarmBtnAniSet;

    Animation tipScaleAni;
    private ImageView alarmAnimationView;
    /**
     * Countdown length in seconds; 0 is handled separately by the update listener so that no
     * division by zero occurs.
     */
    private int apollo_countdown = 0;

    private byte state = STATE_NO_FOR_HELP;
    private TextView msgDescription;
    private boolean isAlive = true;
    /**
     * Set by the countdown's cancel callback so that the end callback, which Android runs right
     * after cancel, skips the complete state.
     */
    private boolean isCancle = false;
    private Handler handler;
    /**
     * A cancelled `java.util.Timer` cannot be rescheduled, so `startTimer` replaces it each time.
     */
    private Timer timer;
    private TipsContainer startTipsContainer;
    private TipsContainer safeTipsContainer;
    private View recordImage;
    private View scroolLayout;

    private int page; //页面所需权限

    private AlertDialogFragment simulationFinishDlg;

    /**
     * Counts from 0 to `apollo_countdown * ANI_MULTIPLE` over `apollo_countdown` seconds; built
     * once and restarted by `countDown`.
     */
    private ValueAnimator widthAnimation;

    /**
     * 按钮动画Runnable，动画结束后500ms重新执行
     */
    private Runnable alarmAnimationRunnalbe;
    /**
     * While true, the pulse set's end listener does not queue another run of
     * `alarmAnimationRunnalbe`.
     */
    private boolean hasStopAlarmAnimation; //是否已经停止动画与动画请求

    /**
     * Gives the animator ten steps per second, so progress moves more finely than whole seconds;
     * with 5 s it counts 0..50.
     */
    private static final int ANI_MULTIPLE = 10;

    private TipsContainer tipsContainer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and status bar colour are applied before `super.onCreate` and
        // `setContentView`, so the inflated views use them.
        setTheme(R.style.GlobalActivityTheme);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.onealarm_simulation);

        // Created on the main thread, so every posted runnable touches views on the UI thread;
        // `onDestroy` clears all of them.
        handler = new Handler();

        back = findViewById(R.id.onealarm_back);
        back.setOnClickListener(this);

        alarmBtn = (CountdownButton) findViewById(R.id.onealarm_start_stop_btn);
        alarmBtn.setOnClickListener(this);
        scroolLayout = findViewById(R.id.onealarm_scroll_layout);

        countDownProgress = (CircularProgressBar) findViewById(R.id.circular_progressBar);
        alarmDescriptionTitle = (TextView) findViewById(R.id.onealarm_title);
        alarmDescription = findViewById(R.id.onealarm_description);

        contentRecordTime = (TextView) findViewById(R.id.onealarm_content_record_time);

        recordLayout = findViewById(R.id.onealarm_record_layout);
        msgLayout = findViewById(R.id.onealarm_msg_content);
        positionLayout = findViewById(R.id.onealarm_content_uploadposition);
        countdownLayout = findViewById(R.id.onealarm_countdown_container);

        msgTip = (TextView) findViewById(R.id.onealarm_msg_tip);
        positionTip = (TextView) findViewById(R.id.onealarm_position_tip);
        msgDescription = (TextView) findViewById(R.id.onealarm_content_sendsms_des);
        msgIcon = (ImageView) findViewById(R.id.onealarm_msg_icon);
        positionIcon = (ImageView) findViewById(R.id.onealarm_position_icon);

        // Starts the pulse loop and schedules the first tip, so `alarmAnimationView` must be
        // looked up there before anything else uses it.
        initBottomView();
        startRecordBtnAnimation();

        onealarmCover = (CoverAnimationView) findViewById(R.id.onealarm_cover);

        emcPermissionBtn = (Button) findViewById(R.id.onealarm_add_emcontact);
        emcPermissionBtnCon = findViewById(R.id.onealarm_add_emcontact_con);
        emcPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSystemContacts();
            }
        });

        locationPermissionBtn = (Button) findViewById(R.id.onealarm_open_locate_permission);
        locationPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开GPS
                GpsUtil.openGps(AlarmSimulationActivity.this);
            }
        });

        // Builds the countdown animator here; `countDown` only restarts it.
        initCountDownAni();
    }

    /**
     * 启动定时器
     */
    void startTimer() {

        // The start time is recorded before the old timer is cancelled, so a restart always counts
        // from this call.
        startRecordTime = System.currentTimeMillis();
        stopTimer();
        timer = new Timer();
        contentRecordTime.setText("00:00:00");
        // The first tick comes after 1 s and then every second; ticks run on the timer thread,
        // hence the hop to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        // Elapsed time, e.g. 65000 ms after the start, is formatted by
                        // `TimeUtil.formatDuring`.
                        String resultTime = TimeUtil.formatDuring(currentTime - startRecordTime);
                        contentRecordTime.setText(resultTime);

                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 关闭定时器
     */
    void stopTimer() {
        if (timer != null) {
            // The field is kept after cancel, and `Timer.cancel` has no further effect when
            // repeated, so calling this twice is harmless.
            timer.cancel();
        }
    }


    /**
     * 启动录音布局的动画，动画结束之后，启动高亮动画
     */
    private void startRecordLayoutAnimation() {
        Animation recordAni = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_layout_scale);
        recordLayout.startAnimation(recordAni);
        // The listener is attached after start, but the animation runs on later frames, so its end
        // still reaches the record-area highlight, the first tour step.
        recordAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                highlightRecordCoverArea();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void highlightRecallRequestArea() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // The upper cover ends 92 dp above the countdown container (e.g. 276 px at density 3), and
        // the lower one starts at the screen height, leaving that band uncovered.
        int coverTop = countdownLayout.getTop() - dpToPx(28 + 64);

        // 设置蒙层与tips
        onealarmCover.setAboveEndY(coverTop);
        onealarmCover.setBelowStartY(screenHeight);
        onealarmCover.setVisibility(View.VISIBLE);
        // The start tip is detached before the recall tip appears, so the two never show together.
        if (startTipsContainer != null) {
            startTipsContainer.detachFromActivity();
        }
        tipsContainer = new TipsContainer(this);
        TipsView tipsView = new TipsView(getApplication());
        tipsView.setTips(getString(R.string.onealarm_tip_recallRequest));
        tipsContainer.show(tipsView, countDownProgress, 1, 0);
    }


    /**
     * 高亮显示录音区域
     */
    private void highlightRecordCoverArea() {
        // The lower bound adds `recordLayout`'s bottom to the scroll layout's top, treating the
        // record layout's coordinates as offsets within that layout.
        int coverTop = scroolLayout.getTop();

        onealarmCover.setAboveEndY(coverTop);
        onealarmCover.setBelowStartY(coverTop + recordLayout.getBottom());

        // The cover is already visible from the recall step; invalidating redraws it with the new
        // bounds.
        onealarmCover.invalidate();

        tipsContainer = new TipsContainer(this);
        TipsView tipsView = new TipsView(getApplication());
        tipsView.setTips(getString(R.string.onealarm_tip_record));
        // The tour advances only when the user closes this tip.
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsContainer.detachFromActivity();
                highlightEmergenceContact();
            }
        });
        tipsContainer.show(tipsView, contentRecordTime, 2, 0);
    }

    /**
     * 高亮显示紧急联系人，权限
     */
    private void highlightEmergenceContact() {
        int offset = getResources().getDimensionPixelOffset(R.dimen.onealarm_permission_padding);
        int coverTop = msgLayout.getTop() - offset;
        int coverBottom = msgLayout.getBottom();
        // Moves the cover by deltas from the record row to the contact row: record 100..300,
        // contact 320..420 and offset 10 give 210 and 120.
        onealarmCover.startTransAnimation(coverTop - recordLayout.getTop(),
                coverBottom - recordLayout.getBottom());

        String tips = "";
        // The same contact check runs again when the tip is closed, in `afterEmergencContact`, to
        // choose the next step.
        if (OneAlarmManager.getInstance().hasEmergencyContact()) {
            tips = getString(R.string.onealarm_has_emergency_contact);
        } else {
            tips = getString(R.string.onealarm_no_emergency_contact);
        }
        tipsContainer = new TipsContainer(this);
        TipsView tipsView = new TipsView(getApplication());
        tipsView.setTips(tips);
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsContainer.detachFromActivity();
                afterEmergencContact();
            }
        });
        tipsContainer.show(tipsView, msgLayout, 2, 0);
    }

    //开区定位授权的指引
    private void hightlightLocation(boolean is) {

        int coverTop = positionLayout.getTop();
        int coverBottom = positionLayout.getBottom();

        // Deltas run from the contact row to the location row, with no padding offset this time:
        // contact 320..420 and location 440..520 give 120 and 100.
        onealarmCover.startTransAnimation(coverTop - msgLayout.getTop(),
                coverBottom - msgLayout.getBottom());

        String tips = "";
        if (GpsUtil.isGpsEnabled(getApplicationContext())) {
            tips = getString(R.string.onealarm_has_locate_permission);
        } else {
            tips = getString(R.string.onealarm_simulation_no_gps_permission);
        }
        tipsContainer = new TipsContainer(this);
        TipsView tipsView = new TipsView(getApplication());
        tipsView.setTips(tips);
        tipsView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsContainer.detachFromActivity();
                afterLocation();
            }
        });
        tipsContainer.show(tipsView, positionLayout, 2, 0);
    }


    private void showAlreadySafeTip() {

        // Posted, so it runs after `afterLocation` has finished, including `toAllPermission`'s
        // view updates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                safeTipsContainer = new TipsContainer(AlarmSimulationActivity.this);
                TipsView tipsView = new TipsView(getApplication());
                tipsView.setTips(getString(R.string.onealarm_background));
                // Anchored to the alarm button and detached when the COMPLETE state is clicked.
                safeTipsContainer.show(tipsView, alarmBtn, 1, 0);
            }
        });


    }

    /**
     * 显示所需授权的情况。
     */
    private void checkLocationStatus() {
        // Called from `toAllPermission` and, once `page` has its bit, from every `onResume`, so
        // returning from the GPS settings refreshes this row.
        if (GpsUtil.isGpsEnabled(getApplicationContext())) {
            positionIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
            positionTip.setText(R.string.onealarm_uploadposition);
            locationPermissionBtn.setVisibility(View.GONE);
            positionTip.setTextColor(getResources().getColor(R.color.simulation_tip_ok));
        } else {
            positionIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_no_permission));
            positionTip.setText(R.string.onealarm_simulation_no_gps_permission);
            locationPermissionBtn.setVisibility(View.VISIBLE);
            positionTip.setTextColor(getResources().getColor(R.color.simulation_tip_fail));
        }
    }


    /**
     * 录音图标循环动画
     */
    private void startRecordBtnAnimation() {
        recordImage = findViewById(R.id.onealarm_record_image);
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.onealarm_record_sound);
        // Repeats with no end, at a constant speed because of the linear interpolator.
        ani.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        ani.setInterpolator(lin);
        recordImage.startAnimation(ani);
    }

    //初始化报警按钮动画
    private void initBottomView() {
        alarmAnimationView = (ImageView) findViewById(R.id.onealarm_start_stop_btn_ani);

        // Together with the set's end listener this forms a loop: run the set, wait 500 ms after
        // it ends, then clear and run it again.
        alarmAnimationRunnalbe = new Runnable() {
            @Override
            public void run() {
                Log.d("hanmei", " call animation");
                alarmAnimationView.clearAnimation();
                alarmAnimationView.startAnimation(alarmBtnAniSet);
            }
        };


        // `true` makes both child animations share the set's interpolator.
        alarmBtnAniSet = new AnimationSet(true);
        Animation alpha_ani = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_alpha);
        Animation scale_ani = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_scale);

        alarmBtnAniSet.addAnimation(alpha_ani);
        alarmBtnAniSet.addAnimation(scale_ani);
        alarmBtnAniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The flag is checked on each end, so setting it stops the loop after the current
                // run without a pending restart.
                if (!hasStopAlarmAnimation) {
                    Log.d("hanmei", " repost animation");
                    handler.postDelayed(alarmAnimationRunnalbe, 500);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startBottomAnimation();

    }

    /**
     * 中间按钮动画展示
     */
    private void startBottomAnimation() {

        // Re-arms the loop, because `showRecordView` left the flag set; this is reached both from
        // `initBottomView` and from `reset`.
        hasStopAlarmAnimation = false;

        alarmAnimationView.startAnimation(alarmBtnAniSet);
        // Clears the views of the previous start tip before a new one is built 200 ms later.
        if (startTipsContainer != null) {
            startTipsContainer.removeAllViews();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTipsContainer = new TipsContainer(AlarmSimulationActivity.this);
                TipsView tipsView = new TipsView(getApplication());
                tipsView.setTips(getString(R.string.onealarm_simulation_btn_tip));
                startTipsContainer.show(tipsView, alarmAnimationView, 1, 0);
            }
        }, 200);

        tipScaleAni = AnimationUtils.loadAnimation(this, R.anim.onealarm_btn_tip_scale);
    }

    /**
     * Last tour step: removes the cover, sends the user to turn on GPS if it is off, then finishes
     * the tour.
     */
    private void afterLocation() {

        //将遮罩去掉
        onealarmCover.setVisibility(View.GONE);

        if (!GpsUtil.isGpsEnabled(getApplicationContext())) {
            GpsUtil.openGps(this);
        }

        showAlreadySafeTip();
        toAllPermission();
    }

    /**
     * With no contact, the picker opens and `onActivityResult` continues to the location step;
     * otherwise that step starts right away.
     */
    private void afterEmergencContact() {
        //如果不存在，打开通讯录。如果存在，高亮显示所需要开启的权限
        if (!OneAlarmManager.getInstance().hasEmergencyContact()) {
            openSystemContacts();
        } else {
            //高亮显示定位区域
            hightlightLocation(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_CONTACTER_REQUEST_CODE) {
            // During the tour, the location step follows on every return from the contact picker,
            // whether or not a contact was picked. data is null when the picker was cancelled.
            if ((page & PAGE_ALL_PERMISSION) != PAGE_ALL_PERMISSION) {
                hightlightLocation(false);
            }
            // A contact was chosen: the row switches to the success look, the name is filled into
            // the message (`xxx` when empty), and the contact is uploaded.
            if (data != null) {
                msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
                msgTip.setText(R.string.onealarm_send_sms_to_emc);
                String name = OneAlarmManager.getInstance().getEmcName(data);
                msgDescription.setText(String.format(getString(R.string.onealarm_emc_receive_msg), TextUtils.isEmpty(name) ? "xxx" : name));
                emcPermissionBtnCon.setVisibility(View.GONE);
                OneAlarmManager.getInstance().uploadEmergencyContact(data);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Before the tour completes the rows are driven by the tips; afterwards each return to the
        // page re-checks GPS.
        if ((page & PAGE_ALL_PERMISSION) == PAGE_ALL_PERMISSION) {
            checkLocationStatus();
        }
    }

    private void toAllPermission() {
        if (OneAlarmManager.getInstance().hasEmergencyContact() && GpsUtil.isGpsEnabled(getApplicationContext())) {
        }

        // Re-enables the back button that `showRecordView` disabled when the countdown began.
        alarmBtn.setEnabled(true);
        back.setEnabled(true);

        // From here on `onResume` refreshes the location row, and the picker's result no longer
        // starts the location step.
        page = PAGE_ALL_PERMISSION;
        msgDescription.setVisibility(OneAlarmManager.getInstance().hasEmergencyContact() ? View.VISIBLE : View.GONE);
        checkEmContactStatus();
        checkLocationStatus();
    }


    private void checkEmContactStatus() {
        //联系人权限
        if (OneAlarmManager.getInstance().hasEmergencyContact()) {
            msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_red_ok));
            msgTip.setText(R.string.onealarm_send_sms_to_emc);
            emcPermissionBtnCon.setVisibility(View.GONE);
            msgTip.setTextColor(getResources().getColor(R.color.simulation_tip_ok));
        } else {
            msgIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.onealarm_no_permission));
            msgTip.setText(R.string.onealarm_simulation_no_emergency_contact);
            emcPermissionBtnCon.setVisibility(View.VISIBLE);
            msgTip.setTextColor(getResources().getColor(R.color.simulation_tip_fail));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.onealarm_back) {
            finishPage();
        } else if (id == R.id.onealarm_start_stop_btn) {
            // NORMAL starts the countdown, PROGRESS cancels it, and COMPLETE, reached only when
            // the countdown ends on its own, shows the finish dialog.
            switch (alarmBtn.getState()) {
                case NORMAL:
                    //开始计时动画
                    alarmAnimationView.setVisibility(View.INVISIBLE);

                    // Reads the countdown container's position for the cover, then starts the
                    // animator and swaps the description for the rows.
                    highlightRecallRequestArea();
                    countDown();
                    hideDescriptionView();
                    showRecordView();
                    break;
                case PROGRESS:
                    // The cancel callback shows the dialog and sets `isCancle`; the end callback
                    // then only hides the ring.
                    widthAnimation.cancel();
                    break;
                case COMPLETE:
                    state = STATE_NO_FOR_HELP;
                    showCompleteDialog();
                    if (safeTipsContainer != null) {
                        safeTipsContainer.detachFromActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //初始化倒计时动画
    private void initCountDownAni() {
        // Falls back to 0 when the experiment gives no value, which makes the countdown finish at
        // once.
        apollo_countdown = ApolloUtil.getApolloExperimentValue(APOLLO_NAME, APOLLO_LENGTH, 0);

        widthAnimation = ValueAnimator.ofInt(0, apollo_countdown * ANI_MULTIPLE);
        // With a length of 5 the value goes from 0 to 50 over 5000 ms.
        widthAnimation.setDuration(apollo_countdown * 1000);
        widthAnimation.setInterpolator(new LinearInterpolator());

        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthAnimation) {
                Integer value = (Integer) widthAnimation.getAnimatedValue();
                // A zero length would divide by zero below, so the ring is simply shown full.
                if (apollo_countdown == 0) {
                    countDownProgress.setmProgress(100);
                } else {
                    // Percent done: value 25 of a 5 s countdown gives 25*100/5/10 = 50. The label
                    // shows 5 - 25/10 = 3s, and integer division keeps it at 5s until the value
                    // reaches 10.
                    countDownProgress.setmProgress(value * 100 / apollo_countdown / ANI_MULTIPLE);
                    alarmBtn.onProgress(apollo_countdown - value / ANI_MULTIPLE + "s\n" + getString(R.string.onealarm_recallalarm));
                }
                Log.d("widthAnimation", "widthAnimation = " + value);
            }
        });
        widthAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on both normal completion and cancel, so the recall tip is always removed
                // here.
                if (tipsContainer != null) {
                    tipsContainer.detachFromActivity();
                }
                // Only a countdown that was not cancelled switches the button to its complete,
                // 'already safe' look and starts the recording tour and timer.
                if (!isCancle) {
                    alarmBtn.onCompleteState();
                    state = STATE_IS_FOR_HELP;
                    //开始录音区域动画
                    startRecordLayoutAnimation();
                    //开始计时
                    startTimer();
                    //更改按钮背景色
                    alarmBtn.setBackgroundResource(R.drawable.onealarm_btn_alarm_cancel);
                    alarmBtn.setTextColor(Color.parseColor("#ff4653"));
                    alarmBtn.setText(R.string.onealarm_alread_safe);
                }
                countDownProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // `isCancle` is set last, but still before the end callback runs, because Android
                // calls cancel listeners first and end listeners after.
                alarmBtn.onNormalState();
                countDownProgress.setmProgress(0);

                showCompleteDialog();
                isCancle = true;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

    //倒计时
    private void countDown() {
        countDownProgress.setVisibility(View.VISIBLE);
        // Clears the mark left by an earlier cancel, so this run can reach the complete state.
        isCancle = false;
        widthAnimation.start();
    }


    /**
     * countdown start, recall description is gone
     */
    private void hideDescriptionView() {
        alarmDescription.setVisibility(View.GONE);
        alarmDescriptionTitle.setVisibility(View.GONE);
    }

    private void showRecordView() {
        Log.d("hanmei", " remove animation");
        back.setEnabled(false);
        // The flag is set before `clearAnimation` so that any end callback it fires does not
        // requeue the loop; `removeCallbacks` also drops a restart already waiting.
        hasStopAlarmAnimation = true;

        handler.removeCallbacks(alarmAnimationRunnalbe);
        alarmAnimationView.clearAnimation();
        alarmDescriptionTitle.setText(R.string.onealarm_title2);
        recordLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.VISIBLE);
        msgDescription.setVisibility(View.VISIBLE);
        positionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示模拟完成对话框
     */
    private void showCompleteDialog() {
        // Avoids showing a dialog once the activity is finishing or `onDestroy` has run, for
        // example from a late animator callback.
        if (isFinishing() || !isAlive) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_simulation_complete))
                .setPositiveButton(R.string.onealarm_resimulation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restarts the elapsed-time timer and then returns the screen to its
                        // starting state through `reset`.
                        simulationFinishDlg.dismiss();
                        startTimer(); //启动计时器
                        reset();  //重置
                    }
                })
                .setPositiveButtonDefault()
                .setNegativeButton(R.string.onealarm_dialog_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simulationFinishDlg.dismiss();

                        finishPage();
                    }
                });

        simulationFinishDlg = builder.create();
        simulationFinishDlg.show(getSupportFragmentManager(), "AlarmActivity");

    }

    private void finishPage() {
        // Leaves the page, then stops the elapsed-time timer.
        this.onBackPressed();
        stopTimer();
    }


    private void reset() {
        back.setEnabled(true);
        // Clearing `page` makes `onResume` stop re-checking GPS and lets the picker's result start
        // the location step again.
        page = 0x00;

        state = STATE_NO_FOR_HELP;
        // Back to NORMAL, so the next click starts a new countdown.
        alarmBtn.setState(CountdownButton.State.NORMAL);
        onealarmCover.setVisibility(View.GONE);
        if (tipsContainer != null) {
            tipsContainer.removeAllViews();
            tipsContainer.detachFromActivity();
        }
        alarmDescription.setVisibility(View.VISIBLE);
        alarmDescriptionTitle.setText(R.string.onealarm_title1);
        alarmDescriptionTitle.setVisibility(View.VISIBLE);

        msgDescription.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        positionLayout.setVisibility(View.GONE);

        msgTip.setText(R.string.onealarm_send_sms_to_emc);
        positionTip.setText(R.string.onealarm_uploadposition);
        emcPermissionBtnCon.setVisibility(View.GONE);
        locationPermissionBtn.setVisibility(View.GONE);

        alarmBtn.setTextColor(Color.parseColor("#ffffff"));
        alarmBtn.setBackgroundResource(R.drawable.onealarm_btn_alarm);
        alarmBtn.setText(getResources().getString(R.string.onealarm_onealarm_confirm));

        //打开按钮动画。
        startBottomAnimation();
    }

    /**
     * 打开系统通讯录界面.
     */
    private void openSystemContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, ADD_CONTACTER_REQUEST_CODE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by `showCompleteDialog`, so no dialog appears after destruction.
        isAlive = false;
        hasStopAlarmAnimation = true;
        stopTimer();
        // Listeners are removed before cancel, so cancelling does not run the callbacks that would
        // show the dialog or change views.
        widthAnimation.removeAllListeners();
        widthAnimation.removeAllUpdateListeners();
        widthAnimation.cancel();
        // Drops queued pulse restarts and delayed tips, which would otherwise run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 单位转换
     */
    private int dpToPx(float dp) {
        DisplayMetrics m = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 28 dp at density 2.625 is
        // 73.5, which becomes 74.
        return (int) (dp * m.density + 0.5f);
    }

}
