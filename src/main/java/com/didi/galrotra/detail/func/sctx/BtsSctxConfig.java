/*
 * Holds sctx tuning values. Each field is tied to a key of the dynamic config bts_sctx_config
 * through its ApolloKey annotation. getConfigFromApollo loads that config into this class through
 * BtsDynamicConfig and never returns null.
 */
package com.didi.galrotra.detail.func.sctx;

import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;

/**
 * 司乘同显(sctx)参数，读自动态配置 "bts_sctx_config"。字段初值为读取不到时的默认值。
 */
public class BtsSctxConfig implements IBtsApollo {

    /** 预估出发时间前后多少分钟内检查司机是否将到达(分钟) */
    @ApolloKey(key = "d_check_time")
    public int dCheckTime = 30;

    /** ETA 小于该分钟数时通知乘客司机即将到达(分钟) */
    @ApolloKey(key = "d_arrive_time")
    public int dArriveTime = 3;

    /** 司机离开起点多远算已出发(米) */
    @ApolloKey(key = "d_depart_min_dist")
    public int driverDepartMinDist = 100;

    /** 司机平均速度达到该值算已出发 */
    @ApolloKey(key = "d_speed_eta")
    public int driverSpeedEta = 10;

    /** 对方多久没有位置更新算离线(秒) */
    @ApolloKey(key = "online_space")
    public int onlineSpace = 60;

    /** 乘客端轮询司机位置的间隔(秒) */
    @ApolloKey(key = "psg_sctx_loop")
    public int psgSctxLoop = 5;

    @NonNull
    public static BtsSctxConfig getConfigFromApollo() {
        // 读取失败时用默认值，不返回 null
        BtsSctxConfig config = BtsDynamicConfig.getInstance().loadConfig("bts_sctx_config", BtsSctxConfig.class);
        // When the load gives null, a fresh instance is used, so callers get every initializer
        // value; for example, psgSctxLoop is 5 and onlineSpace is 60.
        if (config == null) {
            config = new BtsSctxConfig();
        }
        return config;
    }
}
