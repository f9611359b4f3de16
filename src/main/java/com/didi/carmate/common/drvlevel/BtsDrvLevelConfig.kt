/*
 * Gives the download URL of a driver-level animation archive for a pair of major and minor level
 * ids. loadConfig reads the remote config named "bts_config_android_driver_level_anim" into this
 * class. If nothing comes back, it uses a fresh instance whose sixteen fields hold built-in
 * default URLs. getDrvLevelAnimUrl then joins the two ids and maps the result onto one of those
 * fields. The four tiers are bronze, silver, gold and diamond, and each tier has four steps.
 */
package com.didi.carmate.common.drvlevel

import android.text.TextUtils
import com.didi.carmate.common.utils.apollo.ApolloConfig
import com.didi.carmate.common.utils.apollo.ApolloField
import com.didi.galrotra.common.utils.config.IBtsApollo
import com.didi.carmate.framework.utils.StringUtils2

class BtsDrvLevelConfig : IBtsApollo {

    companion object {
        /**
         * Never returns null. When getConfig returns null, a new instance carrying the default
         * URLs is returned, so callers can call getDrvLevelAnimUrl directly.
         */
        fun loadConfig(): BtsDrvLevelConfig {
            return ApolloConfig.getInstance().getConfig(
                    "bts_config_android_driver_level_anim",
                    BtsDrvLevelConfig::class.java) ?: BtsDrvLevelConfig()
        }
    }

    /**
     * Each of the sixteen fields pairs an ApolloField key with a default URL. In
     * getDrvLevelAnimUrl, bronze is major id 1, silver 2, gold 3 and diamond 4, and the digit in
     * the field name is the minor id.
     */
    @ApolloField(name = "drv_bronze_1_url")
    var drvBronze1Url: String = "https://static.assets.example/pinche/gift/resource/2j2f65br1po-1621172274673-drv-level-1-1.zip"

    @ApolloField(name = "drv_bronze_2_url")
    var drvBronze2Url: String = "https://static.assets.example/pinche/gift/resource/3scshkle7p-1621172275020-drv-level-1-2.zip"

    @ApolloField(name = "drv_bronze_3_url")
    var drvBronze3Url: String = "https://static.assets.example/pinche/gift/resource/9lo993aral-1621172275198-drv-level-1-3.zip"

    @ApolloField(name = "drv_bronze_4_url")
    var drvBronze4Url: String = "https://static.assets.example/pinche/gift/resource/cjv4or9ee8g-1621172275370-drv-level-1-4.zip"

    /**
     * The silver fields are returned for joined keys "21" through "24".
     */
    @ApolloField(name = "drv_silver_1_url")
    var drvSilver1Url: String = "https://static.assets.example/pinche/gift/resource/acur5fo1r6-1621172370868-drv-level-2-1.zip"

    @ApolloField(name = "drv_silver_2_url")
    var drvSilver2Url: String = "https://static.assets.example/pinche/gift/resource/na4ac6fm67g-1621172371204-drv-level-2-2.zip"

    @ApolloField(name = "drv_silver_3_url")
    var drvSilver3Url: String = "https://static.assets.example/pinche/gift/resource/sl6986fjt28-1621172371401-drv-level-2-3.zip"

    @ApolloField(name = "drv_silver_4_url")
    var drvSilver4Url: String = "https://static.assets.example/pinche/gift/resource/outhac7u278-1621172371536-drv-level-2-4.zip"

    @ApolloField(name = "drv_gold_1_url")
    var drvGold1Url: String = "https://static.assets.example/pinche/gift/resource/4u8j484na7g-1621172394417-drv-level-3-1.zip"

    @ApolloField(name = "drv_gold_2_url")
    var drvGold2Url: String = "https://static.assets.example/pinche/gift/resource/sjaau1p0jt-1621172394622-drv-level-3-2.zip"

    @ApolloField(name = "drv_gold_3_url")
    var drvGold3Url: String = "https://static.assets.example/pinche/gift/resource/91he25ie7d8-1621172394787-drv-level-3-3.zip"

    @ApolloField(name = "drv_gold_4_url")
    var drvGold4Url: String = "https://static.assets.example/pinche/gift/resource/jcrs0ro3m1g-1621172394935-drv-level-3-4.zip"

    @ApolloField(name = "drv_diamond_1_url")
    var drvDiamond1Url: String = "https://static.assets.example/pinche/gift/resource/ja3mt9phhr8-1621172415228-drv-level-4-1.zip"

    @ApolloField(name = "drv_diamond_2_url")
    var drvDiamond2Url: String = "https://static.assets.example/pinche/gift/resource/iebhkv5q4oo-1621172415440-drv-level-4-2.zip"

    @ApolloField(name = "drv_diamond_3_url")
    var drvDiamond3Url: String = "https://static.assets.example/pinche/gift/resource/1k49jhb2g-1621172415578-drv-level-4-3.zip"

    /**
     * This is the last field, and it is selected by the joined key "44".
     */
    @ApolloField(name = "drv_diamond_4_url")
    var drvDiamond4Url: String = "https://static.assets.example/pinche/gift/resource/b2kv333cfbo-1621172415743-drv-level-4-4.zip"

    /**
     * 根据司机大等级ID和小等级ID获取等级动画路径
     * <p>
     * majorLevelId:minorLevelId
     * 11 -> 一阶青铜
     * 12 -> 二阶青铜
     * 13 -> 三阶青铜
     * 14 -> 四阶青铜
     * 21 -> 一阶白银
     * 22 -> 二阶白银
     * 23 -> 三阶白银
     * 24 -> 四阶白银
     * 31 -> 一阶黄金
     * 32 -> 二阶黄金
     * 33 -> 三阶黄金
     * 34 -> 四阶黄金
     * 41 -> 一阶钻石
     * 42 -> 二阶钻石
     * 43 -> 三阶钻石
     * 44 -> 四阶钻石
     */
    fun getDrvLevelAnimUrl(majorLevelId: String, minorLevelId: String): String? {
        // TextUtils.isEmpty is also true for null. An empty id returns null at once instead of
        // being joined into an incomplete key.
        if (TextUtils.isEmpty(majorLevelId) || TextUtils.isEmpty(minorLevelId)) {
            return null
        }
        // The joined string must match one of sixteen two-character keys exactly. The first
        // character picks the tier and the second picks the step. For example, a joined value of
        // "32" returns drvGold2Url.
        return when (StringUtils2.join(majorLevelId, minorLevelId)) {
            "11" -> {
                drvBronze1Url
            }
            "12" -> {
                drvBronze2Url
            }
            "13" -> {
                drvBronze3Url
            }
            "14" -> {
                drvBronze4Url
            }
            "21" -> {
                drvSilver1Url
            }
            "22" -> {
                drvSilver2Url
            }
            "23" -> {
                drvSilver3Url
            }
            "24" -> {
                drvSilver4Url
            }
            "31" -> {
                // Gold starts here: "31" returns the first gold URL.
                drvGold1Url
            }
            "32" -> {
                drvGold2Url
            }
            "33" -> {
                drvGold3Url
            }
            "34" -> {
                drvGold4Url
            }
            "41" -> {
                drvDiamond1Url
            }
            "42" -> {
                drvDiamond2Url
            }
            "43" -> {
                drvDiamond3Url
            }
            "44" -> {
                drvDiamond4Url
            }
            else -> {
                // Any key outside "11"–"44" with steps 1–4, such as "15" or "50", gives null. This
                // is the same result as empty input, so a caller cannot tell the two cases apart.
                null
            }
        }
    }

}
