/*
 * Reads the downgrade settings once, in the constructor, into final fields, so an instance never
 * changes.
 */
package selvolor;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * HttpDNS 的 Apollo 配置 </br>
 * 开关 "httpdns_downgrade"：是否启用降级监控；参数 "dur"（秒）和 "cnt"（次）为降级阈值，默认 60 秒、5 次。
 */
public class HttpDnsApolloConfig {

    private static final String TOGGLE_DOWNGRADE = "httpdns_downgrade";

    private final boolean downgradeMonitorEnabled;
    private final long downgradeDurationThreshold;
    private final int downgradeFailThreshold;

    private HttpDnsApolloConfig() {
        IToggle toggle = Apollo.getToggle(TOGGLE_DOWNGRADE, false);
        downgradeMonitorEnabled = toggle.allow();
        IExperiment exp = toggle.getExperiment();
        // The duration threshold is in seconds and is widened to long here, while the fail count
        // stays an int.
        downgradeDurationThreshold = exp.getParam("dur", 60).longValue();
        downgradeFailThreshold = exp.getParam("cnt", 5);
    }

    /**
     * Each call builds a new instance, so it reads the current toggle and parameter values instead
     * of keeping the old ones.
     */
    public static HttpDnsApolloConfig getConfig() {
        return new HttpDnsApolloConfig();
    }

    public boolean isDowngradeMonitorEnabled() {
        return downgradeMonitorEnabled;
    }

    public long getDowngradeDurationThreshold() {
        return downgradeDurationThreshold;
    }

    public int getDowngradeFailThreshold() {
        return downgradeFailThreshold;
    }
}
