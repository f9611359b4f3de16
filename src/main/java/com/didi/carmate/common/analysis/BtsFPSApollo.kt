/*
 * Holds the frame-rate monitoring settings read from remote config: how often to sample FPS, the
 * drop ratio, the severe-drop frequency, and the minimum sample count before reporting.
 */
package com.didi.carmate.common.analysis

import com.didi.carmate.common.utils.apollo.ApolloField
import com.didi.galrotra.common.utils.config.IBtsApollo

data class BtsFPSApollo (

    // 每隔多长时间统计fps
    @field:ApolloField(name = "interval")
    var interval: Int?,

    // 判断丢帧比例
    @field:ApolloField(name = "drop_new")
    var drop: Float?,

    // 按这个频率判定是否发生严重丢帧
    @field:ApolloField(name = "frequency")
    var frequency: Float?,

    // 连续最少多少次统计FPS后，才进行上传判断(大于该值才判定是否上报)
    @field:ApolloField(name = "min_count")
    var minCount: Int?

) : IBtsApollo {

    /**
     * The no-argument constructor leaves all four settings null, and Keep stops code shrinking
     * from removing it.
     */
    @androidx.annotation.Keep
    constructor() : this(null, null, null, null)
}
