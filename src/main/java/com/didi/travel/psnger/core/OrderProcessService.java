/*
 * Background service that keeps an order's broadcast scheduling running and moves itself into and
 * out of the foreground. onCreate looks up the order manager and prebuilds one low-importance
 * notification, creating its channel on API 26 and above. onStartCommand dispatches on an integer
 * "action" extra: 1 starts or restarts scheduling for an order, 10 updates the token, base params
 * and order state, and 2 toggles foreground mode by whether the app itself is in the foreground.
 * Order status, token and base params go to the shared OrderStatusHolder singleton. onDestroy
 * cancels the scheduler and ends the process.
 */
package com.didi.travel.psnger.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.didi.drouter.a.a_2;
import com.didi.travel.psnger.R;
import com.didi.travel.psnger.ServiceLocator;
import com.didi.travel.psnger.b.ProcessServiceHelper;
import com.didi.travel.psnger.b.TravelLogger;
import com.didi.travel.psnger.b.TravelTracker;
import com.didi.travel.psnger.core.order.OrderBroadcastScheduler;
import com.didi.travel.psnger.core.order.OrderManager;
import com.didi.travel.psnger.drouter.SerializableMap;
import com.didi.travel.psnger.drouter.a.OrderStatusHolder;

public class OrderProcessService extends Service {

    private OrderManager orderManager;
    private OrderBroadcastScheduler orderScheduler;
    /**
     * Built once in onCreate and reused by every startForeground call in action 2.
     */
    Notification notification;
    private String orderId;


    public static boolean isRunning = false;
    /**
     * Static flag that mirrors whether startForeground is in effect, so repeated action 2 intents
     * do not start or stop twice.
     */
    public static boolean isForeground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this.getApplication());
        TravelLogger.log("OrderProcessService onCreate");
        TravelTracker.track("process_service_start_service");
        orderManager = (OrderManager) ServiceLocator.getService("order");
        // Channels exist only on API 26 and above. The channel id "101" must match the id given to
        // the builder below, or the notification has no channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService
                    (NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("order_process", "ProcessService"));
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(
                        "101",
                        "Foreground Service", importance);
                notificationChannel.setGroup("order_process");
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(this, "101");
        } else {
            // The builder below API 26 takes no channel.
            builder = new NotificationCompat.Builder(this);
        }

        // Tapping the notification opens the launch intent supplied by ProcessServiceHelper.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, ProcessServiceHelper.getLaunchIntent(this), 0))
                .setLargeIcon(BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.didi_ic))
                .setSmallIcon(R.drawable.didi_ic)
                .setContentText(this.getString(R.string.notify_process_service))
                .setWhen(System.currentTimeMillis());

        notification = builder.build();
        // This replaces the notification's defaults with sound only.
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns START_NOT_STICKY at once, skipping every action and the super
        // call.
        if (intent == null) return START_NOT_STICKY;
        // A missing action extra reads as 0, which lands in the default branch and does nothing.
        int action = intent.getIntExtra("action", 0);
        TravelLogger.log("onStartCommand   action : " + action);
        switch (action) {
            case 1:
                this.orderId = intent.getStringExtra("order_id");
                // In action 1 the statuses are always overwritten, and missing extras store 0.
                OrderStatusHolder.getInstance().orderStatus = intent.getIntExtra("order_status", 0);
                OrderStatusHolder.getInstance().orderSubStatus = intent.getIntExtra("order_subs_status", 0);

                OrderStatusHolder.getInstance().setToken(intent.getStringExtra("token"));

                // When the base_params map is absent, the holder keeps its earlier params.
                if(intent.getExtras() != null){
                    SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("base_params");
                    if(serializableMap != null){
                        OrderStatusHolder.getInstance().setBaseParams(serializableMap.getMap());
                    }
                }

                // Only the first action 1 creates the scheduler. Later ones reuse it, and the
                // order id read above is passed to it again.
                if (orderScheduler == null) {
                    orderScheduler = new OrderBroadcastScheduler(this, orderManager, orderId);
                } else {
                    orderScheduler.setOrderId(orderId);
                }

                // Missing scheduling extras arrive as 0 or false and are passed to start
                // unchanged.
                long intervalMills = intent.getLongExtra("intervalMills", 0);
                boolean isRecover = intent.getBooleanExtra("is_recover", false);
                int broadcastTimeType = intent.getIntExtra("broadcastTimeType", 0);
                long departureTime = intent.getLongExtra("departureTime", 0);
                long createTime = intent.getLongExtra("createTime", 0);
                orderScheduler.start(isRecover, intervalMills, broadcastTimeType, departureTime,createTime);

                break;
            case 10:
                // Unlike action 1, action 10 changes only the values whose extras are present.
                if(intent.hasExtra("token")){
                    OrderStatusHolder.getInstance().setToken(intent.getStringExtra("token"));
                }
                if(intent.getExtras() != null){
                    SerializableMap serializableMap = (SerializableMap) intent.getExtras().get("update_base");
                    if(serializableMap != null){
                        OrderStatusHolder.getInstance().setBaseParams(serializableMap.getMap());
                    }
                }
                if(intent.hasExtra("order_id")){
                    this.orderId = intent.getStringExtra("order_id");
                    // When order_id is present, both statuses are reset from the extras with
                    // default 0. For example, an intent with only order_id and order_subs_status=3
                    // leaves orderStatus at 0 and orderSubStatus at 3.
                    OrderStatusHolder.getInstance().orderStatus = intent.getIntExtra("order_status", 0);
                    OrderStatusHolder.getInstance().orderSubStatus = intent.getIntExtra("order_subs_status", 0);
                    // Before any action 1 there is no scheduler, so only the stored id changes.
                    if (orderScheduler != null){
                        orderScheduler.setOrderId(orderId);
                    }
                }

                if(intent.hasExtra("order_status")){
                    OrderStatusHolder.getInstance().orderStatus = intent.getIntExtra("order_status", 0);
                }
                if(intent.hasExtra("order_subs_status")){
                    OrderStatusHolder.getInstance().orderSubStatus = intent.getIntExtra("order_subs_status", 0);
                }


                break;
            case 2:
                // If the app is in the background and the service is not yet in the foreground, it
                // enters the foreground with notification id 110. A later action 2 while the app
                // is in the foreground leaves it and removes the notification.
                if (!OrderStatusHolder.getInstance().isAppForeground()) {
                    if (!isForeground)  {
                        TravelTracker.track("process_service_start_foreground_service");
                        this.startForeground(110, notification);
                        isForeground = true;
                    }
                } else {
                    if (isForeground) {
                        TravelTracker.track("process_service_stop_foreground_service");
                        this.stopForeground(true);
                        isForeground = false;
                    }
                }
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TravelLogger.log("OrderProcessService onDestroy");
        //注销订单广播调度
        if(orderScheduler != null){
            // The scheduler is cancelled before the helper is released and the process exits.
            orderScheduler.cancel(true);
        }
        ProcessServiceHelper.release(this);
        this.stopForeground(true);
        // Ends the whole process, which also resets the static flags and the OrderStatusHolder
        // singleton.
        System.exit(0);
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start intents.
        return null;
    }

}
