/*
 * Runs an automatic-arrival check for pending orders. updateOrders turns each order into an Order
 * through the subclass's createOrder, then asks a main-thread launcher handler to start a
 * background HandlerThread once the earliest time window opens. On that thread, CheckHandler keeps
 * the orders in a map keyed by id and re-runs checkOrders every config interval. Each pass drops
 * expired orders and measures the straight-line distance to the order point; when the user is
 * close and still approaching, it requests a route distance and hands the order to arriveOrder.
 * The config, worker and checkHandler fields are shared by the main thread and the worker thread.
 */
package com.didi.carmate.detail.func.aas

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomePendingRouteModel
import com.didi.carmate.common.location.GeoUtils
import com.didi.carmate.common.model.item.BtsOrderInfo
import com.didi.carmate.common.navi.GpsUtils
import com.didi.carmate.common.utils.BtsDateUtil
import com.didi.carmate.common.utils.apollo.ApolloField
import com.didi.galrotra.common.utils.config.IBtsApollo
import com.didi.carmate.detail.net.model.BtsRouteDistance
import com.didi.carmate.detail.net.request.route.RouteDistanceRequest
import com.didi.carmate.framework.AppContextHolder
import com.didi.carmate.framework.utils.BtsStringBuilder
import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.mapbusiness.departure.util.MapDistanceUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Subclasses supply loadConfig, createOrder, arriveOrder and createTagName; config stays null
 * until loadConfig sets it, and checkOrders and shouldArrive return early while it is null.
 */
abstract class BtsAutoArriveBaseService {

    companion object {
        /**
         * Message codes for CheckHandler only; the launcher handler uses its own literal code 1,
         * so the two sets never share a queue.
         */
        private const val MSG_UPDATE = 2
        private const val MSG_CHECK = 3
        private const val MSG_QUITE = 4
    }

    /**
     * Values are bound to the listed Apollo keys; distance fields are in meters, and delay and
     * interval are seconds that the code multiplies by 1000 before use.
     */
    class Config(
        @field:ApolloField(key = "straight_dis")
        var straightDis: Int = 100,    // 立即check的直线距离展示，单位：米

        @field:ApolloField(key = "onway_dis")
        var onWayDis: Int = 100,    // 地图到点前线路圈划分界线，单位：米

        @field:ApolloField(key = "diff_dis")
        var diffDis: Int = 5,    // 新旧直线距离差，用于判断用户是否接近终点

        @field:ApolloField(key = "check_delay")
        var delay: Int = 180,    // 时间窗口均已开启时延迟启动check的时间，单位：秒

        @field:ApolloField(key = "interval")
        var interval: Int = 3,   // 监测状态时的间隔  单位 秒

        @field:ApolloField(key = "time_window")
        var timeWindow: Int = 540,    // 离指定的到站时间多久以内需要开启自动上车，单位：秒

        @field:ApolloField(key = "enable")
        var enable: Boolean = false
    ) : IBtsApollo

    /**
     * id and point are lateinit, so createOrder must set both before returning the order: the
     * check map is keyed by id, and every distance check reads point.
     */
    inner class Order {
        lateinit var id: String

        lateinit var point: LatLng
        var mode: Int = BtsHomePendingRouteModel.MODE_TYPE_SFC

        /**
         * 数据更新的时间戳
         */
        var timestamp: Long = 0

        /**
         * Both window bounds are epoch milliseconds, compared against BtsDateUtil's calendar time;
         * an order is checked only while windowStart <= now <= windowEnd.
         */
        var windowStart: Long = 0

        /**
         * Once now passes windowEnd, the order is removed from the check map. The lastDistance
         * field below uses -1.0 to mean that no straight distance has been recorded yet.
         */
        var windowEnd: Long = 0

        // 最近一次的直线距离
        var lastDistance: Double = -1.0

        var extra: String? = null

        /**
         * Only the id goes into log lines.
         */
        override fun toString(): String {
            return BtsStringBuilder.of()
                .append("{oid: ").append(id).append("}")
                .toString()
        }
    }

    /**
     * arriveOrder reports its result through this interface; CheckHandler removes the order from
     * its map on either outcome.
     */
    interface Callback {
        fun onArrived(id: String)

        fun onArriveError(id: String, code: Int)
    }

    /**
     * Written by loadConfig and read from the worker thread on every check.
     */
    var config: Config? = null
    val tag = createTagName()
    private val launcherTag = StringUtils2.concat(createTagName(), "-launcherH")
    private val workerTag = StringUtils2.concat(createTagName(), "-workerT")

    /**
     * A new WorkerThread is created each time the launcher fires; cleanup sets checkHandler to
     * null, and the GPS-off path in checkOrders sets worker to null.
     */
    var worker: WorkerThread? = null
    var checkHandler: CheckHandler? = null

    /**
     * 是否延迟启动check任务
     */
    var delayEnabled = true

    /**
     * Launcher Handler
     * 在主线程延迟启动子线程
     */
    private val launcherHandler = @SuppressLint("HandlerLeak")
    /**
     * Lives on the main looper, so a delayed start survives while no worker thread exists;
     * scheduleWorker is the only sender of message 1.
     */
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            Logger.getLogService().debug(launcherTag, BtsStringBuilder.of()
                .append("handleMsg what is: ")
                .append(msg.what)
                .toString())

            when (msg.what) {
                // obj is the Order list from scheduleWorker. Each start builds a fresh
                // WorkerThread and replaces the worker reference.
                1 -> {
                    if (msg.obj == null) return
                    val orders = msg.obj as List<*>
                    // Loads config here when it is still null, because the check loop dereferences
                    // it with !!.
                    if (config == null) {
                        loadConfig()
                    }

                    worker = WorkerThread(orders)
                    worker?.start()
                }
            }
        }
    }

    /**
     * Entry point for a new order list. It aborts on a null list, GPS off, or disabled config;
     * otherwise it either schedules a new worker or merges the list into the running one.
     */
    fun updateOrders(orderList: List<BtsOrderInfo?>?) {
        Logger.getLogService().debug(tag, "update data.")

        if (orderList == null){
            Logger.getLogService().info(tag, "No one TODO order, abort AAS.")
            return
        }

        if (!GpsUtils.isGpsEnabled(AppContextHolder.getContext())) {
            Logger.getLogService().warn(
                tag,
                "GPS is not opened. Unable to fire off the AAS(auto arrive service), so abort it."
            )
            return
        }

        loadConfig()

        // If loadConfig leaves config null, null == false is false, so this guard does not abort.
        if (config?.enable == false) {
            Logger.getLogService().warn(tag, "Config is not available, abort AAS.")
            return
        }

        val ret  = ArrayList<Order>()
        // One timestamp shared by every createOrder call in this pass.
        val now = BtsDateUtil.getCalendar().timeInMillis

        orderList.forEach {
            if (it == null) Logger.getLogService().warn(tag, "order is null")
            else {
                val order = createOrder(it, now)

                if (order != null) {
                    ret.add(order)
                    Logger.getLogService().info(tag, BtsStringBuilder.of().append("Hit order: ").append(order).toString())
                }
            }
        }

        if (ret.size > 0) {
            // A new worker is scheduled only when none exists or the current one has been cleaned;
            // otherwise the list is merged into the running CheckHandler.
            if ((worker == null || worker?.isCleaned() == true)) {
                // The start delay is the soonest window opening. For example, windows opening in
                // 120000 ms and 0 ms give 0.
                var delay = Long.MAX_VALUE
                for (order in ret) {
                    val offset = remainingMillis(order.windowStart)
                    delay = minOf(delay, offset)
                }

                // 时间窗口均已开启时，延迟开始check
                if (delay == 0L && delayEnabled) {
                    // When some window is already open (delay 0), the start is pushed back by
                    // config.delay seconds, e.g. 180 -> 180000 ms, unless delayEnabled is false.
                    delay = config!!.delay.toLong() * 1000
                }

                Logger.getLogService().debug(tag, BtsStringBuilder.of()
                    .append("delay fire worker: +")
                    .append(delay / 60000)
                    .append("min.")
                    .toString())

                // Any start that is still pending is replaced by this one.
                scheduleWorker(ret, delay)
            } else {
                // Posting through the worker's looper runs after onLooperPrepared has set
                // checkHandler.
                worker?.looper?.let { Handler(it).post { checkHandler?.obtainMessage(MSG_UPDATE, ret)?.sendToTarget() } }
            }
        } else {
            // With no qualifying orders left, a running worker is stopped; a pending launcher
            // start is left in place.
            if (worker != null && worker?.isCleaned() == false) {
                worker?.quit()
            }
        }
    }

    abstract fun loadConfig()

    /**
     * Milliseconds until triggerTime, clamped at 0. For example, triggerTime = now + 90000 gives
     * 90000, and any past time gives 0.
     */
    private fun remainingMillis(triggerTime: Long): Long{
        val now = BtsDateUtil.getCalendar().timeInMillis
        return if (triggerTime > now) {
            triggerTime - now
        } else {
            0
        }
    }

    abstract fun createOrder(orderInfo: BtsOrderInfo, now: Long): Order?

    abstract fun arriveOrder(order: Order, callback: Callback)

    /**
     * Removing message 1 first keeps at most one pending start. The delay counts from now on the
     * main looper, and this may be called from the worker thread.
     */
    private fun scheduleWorker(ret: List<BtsAutoArriveBaseService.Order>, delay: Long){
        launcherHandler.removeMessages(1)
        val msg = launcherHandler.obtainMessage(1, ret)
        launcherHandler.sendMessageDelayed(msg, delay)
    }

    /**
     * Runs on the worker's looper. Incoming lists update orderMap, and a MSG_CHECK loop keeps
     * re-posting itself until MSG_QUITE clears the queue.
     */
    inner class CheckHandler @SuppressLint("LocalSuppress") constructor(looper: Looper) : Handler(looper) {

        /**
         * Order by id. It stays null until the first MSG_UPDATE arrives.
         */
        private var orderMap: ConcurrentHashMap<String, Order>? = null

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE -> {
                    when {
                        // The first update, or one arriving after every order was removed, builds
                        // the map from scratch; a non-Order element ends the loop and is only
                        // logged.
                        orderMap.isNullOrEmpty() -> {
                            orderMap = ConcurrentHashMap()

                            try {
                                (msg.obj as List<*>).forEach {
                                    orderMap?.put((it as Order).id, it)
                                }
                            }
                            catch (e: Exception) {
                                Logger.getLogService().warn(workerTag, StringUtils2.concat("update reCheckList is isNullOrEmpty ", e))
                            }
                        }
                        else -> {
                            try {
                                (msg.obj as List<*>).forEach {
                                    // Later updates replace orders by id but carry over
                                    // lastDistance, so the approach comparison in shouldArrive
                                    // continues across updates.
                                    val oldOrder = orderMap?.get((it as Order).id)
                                    if (oldOrder != null) {
                                        (it as Order).lastDistance = oldOrder.lastDistance
                                    }

                                    orderMap?.put((it as Order).id, it)
                                }
                            }
                            catch (e: Exception) {
                                Logger.getLogService().warn(workerTag, StringUtils2.concat("update reCheckList is not empty ", e))
                            }
                        }
                    }

                    // Drops any queued check and checks at once, so new data is evaluated without
                    // waiting a full interval.
                    if (orderMap != null) {
                        removeMessages(MSG_CHECK)
                        sendMessage(obtainMessage(MSG_CHECK))
                    }
                }

                MSG_CHECK -> {
                    // A check that comes in while another is still running is dropped and not
                    // rescheduled.
                    if (checking) return

                    checkOrders()

                    val message = obtainMessage(MSG_CHECK)
                    // Reschedules itself; with interval 3 the next check runs 3000 ms later.
                    sendMessageDelayed(message, config!!.interval * 1000L)
                }

                MSG_QUITE -> {
                    // Clears the pending check loop so it stops re-posting on this handler.
                    this.removeCallbacksAndMessages(null)
                }

                else -> {
                }
            }
        }

        /**
         * Set for the duration of a checkOrders pass.
         */
        private var checking = false

        private fun checkOrders() {
            if (config == null || checking) return

            // With GPS off, checking stops. A live worker is quit and dropped; otherwise, any
            // launcher start that is still pending is cancelled.
            if (!GpsUtils.isGpsEnabled(AppContextHolder.getContext())) {
                Logger.getLogService().warn(workerTag, "GPS is not opened. Unable to check the AAS(auto arrive service), so abort it.[2]")

                if (worker != null && worker?.isCleaned() == false) {
                    worker?.quit()
                    worker = null

                    Logger.getLogService().warn(workerTag, "clean up.workerT")
                } else {
                    launcherHandler.removeMessages(1)

                    Logger.getLogService().warn(workerTag, "remove start-launcherH")
                }

                return
            }

            if (orderMap.isNullOrEmpty()) {
                Logger.getLogService().warn(workerTag, "no reCheckOrder")
                return
            }

            Logger.getLogService().debug(workerTag, "check begin...")
            checking = true

            // Counts orders still worth polling. shouldArrive may remove expired entries from
            // orderMap while this pass iterates over it.
            val hitCount = orderMap!!.values.filter { order ->
                shouldArrive(order)
            }.size

            if (hitCount == 0) {
                Logger.getLogService().debug(workerTag, "no one order has been checked.")

                // All orders expired during this pass, so the worker stops.
                if (orderMap.isNullOrEmpty()) {
                    Logger.getLogService().debug(workerTag, "data now already empty.")

                    worker?.quit()
                } else {
                    Logger.getLogService().debug(workerTag, "data check delay.")

                    var delay = Long.MAX_VALUE
                    // find min delay
                    val orders = ArrayList<Order>(orderMap!!.size)
                    for (order in orderMap!!.values) {
                        orders.add(order)
                        val offset = remainingMillis(order.windowStart)
                        delay = minOf(delay, offset)
                    }

                    Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                        .append("delay is: ").append(delay)
                        .append(", CONFIG: ").append(config!!.interval * 1000)
                        .toString())

                    // The worker is restarted later only if the next window is more than five
                    // intervals away, e.g. interval 3 -> over 15000 ms; shorter waits keep polling
                    // in place.
                    if (delay > config!!.interval * 1000 * 5) {
                        Logger.getLogService().debug(workerTag, "stop worker and delay start it.")
                        worker?.quit()
                        scheduleWorker(orders, delay)
                    }
                }
            }

            checking = false
            Logger.getLogService().debug(workerTag, "check end.")
        }

        /**
         * Returns true while the order is inside its window and should keep being polled. It
         * returns false, removing the order first, once the window has passed, and false before
         * the window opens.
         */
        private fun shouldArrive(order: Order): Boolean {
            val now = BtsDateUtil.getCalendar().timeInMillis
            Logger.getLogService().debug(workerTag, BtsStringBuilder.of().append("check oid: ").append(order.id).toString())

            if (config == null) return false

            // 到达时间窗口之外时，需要清除这个数据
            if (now > order.windowEnd) {
                orderMap?.remove(order.id)
                Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                    .append("Out of Date, ").append(order)
                    .toString())

                return false
            } else if (order.windowStart > now) {
                Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                    .append("Long until window time, ").append(order)
                    .toString())

                return false
                // ---> 时间范围以内了
            } else {
                val driverPoint = GeoUtils.getCurrentLatLng()

                // Without a current location, the order still counts as active and is retried on
                // the next interval.
                if (driverPoint == null) {
                    return true
                } else {
                    val distance = MapDistanceUtil.getDistance(
                        driverPoint.longitude,
                        driverPoint.latitude,
                        order.point.longitude,
                        order.point.latitude)

                    Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                        .append("straight distance: ").append(distance)
                        .append(" CONFIG: ").append(config?.straightDis)
                        .toString())

                    // Beyond straightDis, polling continues without a route request.
                    if (distance > config!!.straightDis) {
                        return true
                        // 直线距离小于一定值之后，规划路线
                    } else {
                        if (order.lastDistance != -1.0) {
                            Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                                .append("last straight distance: ").append(order.lastDistance)
                                .append(" now: ").append(distance)
                                .append(" CONFIG DIFF: ").append(config!!.diffDis)
                                .toString())

                            // Positive when the user moved closer. For example, last 90, now 80
                            // gives 10 >= diffDis 5, so a route is requested; last 82, now 80
                            // gives 2 < 5, so this pass skips the request.
                            val dis = order.lastDistance - distance
                            order.lastDistance = distance

                            if (dis < config!!.diffDis) {
                                return true
                            }
                        }

                        // The first reading inside straightDis only records the distance and goes
                        // straight on to a route request.
                        order.lastDistance = distance
                    }

                    Logger.getLogService().debug(workerTag, "get route distance.")

                    // The request is asynchronous, so shouldArrive returns before the route
                    // distance is known.
                    val req = RouteDistanceRequest(driverPoint, order.point)
                    val callback = object : BtsNetCallback<BtsRouteDistance>() {
                        override fun onSuccess(routeDistance: BtsRouteDistance) {
                            super.onSuccess(routeDistance)

                            // Late responses are ignored once the worker has been cleaned or
                            // replaced by null, or when config is missing.
                            if (worker == null || worker?.isCleaned() != false || config == null) {
                                return
                            }

                            Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                                .append("route distance: ").append(routeDistance.dist)
                                .append(" CONFIG: ").append(config!!.onWayDis)
                                .toString())

                            // 到达界限范围以内，可以到站
                            if (routeDistance.dist <= config!!.onWayDis) {
                                // Arrival is left to the subclass; either callback takes the order
                                // out of orderMap so later checks skip it.
                                arriveOrder(order, object : Callback {

                                    override fun onArrived(id: String) {
                                        removeOrder(id)
                                    }

                                    override fun onArriveError(id: String, code: Int) {
                                        onError(id, code)
                                    }
                                })
                            }
                        }
                    }

                    Logger.getNetService().send(req, callback)
                }

                // The request only starts; the order stays in the map until a callback removes it.
                return true
            }
        }

        /**
         * Removing an absent id is a no-op apart from skipping the success log.
         */
        private fun removeOrder(oid: String) {
            val order = orderMap?.remove(oid)

            if (order != null) {
                Logger.getLogService().info(workerTag, BtsStringBuilder.of()
                    .append("auto arrive success: ").append(order)
                    .toString())
            }
        }

        /**
         * The failed order is dropped from the map, so it is not retried unless a later
         * updateOrders brings it back.
         */
        fun onError(oid: String?, code: Int) {
            Logger.getLogService().warn(workerTag, BtsStringBuilder.of()
                .append("Error hit, id: ").append(oid)
                .append(", code: ").append(code)
                .toString())

            val order = orderMap?.remove(oid)

            if (order != null) {
                Logger.getLogService().debug(workerTag, BtsStringBuilder.of()
                    .append("remove data: ").append(order)
                    .toString())
            }
        }
    }

    /**
     * session is the Order list handed to the first MSG_UPDATE; quitting through either method
     * marks the thread as cleaned.
     */
    inner class WorkerThread (private val session: Any) : HandlerThread("bts_auto_arrive_worker", Process.THREAD_PRIORITY_BACKGROUND) {

        private var cleaned: Boolean = false

        fun isCleaned(): Boolean {
            return cleaned
        }

        override fun onLooperPrepared() {
            Logger.getLogService().info(workerTag, "worker prepared.")

            checkHandler = CheckHandler(looper)
            // Runs once on the new looper, so checkHandler is assigned before any update posted to
            // this looper runs.
            checkHandler?.obtainMessage(MSG_UPDATE, session)?.sendToTarget()
        }

        /**
         * Cleans up before quitting, so isCleaned turns true even while queued work is still being
         * dropped.
         */
        override fun quit(): Boolean {
            cleanup()

            return super.quit()
        }

        /**
         * Sends MSG_QUITE, sets checkHandler to null and marks the thread cleaned; updateOrders
         * and the route callback use this flag to tell whether the worker is alive.
         */
        @Synchronized
        private fun cleanup() {
            Logger.getLogService().info(workerTag, "worker cleanup.")

            checkHandler?.obtainMessage(MSG_QUITE)?.sendToTarget()
            checkHandler = null
            cleaned = true
        }

        /**
         * Same cleanup as quit, so callers see the worker as cleaned right away.
         */
        override fun quitSafely(): Boolean {
            cleanup()

            return super.quitSafely()
        }
    }

    /**
     * Called three times while the instance is built, for tag and for the launcher and worker log
     * tags.
     */
    abstract fun createTagName(): String


}
