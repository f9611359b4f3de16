/*
 * Counts consecutive DNS resolution failures and sets a one-way downgraded flag once failures last
 * both long enough and occur often enough, reporting that event once. The enable switch and both
 * thresholds come from HttpDnsApolloConfig, and the switch is read only in the constructor. A
 * success resets the count. After a downgrade, both record methods return immediately, and nothing
 * in this class clears the flag.
 */
package selvolor;

import android.os.SystemClock;

import com.didi.hotpatch.Hack;

import didinet.Logger;
import didinet.NetEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 降级监控模块 </br>
 *
 */
public class DowngradeMonitor {

    private static final String logTag = "HttpDnsManager";
    /**
     * Declared volatile so that the unlocked fast-path checks see a downgrade made inside the
     * lock.
     */
    private volatile boolean downgraded;
    // lock 用于保证 failCount, downgraded, firstFailTime 这几个变量之间的操作原子性
    private final Object lock = new Object();
    //是否启用降级监控  false 不启用
    private boolean enabled = false;
    // 累计连续解析失败次数
    private int failCount;
    // 第一次解析失败时间点，单位：秒
    private long firstFailTime;

    public DowngradeMonitor() {
        enabled = HttpDnsApolloConfig.getConfig().isDowngradeMonitorEnabled();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 记录本次解析成功 </br>
     */
    public void recordSuccess() {
        // This unlocked check is only a shortcut; the reset itself happens under the lock.
        if (!enabled || downgraded) {
            return;
        }

        Logger.d(logTag, "DNS SUCCESS");

        synchronized (lock) {
            failCount = 0;
        }
    }

    /**
     * 记录本次解析失败 </br>
     */
    public void recordFail() {
        if (!enabled || downgraded) {
            return;
        }

        Logger.d(logTag, String.format("DNS failed [%s] 次", failCount));

        synchronized (lock) {
            // Rechecks under the lock, because another thread may have downgraded after the
            // unlocked check.
            if (downgraded) {
                return;
            }
            // The first failure only records the start time in whole seconds since boot, so a
            // downgrade needs at least a second failure.
            if (0 == failCount) {
                failCount++;
                firstFailTime = SystemClock.elapsedRealtime() / 1000;
            } else {
                failCount++;
                maybeDowngrade();
            }
        }
    }

    // 检测是否满足降级条件
    private void maybeDowngrade() {
        long now = SystemClock.elapsedRealtime() / 1000;
        long duration = now - firstFailTime;
        // Both tests are strict. With thresholds of 60 seconds and 5 failures, the sixth or a
        // later failure must come at least 61 seconds after the first.
        if (duration > HttpDnsApolloConfig.getConfig().getDowngradeDurationThreshold() && failCount > HttpDnsApolloConfig.getConfig().getDowngradeFailThreshold()) {
            Logger.d(logTag, "DNS service will downgrade to local DNS");
            downgraded = true;
            // Runs inside the lock after the flag is set, so the event is reported once.
            reportDowngrade(failCount, duration);
        }
    }

    // 上报降级事件
    private void reportDowngrade(int cnt, long duration) {
        Map<String, Object> attributes = new HashMap<>();
        // 连续失败次数
        attributes.put("cnt", cnt);
        // 从第一次解析失败到现在的时长，单位：秒
        attributes.put("dur", duration);
        NetEngine.getInstance().getOmegaAPI().trackEvent("httpdns_downgrade", null, attributes);
    }

    /**
     * 是否降级
     *
     * @return 已降级到本地 DNS 时为 true
     */
    public boolean isDowngrade() {
        return downgraded;
    }
}
