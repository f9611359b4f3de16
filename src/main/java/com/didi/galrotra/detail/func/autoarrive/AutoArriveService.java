/*
 * Watches a driver's upcoming orders and, when the device is near an order's pickup point during a
 * time window around the order's setup time, asks the server for the route distance and confirms
 * arrival if it is short enough. updateOrders turns valid orders into ArriveOrder records with
 * windows, then either schedules a delayed MSG_FIRE_WORKER on a main-looper scheduler handler,
 * timed to the earliest window, or hands the list to a worker that is already running. The worker
 * HandlerThread builds its own ArriveHandler, which keeps pendingOrders and polls them every
 * config.interval seconds through MSG_CHECK. Quitting the worker posts MSG_CLEANUP, which clears
 * config and the handler's queued messages, and the shared lock guards config between callers and
 * the worker.
 */
package com.didi.galrotra.detail.func.autoarrive;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.model.BtsBaseAlertInfoObject;
import com.didi.carmate.common.model.item.BtsOrderInfo;
import com.didi.galrotra.common.navi.NaviLocationUtil;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.common.utils.config.ApolloKey;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.detail.net.model.BtsRouteDistance;
import com.didi.galrotra.detail.net.request.BtsDriverConfirmReachRequest;
import com.didi.galrotra.detail.net.request.BtsGetDistanceRequest;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

/**
 * <p/>
 * 自动上车 服务类
 * use case:
 * AutoArriveService.updateOrders(list);
 */
@ServiceProvider(LazyInit.class)
public final class AutoArriveService implements LazyInit {
	private static final String TAG_AAS = "Bts-AAS";
	private static final String TAG_HANDLER = TAG_AAS + "-H";
	private static final String TAG_WORKER = TAG_AAS + "-W";

	/**
	 * Message codes handled by ArriveHandler: MSG_FIRE_WORKER is sent to schedulerHandler, and the
	 * other three are sent to workerHandler on the worker thread.
	 */
	private static final int MSG_FIRE_WORKER = 1;
	private static final int MSG_UPDATE_DATA = MSG_FIRE_WORKER + 1;
	private static final int MSG_CHECK = MSG_UPDATE_DATA + 1;
	private static final int MSG_CLEANUP = MSG_CHECK + 1;

	/**
	 * Set in onInitTrigger, so updateOrders does nothing until lazy init has run.
	 */
	private static AutoArriveService instance = null;
	/**
	 * Guards handleOrders, each per-order check and the nulling of config in MSG_CLEANUP.
	 */
	private final Object lock = new Object();
	/**
	 * Runs on the main looper and holds at most one delayed MSG_FIRE_WORKER, because
	 * scheduleWorker removes any earlier one first.
	 */
	private ArriveHandler schedulerHandler;

	@Nullable
	private WorkerThread workerThread;

	/**
	 * Assigned on the worker thread in onLooperPrepared and nulled by WorkerThread.cleanup, so
	 * null means no worker is taking order updates.
	 */
	@Nullable
	private ArriveHandler workerHandler;

	private ArriveConfig config;

	/**
	 * Cleared after the first updateOrders call, so an order whose window is already open on that
	 * first call still waits config.delay seconds.
	 */
	private boolean firstUpdate = true;

	@Override
	public void onInitTrigger(Context context) {
		instance = this;
		schedulerHandler = new ArriveHandler(Looper.getMainLooper());
		config = new ArriveConfig();
		loadConfig();
	}

	@Override
	public void onViewDestroy() {
		// Drops only a pending worker start; quit also posts MSG_CLEANUP through cleanup.
		if (schedulerHandler != null) {
			schedulerHandler.removeMessages(MSG_FIRE_WORKER);
		}
		if (workerThread != null) {
			workerThread.quit();
		}
		workerThread = null;
	}

	@Override
	public String getShareTag() {
		return TAG_AAS;
	}

	public static void updateOrders(List<BtsOrderInfo> orders) {
		// Triggers lazy init for this share tag, which sets instance; if init has not run, the
		// update is ignored.
		InitPool.getInstance().initByShareTag(TAG_AAS);
		if (instance != null) {
			synchronized (instance.lock) {
				instance.handleOrders(orders);
			}
			// Cleared even when handleOrders returned early for GPS, config or null input.
			instance.firstUpdate = false;
		}
	}

	private void loadConfig() {
		if (config == null) {
			config = new ArriveConfig();
		}
		// When the dynamic config yields null, the current config, or the defaults, stays in use.
		final ArriveConfig tempConfig =
				BtsDynamicConfig.getInstance().loadConfig("bts_auto_arrive_cfg", ArriveConfig.class);
		if (tempConfig != null) {
			config = tempConfig;
		}
	}

	private void handleOrders(List<BtsOrderInfo> orders) {
		LogUtils2.debug(TAG_AAS, "update data.");
		if (config == null) {
			loadConfig();
		}
		if (!NaviLocationUtil.isGpsEnabled(AppContext.getAppContext())) {
			LogUtils2.warn(TAG_AAS, "GPS is not opened. Unable to fire off the AAS(auto arrive service)," +
					" so abort it.");
			return;
		}
		if (!config.enable) {
			LogUtils2.warn(TAG_AAS, "Config is not available, abort AAS.");
			return;
		}
		if (orders == null) {
			LogUtils2.info(TAG_AAS, "No one TODO order, abort AAS.");
			return;
		}
		// One time sample is used for every order in this pass.
		final Calendar calendar = DateUtil.getCalendar();
		final long now = calendar.getTimeInMillis();
		// Starts at the maximum so that Math.min picks the earliest delay among the hit orders.
		long delay = Long.MAX_VALUE;
		List<ArriveOrder> hitOrders = new ArrayList<>();
		for (BtsOrderInfo order : orders) {
			ArriveOrder arriveOrder = new ArriveOrder();
			if (order == null
					|| TextUtils.isEmpty(order.orderId)
					|| TextUtils.isEmpty(order.fromLat)
					|| TextUtils.isEmpty(order.fromLng)) {
				LogUtils2.warn(TAG_AAS, "order info invalid.");
				continue;
			}
			if (!order.autoArriveEnable) {
				LogUtils2.warn(TAG_AAS, ReusableStringBuilder.getInstance()
						.append("order[").append(order.orderId).append("] disabled auto arrive.").toString());
				continue;
			}
			final Double fromLat, fromLng;
			final int status;
			// Any NumberFormatException from the coordinates or the status skips only this order.
			try {
				fromLat = ParseUtils.toDouble(order.fromLat);
				fromLng = ParseUtils.toDouble(order.fromLng);
				status = ParseUtils.toInt(order.orderStatus);
			} catch (NumberFormatException e) {
				LogUtils2.warn(TAG_AAS, "Coordinate data error.");
				continue;
			}
			arriveOrder.latLng = new LatLng(fromLat, fromLng);
			arriveOrder.oid = order.orderId;
			// Only orders whose normalized status equals 21 are tracked, and all others are
			// dropped without a log.
			if (OrderStatusUtils.normalizeStatus(status, 1) == 21) {
				try {
					// An unparsable setup time skips the order.
					arriveOrder.setupTime = DateUtil.parseTimeMillis(order.setupTime);
				} catch (ParseException e) {
					// ignore
					continue;
				}
				// The window spans timeWindow seconds on each side of setupTime; with the default
				// 540, a setup at 10:00 gives a window from 09:51 to 10:09.
				final long endpoint = arriveOrder.setupTime + config.timeWindow * 1000;
				final long windowStart = arriveOrder.setupTime - config.timeWindow * 1000;
				arriveOrder.windowStart = windowStart;
				arriveOrder.windowEnd = endpoint;
				arriveOrder.isoCode = order.isoCode;
				// Orders whose window has already closed are dropped, while orders whose window
				// has not opened yet are kept.
				if (endpoint < now) {
					LogUtils2.debug(TAG_AAS, "endpoint is expired.");
					continue;
				}
				hitOrders.add(arriveOrder);
				LogUtils2.info(TAG_AAS, ReusableStringBuilder.getInstance()
						.append("Hit order: ")
						.append(arriveOrder)
						.toString());
			}
		}
		if (hitOrders.size() > 0) {
			// A null or quitting worker means a new one must be scheduled; otherwise the running
			// worker receives the new list.
			if (workerThread == null
					|| workerThread.quitting) {
				for (ArriveOrder hitOrder : hitOrders) {
					// Example: at 09:40 with windows opening at 09:51 and 10:30, delay becomes 11
					// minutes; any window already open makes it 0.
					delay = Math.min(delay, calcDelay(now, hitOrder.windowStart, hitOrder.windowEnd));
				}
				// On the first update with an open window the start waits config.delay seconds,
				// 180000 ms by default; later updates start at once.
				if (delay == 0 && firstUpdate) {
					delay = config.delay * 1000;
				}
				LogUtils2.debug(TAG_AAS, ReusableStringBuilder.getInstance()
						.append("delay fire worker: +")
						.append(delay / 1000 / 60)
						.append("min.").toString());
				scheduleWorker(hitOrders, delay);
			} else {
				if (workerHandler != null) {
					// The worker swaps its pending set for this list, keeping lastDistance for
					// orders it already holds.
					workerHandler.obtainMessage(MSG_UPDATE_DATA, hitOrders).sendToTarget();
				}
			}
		} else {
			// With no order in an open or coming window, a pending start is cancelled and a
			// running worker is stopped.
			schedulerHandler.removeMessages(MSG_FIRE_WORKER);
			if (workerThread != null
					&& !workerThread.quitting) {
				workerThread.quit();
			}
		}
	}

	private void scheduleWorker(List<ArriveOrder> orders, long delay) {
		// Removing the earlier start first means the newest list and delay replace any older
		// schedule.
		schedulerHandler.removeMessages(MSG_FIRE_WORKER);
		Message msg = schedulerHandler.obtainMessage(MSG_FIRE_WORKER, orders);
		schedulerHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Returns the milliseconds until windowStart when the window is still ahead, and 0 when now is
	 * inside or past the window; for example, now 09:40 and start 09:51 give 660000.
	 */
	private long calcDelay(long now, long windowStart, long windowEnd) {
		long delay = 0;

		if (windowStart > now || windowEnd < now) {
			// 出了时间窗
			if (windowStart > now) {
				// 还没到时间窗的情形
				delay = windowStart - now;
			}
		}
		return delay;
	}

	/**
	 * Distances are compared against LatLngUtil.getDistance and the server route distance, while
	 * delay, interval and timeWindow are seconds multiplied by 1000; enable defaults to false, so
	 * the service does nothing until the dynamic config turns it on.
	 */
	private static class ArriveConfig implements IBtsApollo {
		@ApolloKey(key = "enable")
		boolean enable;

		@ApolloKey(key = "straight_dis")
		int straightDis = 100;

		@ApolloKey(key = "onway_dis")
		int onWayDis = 100;

		@ApolloKey(key = "diff_dis")
		int diffDis = 5;

		@ApolloKey(key = "check_delay")
		int delay = 180;

		@ApolloKey(key = "interval")
		int interval = 5;

		@ApolloKey(key = "time_window")
		int timeWindow = 9 * 60;

	}

	/**
	 * lastDistance stays at -1 until a straight-line reading within straightDis is recorded.
	 */
	private static class ArriveOrder {
		String oid;
		LatLng latLng;
		long setupTime;
		long windowStart;
		long windowEnd;
		String isoCode;
		double lastDistance = -1D;

		@Override
		public String toString() {
			return ReusableStringBuilder.getInstance()
					.append("{oid: ").append(oid).append("}")
					.toString();
		}
	}

	private class WorkerThread extends HandlerThread {
		/**
		 * Set by cleanup; handleOrders and checkOrders treat a quitting worker as gone.
		 */
		boolean quitting = false;
		final Object orders;

		public WorkerThread(Object orders) {
			// runs at background priority
			super("bts_auto_arrive_worker", Process.THREAD_PRIORITY_BACKGROUND);
			this.orders = orders;
		}

		@Override
		protected void onLooperPrepared() {
			LogUtils2.info(TAG_WORKER, "worker prepared.");
			// The first MSG_UPDATE_DATA carries the initial orders and, since pendingOrders is
			// still null, also starts the check loop.
			workerHandler = new ArriveHandler(getLooper());
			workerHandler.obtainMessage(MSG_UPDATE_DATA, orders).sendToTarget();
		}

		@Override
		public boolean quit() {
			// cleanup runs first, so MSG_CLEANUP is posted and quitting is set before the looper
			// is told to stop.
			cleanup();
			return super.quit();
		}

		private synchronized void cleanup() {
			LogUtils2.info(TAG_WORKER, "worker cleanup.");
			if (workerHandler != null) {
				workerHandler.obtainMessage(MSG_CLEANUP).sendToTarget();
			}
			// Nulling the handler stops handleOrders from sending further updates to this worker.
			workerHandler = null;
			quitting = true;
		}

		@Override
		public boolean quitSafely() {
			cleanup();
			return super.quitSafely();
		}
	}

	private class ArriveHandler extends Handler {
		/**
		 * Keyed by order id; a ConcurrentHashMap lets checkOrder and the network callbacks remove
		 * entries while checkOrders iterates over the values.
		 */
		Map<String, ArriveOrder> pendingOrders;
		/**
		 * Prevents re-entering checkOrders while a pass is in progress.
		 */
		boolean checking = false;

		ArriveHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				LogUtils2.error(TAG_HANDLER, "message miss, abort this one.");
				return;
			}
			LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
					.append("handleMsg what is: ").append(msg.what).toString());
			switch (msg.what) {
				case MSG_FIRE_WORKER:
					List<ArriveOrder> orders = (List<ArriveOrder>) msg.obj;
					if (config == null) {
						loadConfig();
					}
					// Starts a fresh worker thread, which posts the orders to itself once its
					// looper is ready.
					workerThread = new WorkerThread(orders);
					workerThread.start();
					break;
				case MSG_CHECK:
					if (!checking) {
						checkOrders();
						// Re-arms the poll, so the loop keeps running until MSG_CLEANUP removes
						// the queued messages.
						sendMessageDelayed(obtainMessage(MSG_CHECK), config.interval * 1000);
					}
					break;
				case MSG_UPDATE_DATA:
					List<ArriveOrder> hitOrders = (List<ArriveOrder>) msg.obj;
					Map<String, ArriveOrder> newOrders = new ConcurrentHashMap<>();
					// Copying lastDistance keeps the approach test going across order updates.
					for (ArriveOrder order : hitOrders) {
						if (pendingOrders != null) {
							final ArriveOrder pending = pendingOrders.get(order.oid);
							if (pending != null) {
								order.lastDistance = pending.lastDistance;
							}
						}
						newOrders.put(order.oid, order);
					}
					// Only the first update starts the check loop, so later updates do not add a
					// second loop.
					if (pendingOrders == null) {
						sendMessageDelayed(obtainMessage(MSG_CHECK), config.interval * 1000);
					}
					pendingOrders = newOrders;
					break;
				case MSG_CLEANUP:
					// A nulled config is reloaded by the next handleOrders or MSG_FIRE_WORKER.
					synchronized (lock) {
						config = null;
					}
					// Drops this handler's queued checks and updates.
					removeCallbacksAndMessages(null);
					break;
			}
		}

		private void checkOrders() {
			if (checking) {
				return;
			}
			if (!NaviLocationUtil.isGpsEnabled(AppContext.getAppContext())) {
				LogUtils2.warn(TAG_HANDLER, "GPS is not opened. " +
						"Unable to check the AAS(auto arrive service), so abort it.[2]");
				// With GPS off, a live worker is stopped; if there is none, a pending start is
				// cancelled instead.
				if (workerThread != null
						&& !workerThread.quitting) {
					workerThread.quit();
					workerThread = null;
					LogUtils2.warn(TAG_HANDLER, "clean up.");
				} else {
					schedulerHandler.removeMessages(MSG_FIRE_WORKER);
					LogUtils2.warn(TAG_HANDLER, "remove fire off.");
				}
				return;
			}
			LogUtils2.debug(TAG_HANDLER, "check begin...");
			final Calendar calendar = DateUtil.getCalendar();
			final long now = calendar.getTimeInMillis();
			checking = true;
			int orderCount = 0;
			// Each order is checked under the lock so config cannot be nulled partway through a
			// check.
			for (ArriveOrder order : pendingOrders.values()) {
				synchronized (lock) {
					if (checkOrder(now, order)) {
						orderCount += 1;
					}
				}
			}

			// orderCount counts orders whose window is open, so zero means every remaining window
			// is still ahead.
			if (orderCount == 0) {
				LogUtils2.debug(TAG_HANDLER, "no one order has been checked.");
				if (pendingOrders.isEmpty()) {
					LogUtils2.debug(TAG_HANDLER, "data now already empty.");
					if (workerThread != null) {
						workerThread.quit();
					}
				} else {
					LogUtils2.debug(TAG_HANDLER, "data check delay.");
					List<ArriveOrder> orders = new ArrayList<>(pendingOrders.size());
					long delay = Long.MAX_VALUE;
					ArriveOrder order;
					for (Iterator<ArriveOrder> it = pendingOrders.values().iterator(); it.hasNext(); ) {
						order = it.next();
						orders.add(order);
						delay = Math.min(delay, calcDelay(now, order.windowStart, order.windowEnd));
					}
					LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
							.append("delay is: ")
							.append(delay)
							.append(", CONFIG: ")
							.append(config.interval * 1000)
							.toString());
					// With the default interval of 5 s the threshold is 25000 ms: if the earliest
					// window opens later than that, the worker stops and a new start is scheduled;
					// otherwise polling continues.
					if (delay > (config.interval * 1000 * 5)) {
						LogUtils2.debug(TAG_HANDLER, "stop worker and delay fire it.");
						if (workerThread != null) {
							workerThread.quit();
						}
						scheduleWorker(orders, delay);
					}
				}
			}

			checking = false;
			LogUtils2.debug(TAG_HANDLER, "check end.");
		}

		/**
		 * Returns true whenever the order's window is open, whatever the distance checks find.
		 */
		private boolean checkOrder(long now, final ArriveOrder order) {
			boolean hit = false;
			LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
					.append("check oid: ")
					.append(order.oid)
					.toString());
			if (config == null) {
				return hit;
			}
			// Expired orders are removed from the pending set here.
			if (now > order.windowEnd) {
				pendingOrders.remove(order.oid);
				LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
						.append("Out of Date, ").append(order).toString());
				return hit;
			}
			if (order.windowStart > now) {
				//这个订单的时间窗尚未打开
				LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
						.append("Long until window time, ").append(order).toString());
				return hit;
			}
			hit = true;
			LatLng loc = LocationHelper.getLatLng();
			// With no location the order still counts as checked, but nothing else happens.
			if (loc == null) {
				return hit;
			}
			//计算直线距离
			double distance = LatLngUtil.getDistance(
					loc.longitude,
					loc.latitude,
					order.latLng.longitude,
					order.latLng.latitude);
			LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
					.append("straight distance: ")
					.append(distance)
					.append(" CONFIG: ")
					.append(config.straightDis)
					.toString());
			// Beyond straightDis (100 by default) the order is skipped and lastDistance is left
			// unchanged.
			if (distance > config.straightDis) {
				return hit;
			}
			// Requires the device to be closing in: with last 80 and now 78, diff is 2, which is
			// below diffDis 5, so the check stops; with now 70, diff is 10 and the route request
			// goes ahead. The first reading inside straightDis goes ahead directly.
			if (order.lastDistance != -1) {
				LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
						.append("last straight distance: ")
						.append(order.lastDistance)
						.append(" CONFIG DIFF: ")
						.append(config.diffDis)
						.toString());
				double diff = order.lastDistance - distance;
				order.lastDistance = distance;
				if (diff < config.diffDis) {
					return hit;
				}
			}
			order.lastDistance = distance;
			LogUtils2.debug(TAG_HANDLER, "get route distance.");
			//距离路线距离 < 阈值 调用到达接口
			final BtsGetDistanceRequest getDistanceRequest = new BtsGetDistanceRequest(loc, order.latLng);
			final ResponseCallback<BtsRouteDistance> onDistanceReady = new ResponseCallback<BtsRouteDistance>() {
				@Override
				public void onSuccess(@Nullable BtsRouteDistance btsRouteDistance) {
					super.onSuccess(btsRouteDistance);
					// The response can arrive after the worker has quit, and in that case it is
					// ignored.
					if (workerThread == null
							|| workerThread.quitting) {
						return;
					}
					// config is read once because MSG_CLEANUP may null it while the callback runs.
					final ArriveConfig cfg = config;
					if (cfg == null || btsRouteDistance == null) {
						return;
					}
					LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
							.append("route distance: ")
							.append(btsRouteDistance.dist)
							.append(" CONFIG: ")
							.append(cfg.onWayDis)
							.toString());
					// A route distance at or below onWayDis sends the arrival confirmation.
					if (btsRouteDistance.dist <= cfg.onWayDis) {
						BtsDriverConfirmReachRequest btsDriverConfirmReachRequest = new BtsDriverConfirmReachRequest(
								order.oid, true, true);
                        btsDriverConfirmReachRequest.setIsoCode(order.isoCode);
						ResponseCallback<BtsBaseAlertInfoObject> callback =
								new ResponseCallback<BtsBaseAlertInfoObject>() {
									@Override
									public void onSuccess(@Nullable BtsBaseAlertInfoObject obj) {
										super.onSuccess(obj);
										onArriveSuccess(order.oid);
									}

									@Override
									public void onFailure(@Nullable BtsBaseAlertInfoObject obj) {
										super.onFailure(obj);
										// A failure without a response object reports errno -1,
										// which removes the order.
										onArriveFailed(order.oid, (obj != null ? obj.errNo : -1));
									}
								};
						RpcManager.getInstance().executeRequest(
								btsDriverConfirmReachRequest,
								new ResponseCallbackAdapter<BtsBaseAlertInfoObject>(callback) {
								});
					}
				}
			};
			RpcManager.getInstance().executeRequest(getDistanceRequest,
					new ResponseCallbackAdapter<BtsRouteDistance>(onDistanceReady) {
					});
			return hit;
		}

		private void onArriveSuccess(String oid) {
			// Removing the order stops any further checks and arrival requests for it.
			EventBus.getDefault().post(oid, "drv_auto_reach_start");
			ArriveOrder order = pendingOrders.remove(oid);
			if (order != null) {
				LogUtils2.info(TAG_HANDLER, ReusableStringBuilder.getInstance()
						.append("auto arrive success: ")
						.append(order)
						.toString());
			}
		}

		void onArriveFailed(String oid, int errno) {
			LogUtils2.warn(TAG_HANDLER, ReusableStringBuilder.getInstance()
					.append("Error hit, id: ").append(oid)
					.append(", code: ").append(errno).toString());
			// Error 130105 keeps the order pending for the next check; any other code removes it.
			if (errno == 130105) {
				LogUtils2.debug(TAG_HANDLER, "Don't remove this data, " +
						"continue check this next time.");
				return;
			}
			ArriveOrder order = pendingOrders.remove(oid);
			if (order != null) {
				LogUtils2.debug(TAG_HANDLER, ReusableStringBuilder.getInstance()
						.append("remove data: ").append(order).toString());
			}
		}
	}
}
