/*
 * Watches the home page's frame rate and raises a one-time "block" when a measured rate falls
 * below a threshold set in remote config. The constructor reads its thresholds and the stored
 * block count, and creates a BlockChecker only when the check switch is "1"; the checker reports
 * back through onFpsResult. Visibility changes pause and resume the checker, and destroy releases
 * it. A block reports a trace event, sets the static blocked flag, notifies registered
 * BlockListener objects and raises a stored counter once per process. A device whose stored count
 * reaches the configured maximum is a block machine and gets no further block detection.
 */
package com.didi.carmate.homepage.controller.child;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.didi.carmate.common.layer.func.config.vm.GlobalConfigVm;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.homepage.controller.BtsHpRootController;
import com.didi.carmate.homepage.controller.base.BtsHpController;
import com.didi.carmate.homepage.data.vm.HomePageVm;
import com.didi.carmate.homepage.perf.block.BlockChecker;
import com.didi.carmate.microsys.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BtsHpDegradeController extends BtsHpController<BtsHpRootController,
        Object> implements BlockChecker.FpsListener {
    // 开启帧率检测
    private String openCheckFrameRate;
    // 检测帧率阈值
    private int blockFrames;
    // 连续阻塞时间
    private int continueBlockTime;
    // 阻塞机型阈值
    private int maxBlockTimes;
    // 是否要上报帧率结果
    private String isReportFps;
    /**
     * Created only when the frame-check switch is "1"; otherwise it stays null and the visibility
     * and destroy hooks skip it.
     */
    private BlockChecker blockChecker;

    // 记录已经发生卡顿的次数，用来区分阻塞机型
    private int blockTimes;

    // 帧率监控初始化会打印一次--丢掉这一次
    private boolean needDropFirstFPS = true;
    // 是否已经阻塞，置为true后，后续帧率视为无效
    public static boolean blocked;
    /**
     * Static, so only the first block in the whole process is counted, across every instance;
     * nothing in this class sets it back to true.
     */
    private static boolean needSaveBlockTimes = true;

    // 是否为阻塞机型
    public static boolean isBlockMachine = false;
    // 若开启帧率检测，每次进入首页只上报5次帧率
    private AtomicInteger fpsReportCount = new AtomicInteger(0);
    // 每次进入首页帧率检测只上报1次
    private boolean frameChecking = true;

    // 保存阻塞次数所用的key
    private static String blockTimesKey = "bts_home_block_times";

    public interface BlockListener {
        void onBlock();
    }

    // 用WeakReference，监听者一定要释放自己！
    private static final List<WeakReference<BlockListener>> callbacks
            = new ArrayList<>();

    /**
     * Only a weak reference is kept, so a listener that nothing else holds can be collected and is
     * then skipped in notifyBlock. Entries leave the list only when it is cleared as a whole on
     * destroy.
     */
    public static void addCallback(BlockListener callback) {
        callbacks.add(new WeakReference<>(callback));
    }

    public BtsHpDegradeController(Fragment fragment,
                                  BtsHpRootController parent) {
        super(fragment, parent);
        // Config must be read before the check below, because openCheckFrameRate is null until
        // initConfig runs.
        initConfig(fragment);
        if (TextUtils.equals(openCheckFrameRate, "1")) {
            isActivityRoot();
        }
    }


    private void initConfig(Fragment fragment) {
        openCheckFrameRate = ApolloConfig
                .getInstance().getString("beatles_degrade_android_home_top_animation_switch"
                        , "frame_check_status"
                        , "-1");
        // "-1" is the default passed to getString, so getting it back counts as a failed read:
        // checking is switched off and the failure is reported.
        if (TextUtils.equals(openCheckFrameRate, "-1")) {
            // 获取失败
            openCheckFrameRate = "0";
            reportApolloResult(false);
        } else {
            reportApolloResult(true);
        }

        String blockFramesStr = ApolloConfig
                .getInstance().getString("beatles_degrade_android_home_top_animation_switch"
                        , "block_frames"
                        , "24");
        blockFrames = ColorUtils.parseInt(blockFramesStr, 24);

        String continueBlockTimeStr = ApolloConfig
                .getInstance().getString("beatles_degrade_android_home_top_animation_switch"
                        , "continue_block_time"
                        , "5");
        continueBlockTime = ColorUtils.parseInt(continueBlockTimeStr, 5);
        // A zero or negative window becomes 5, so a configured "0" yields 5. blockFrames has no
        // such guard, and a negative value there turns off block detection in onFpsResult.
        if (continueBlockTime <= 0) {
            // 默认值为5
            continueBlockTime = 5;
        }

        String maxBlockTimesStr = ApolloConfig
                .getInstance().getString("beatles_degrade_android_home_top_animation_switch"
                        , "max_block_times"
                        , "10");
        maxBlockTimes = ColorUtils.parseInt(maxBlockTimesStr, 10);

        isReportFps = ApolloConfig
                .getInstance().getString("beatles_degrade_android_home_top_animation_switch"
                        , "is_report_fps"
                        , "1");

        // 读取已保存的阻塞次数
        blockTimes = Logger.storage().getInt(fragment.getContext(), blockTimesKey, 0);
        isBlockMachine = judgeBlockMachine();

        Logger.log().debug("BtsHpDegradeController", "" + "openCheckFrameRate=" + openCheckFrameRate
                + "; blockFramesStr=" + blockFramesStr + "; blockFrames=" + blockFrames
                + "; continueBlockTimeStr=" + continueBlockTimeStr
                + "; continueBlockTime=" + continueBlockTime
                + "; maxBlockTimesStr=" + maxBlockTimesStr
                + "; maxBlockTimes=" + maxBlockTimes
                + "; blockTimes=" + blockTimes);
    }

    /**
     * Tech_beat_hp_degrade_get_apollo_value
     * 首页降级埋点-获取阿波罗值
     *
     * @param getApolloValueSuccess 获取阿波罗值是否成功
     */
    private void reportApolloResult(boolean getApolloValueSuccess) {
        Logger.trace().event("tech_beat_hp_degrade_get_apollo_value")
                .add("is_success", getApolloValueSuccess)
                .report();
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        if (blockChecker != null) {
            blockChecker.resume();
        }
    }

    @Override
    protected void dispatchInvisible() {
        super.dispatchInvisible();
        if (blockChecker != null) {
            blockChecker.pause();
            // The first result after resuming is dropped again, the same as after the initial
            // start.
            needDropFirstFPS = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        buildDebugString();
    }


    /****************************** fps数据监控 ********************************/
    private void isActivityRoot() {
        // The configured continueBlockTime is passed as the checker's window, and results come
        // back to this controller through onFpsResult.
        blockChecker = new BlockChecker("home", continueBlockTime);
        blockChecker.setListener(this);
        blockChecker.start(getRootActivity());
        Logger.log().debug("BtsHpDegradeController", "start block check");
    }


    private void buildDebugString() {
        if (blockChecker != null) {
            blockChecker.release();
        }
        // The list is static, so this removes the listeners of every instance, not only those
        // added while this controller was alive.
        callbacks.clear();
    }

    /**
     * @param systemRefreshRate 屏幕刷新率
     * @param duration          检测时长
     * @param frames            当前的帧率
     */
    @Override
    public void onFpsResult(float frames
            , float systemRefreshRate
            , long duration) {
        Logger.log().debug("BtsHpDegradeController", ""
                + "onFPSResult"
                + ": fps=" + frames
                + "; systemRefreshRate=" + systemRefreshRate
                + "; duration=" + duration);

        // Tech_beat_hp_degrade_fps_report
        // 普通用户首页帧率上报
        if (TextUtils.equals(isReportFps, "1")
                && fpsReportCount.incrementAndGet() <= 5) {
            // If either home switch is true this gives 1, which is reported flipped as home_type
            // 0; if both are false, home_type 1 is reported.
            int homeType = GlobalConfigVm.getInstance().primaryHomeSwitch().getValue().booleanValue() ||
                    GlobalConfigVm.getInstance().secondaryHomeSwitch().getValue().booleanValue() ? 1 : 0;
            Logger.trace().event("tech_beat_hp_degrade_fps_report")
                    .add("block_frames", blockFrames)
                    .add("frames", frames)
                    .add("home_type", homeType ^ 1)
                    .add("system_refresh_rate", systemRefreshRate)
                    .add("duration", duration)
                    .add("is_block_machine", isBlockMachine)
                    .add("blocked", blocked)
                    .add("block_times", blockTimes)
                    .add("has_publish", ((HomePageVm) getActivityVM(HomePageVm.class)).hasPublish())
                    .report();
        }
        // 帧率检测次数：每次进首页上报1次
        if (frameChecking && !needDropFirstFPS) {
            int homeType = GlobalConfigVm.getInstance().primaryHomeSwitch().getValue().booleanValue() ||
                    GlobalConfigVm.getInstance().secondaryHomeSwitch().getValue().booleanValue() ? 1 : 0;
            Logger.trace().event("tech_beat_hp_degrade_frame_checking_num")
                    .add("block_frames", blockFrames)
                    .add("frames", frames)
                    .add("system_refresh_rate", systemRefreshRate)
                    .add("duration", duration)
                    .add("home_type", homeType ^ 1)
                    .add("is_block_machine", isBlockMachine)
                    .add("blocked", blocked)
                    .add("block_times", blockTimes)
                    .add("has_publish", ((HomePageVm) getActivityVM(HomePageVm.class)).hasPublish())
                    .report();
            frameChecking = false;
        }

        // 开启检测、未阻塞、非阻塞机型且不是首次帧率时才判断是否阻塞
        if (blockFrames >= 0 && !needDropFirstFPS && !blocked && !isBlockMachine) {
            // The comparison is strict: with blockFrames 24, a result of 23.9 triggers a block and
            // 24.0 does not.
            if (frames < blockFrames) {
                notifyBlock(frames, systemRefreshRate, duration);
                fpsReportCount.set(0);
                saveBlockTimes();
            }
            // Returns before the drop flag is cleared, but on this path that flag is already
            // false.
            return;
        }
        Logger.log().debug("BtsHpDegradeController",
                "only open frame rate check, don't notify business, needDropFirstFPS="
                        + needDropFirstFPS);
        // 帧率监控初始化会打印一次--丢掉这一次
        needDropFirstFPS = false;
    }

    // 将block_times+1保存起来
    private void saveBlockTimes() {
        // For example, a stored count of 3 is saved as 4 on the first block; later blocks in the
        // same process only log.
        if (needSaveBlockTimes) {
            blockTimes++;
            Logger.storage().putInt(getEntranceFragment(), blockTimesKey, blockTimes);
            needSaveBlockTimes = false;
        }
        Logger.log().debug("BtsHpDegradeController", ""
                + "need save block=" + needSaveBlockTimes
                + "; already happened blockTimes=" + blockTimes);
    }

    private void notifyBlock(float frames, float systemRefreshRate, long duration) {
        int homeType = GlobalConfigVm.getInstance().primaryHomeSwitch().getValue().booleanValue() ||
                GlobalConfigVm.getInstance().secondaryHomeSwitch().getValue().booleanValue() ? 1 : 0;
        // The event is reported before blocked is set, so it always carries blocked=false.
        Logger.trace().event("tech_beat_hp_degrade_block_report")
                .add("block_frames", blockFrames)
                .add("frames", frames)
                .add("system_refresh_rate", systemRefreshRate)
                .add("duration", duration)
                .add("home_type", homeType ^ 1)
                .add("is_block_machine", isBlockMachine)
                .add("blocked", blocked)
                .add("block_times", blockTimes)
                .add("has_publish", ((HomePageVm) getActivityVM(HomePageVm.class)).hasPublish())
                .report();
        blocked = true;
        // Cleared references are skipped but stay in the list, so the logged size includes them.
        for (WeakReference<BlockListener> reference : callbacks) {
            BlockListener listener = reference.get();
            if (listener != null) {
                listener.onBlock();
            }
        }
        Logger.log().debug("BtsHpDegradeController", "notifyBlock to callbacks=" + callbacks.size());
    }

    // 启动首页时判断是否为阻塞机型
    private boolean judgeBlockMachine() {
        // A stored count of 0 is read a second time through the entrance fragment; any nonzero
        // value from the first read is kept.
        if (blockTimes == 0) {
            // 未读到时再读取一次
            blockTimes = Logger.storage().getInt(getEntranceFragment(), blockTimesKey, 0);
        }
        // With the default maximum of 10, a device whose count has reached 10 is a block machine.
        // A maximum of 0 makes every device with a count of 0 or more one.
        return blockTimes >= maxBlockTimes;
    }
}
