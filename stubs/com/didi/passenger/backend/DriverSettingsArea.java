/*
 * Part of the local backend (see LocalBackend): carpool drivers' settings (carmate-common) - the
 * auto-accept setting page (com.didi.carmate.common.widget.autoaccept) and the driver's notification settings
 * (com.didi.carmate.common.widget.notification). What a page saves is kept here and read back by the next load.
 * CarmateCommonArea (the carpool common part's area) adds these paths.
 *
 *   routeapi/autoaccept/driver/getsetting  -> BtsAutoAcceptInfo: title, sub_title, status, content.content_list
 *                                             (a slider "seat_num" and a check label "depart_range"), foot_tips,
 *                                             left_button (close, only while on) and right_button (open)
 *   routeapi/autoaccept/driver/setsetting  <- action_type (open/close), settings: JSON {name: value}; -> status
 *   userapi/remind/driver/settinglist      -> BtsDrvNotificationSettingModel: title, subtitle, setting[]
 *                                             (type 1 system switch, 2 order switch, 4 degree slide, 5 limit items)
 *   userapi/remind/driver/setsetting       <- type and one of status / value / select; -> the list as it is now
 *   userapi/invite/passenger/getsetting    -> BtsPsgAlertSettingsInfo: title, subtitle, setting[] (type 0 system
 *                                             notification, 1 WeChat (go open), 2 voice, 3 auto-accept invites)
 *   userapi/invite/passenger/setnotify     <- notify_type, status (0/1); -> errno 0
 *   routeapi/driver/seat/picker            -> BtsSeatPickerInfo (seat picker): seat_title, seat_sub_title,
 *                                             car_list (two cars: 4 of 5 seats, selected; 6 seats), an add-car entry,
 *                                             is_carpool_enable 1, is_carpool, last_seat_count (as last saved)
 *   routeapi/driver/seat/update            <- car_id, seat_count, have_friend (strings); kept: the next picker
 *                                             load selects that car and seat count; -> errno 0
 * An unknown setting name or type is an error (errno 1).
 */
package com.didi.passenger.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class DriverSettingsArea implements BackendArea {

    public static final String[] DEPART_RANGES = {"30分钟内", "1小时内", "2小时内"};
    public static final String[] LIMITS = {"不限", "每天3次", "每天5次"};

    // auto-accept
    private int autoAcceptStatus = 0;
    private int seatNum = 1;
    private String departRange = "1";

    // notification settings (type -> value)
    private int orderRemind = 1;
    private int degree = 5;
    private int limitSelect = 0;

    // seat picker: the driver's car and seats as last saved
    private String seatCarId = "car_1";
    private int lastSeatCount = 2;
    private int seatHaveFriend = 0;

    // passenger invite alerts (notify type -> status)
    private final int[] inviteStatus = {1, 0, 1, 0};

    @Override
    public void addPaths(LocalBackend.Paths paths) {
        paths.add("routeapi/autoaccept/driver/getsetting", this::autoAcceptInfo)
                .add("routeapi/autoaccept/driver/setsetting", this::autoAcceptSet)
                .add("userapi/remind/driver/settinglist", this::remindList)
                .add("userapi/remind/driver/setsetting", this::remindSet)
                .add("userapi/invite/passenger/getsetting", this::inviteSettings)
                .add("userapi/invite/passenger/setnotify", this::inviteSet)
                .add("routeapi/driver/seat/picker", this::seatPicker)
                .add("routeapi/driver/seat/update", this::seatUpdate);
    }

    private static JsonObject rich(String message) {
        JsonObject rich = new JsonObject();
        rich.addProperty("message", message);
        return rich;
    }

    private static JsonObject car(String id, String number, String model, int seats, int totalSeats, boolean selected) {
        JsonObject car = new JsonObject();
        car.addProperty("car_id", id);
        car.addProperty("car_number", number);
        car.add("car_num_rich", rich(number));
        car.add("car_model_rich", rich(model));
        car.addProperty("seat_count", seats);
        car.addProperty("total_seat_count", totalSeats);
        car.addProperty("select", selected ? 1 : 0);
        car.addProperty("disable", 0);
        return car;
    }

    private synchronized JsonElement seatPicker(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.add("seat_title", rich("选择可提供座位"));
        answer.add("seat_sub_title", rich("请如实填写，超载将无法出行"));
        JsonArray cars = new JsonArray();
        cars.add(car("car_1", "京A·12345", "白色 大众朗逸", 4, 5, "car_1".equals(seatCarId)));
        cars.add(car("car_2", "京B·67890", "黑色 别克GL8", 6, 7, "car_2".equals(seatCarId)));
        JsonObject add = new JsonObject();
        add.add("car_add", rich("添加车辆"));
        cars.add(add);
        answer.add("car_list", cars);
        answer.addProperty("is_carpool_enable", 1);
        answer.addProperty("is_carpool", 1);
        answer.addProperty("last_seat_count", lastSeatCount);
        return answer;
    }

    private synchronized JsonElement seatUpdate(BackendRequest request) {
        String carId = request.param("car_id", "");
        if (!carId.isEmpty()) {
            if (!"car_1".equals(carId) && !"car_2".equals(carId)) {
                return Envelope.error(1, "no car " + carId);
            }
            seatCarId = carId;
        }
        lastSeatCount = request.intParam("seat_count", lastSeatCount);
        seatHaveFriend = request.intParam("have_friend", seatHaveFriend);
        return Envelope.ok();
    }

    private synchronized JsonElement autoAcceptInfo(BackendRequest request) {
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "自动接单设置");
        answer.add("sub_title", rich(autoAcceptStatus == 1 ? "自动接单已开启" : "开启后，顺路订单将自动为你接单"));
        answer.addProperty("status", String.valueOf(autoAcceptStatus));

        JsonObject slider = new JsonObject();
        slider.addProperty("name", "seat_num");
        slider.add("title", rich("可接乘客人数"));
        slider.addProperty("value", seatNum);
        slider.addProperty("start", 1);
        slider.addProperty("end", 4);
        slider.addProperty("interval", 1);
        slider.add("suffix", rich("人"));
        slider.add("start_text", rich("1人"));
        slider.add("end_text", rich("4人"));

        JsonObject checkLabel = new JsonObject();
        checkLabel.addProperty("name", "depart_range");
        checkLabel.add("title", rich("出发时间范围"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < DEPART_RANGES.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("text", DEPART_RANGES[i]);
            item.addProperty("value", String.valueOf(i));
            item.addProperty("select", departRange.equals(String.valueOf(i)) ? 1 : 0);
            list.add(item);
        }
        checkLabel.add("list", list);

        JsonArray contentList = new JsonArray();
        JsonObject sliderItem = new JsonObject();
        sliderItem.add("slider", slider);
        contentList.add(sliderItem);
        JsonObject labelItem = new JsonObject();
        labelItem.add("checklabel", checkLabel);
        contentList.add(labelItem);
        JsonObject content = new JsonObject();
        content.addProperty("type", 1);
        content.add("content_list", contentList);
        answer.add("content", content);
        answer.add("foot_tips", rich("自动接单仅对顺路程度高的订单生效"));

        if (autoAcceptStatus == 1) {
            JsonObject left = new JsonObject();
            left.addProperty("label", "关闭自动接单");
            left.addProperty("action_type", "close");
            answer.add("left_button", left);
        }
        JsonObject right = new JsonObject();
        right.addProperty("label", autoAcceptStatus == 1 ? "保存设置" : "开启自动接单");
        right.addProperty("action_type", "open");
        answer.add("right_button", right);
        return answer;
    }

    private synchronized JsonElement autoAcceptSet(BackendRequest request) {
        String settings = request.param("settings", "");
        if (!settings.isEmpty()) {
            JsonObject values = JsonParser.parseString(settings).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                String value = entry.getValue().getAsString();
                if ("seat_num".equals(entry.getKey())) {
                    seatNum = Integer.parseInt(value);
                } else if ("depart_range".equals(entry.getKey())) {
                    departRange = value;
                } else {
                    return Envelope.error(1, "no setting " + entry.getKey());
                }
            }
        }
        autoAcceptStatus = "close".equals(request.param("action_type", "open")) ? 0 : 1;
        JsonObject answer = Envelope.ok();
        answer.addProperty("status", String.valueOf(autoAcceptStatus));
        return answer;
    }

    private JsonObject setting(int type, String title, String desc, int style) {
        JsonObject setting = new JsonObject();
        setting.addProperty("type", type);
        setting.addProperty("title", title);
        setting.addProperty("desc", desc);
        setting.add("rich_desc", rich(desc));
        setting.addProperty("style", style);
        return setting;
    }

    private synchronized JsonObject remindList() {
        JsonArray settings = new JsonArray();
        JsonObject app = setting(1, "系统通知", "开启后才能及时收到订单提醒", 2);
        app.addProperty("status", 1);
        settings.add(app);
        JsonObject order = setting(2, "顺路订单提醒", "有顺路订单时提醒你", 2);
        order.addProperty("status", orderRemind);
        settings.add(order);
        JsonObject degreeSetting = setting(4, "提醒的顺路程度", "顺路程度达到 " + degree + "0% 以上才提醒", 2);
        JsonObject slide = new JsonObject();
        slide.addProperty("value", degree);
        slide.addProperty("interval", 1);
        slide.addProperty("start", 1);
        slide.addProperty("start_text", "10%");
        slide.addProperty("end", 10);
        slide.addProperty("end_text", "100%");
        degreeSetting.add("slide", slide);
        settings.add(degreeSetting);
        JsonObject limit = setting(5, "每天提醒次数", "超过次数后当天不再提醒", 2);
        JsonArray items = new JsonArray();
        for (int i = 0; i < LIMITS.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("text", LIMITS[i]);
            item.addProperty("value", String.valueOf(i));
            items.add(item);
        }
        limit.add("items", items);
        limit.addProperty("select", limitSelect);
        settings.add(limit);

        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "提醒设置");
        answer.addProperty("subtitle", "管理顺风车司机的订单提醒");
        answer.add("setting", settings);
        return answer;
    }

    private synchronized JsonElement remindList(BackendRequest request) {
        return remindList();
    }

    private synchronized JsonElement remindSet(BackendRequest request) {
        int type = request.intParam("type", -1);
        switch (type) {
            case 1:
                break;
            case 2:
                orderRemind = request.intParam("status", orderRemind);
                break;
            case 4:
                degree = request.intParam("value", degree);
                break;
            case 5:
                limitSelect = request.intParam("select", limitSelect);
                break;
            default:
                return Envelope.error(1, "no setting type " + type);
        }
        return remindList();
    }

    private synchronized JsonElement inviteSettings(BackendRequest request) {
        String[] titles = {"系统通知", "微信提醒", "语音播报", "自动接受邀请"};
        String[] descs = {"开启后才能及时收到邀请", "关注公众号后可收到邀请提醒", "收到邀请时语音播报", "车主邀请你时自动同意"};
        int[] styles = {2, 1, 2, 2};
        JsonArray settings = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject setting = new JsonObject();
            setting.addProperty("type", i);
            setting.addProperty("status", inviteStatus[i]);
            setting.addProperty("style", styles[i]);
            setting.addProperty("title", titles[i]);
            setting.addProperty("desc", descs[i]);
            settings.add(setting);
        }
        JsonObject answer = Envelope.ok();
        answer.addProperty("title", "被邀提醒设置");
        answer.addProperty("subtitle", "车主邀请你同行时，通过以下方式提醒你");
        answer.add("setting", settings);
        return answer;
    }

    private synchronized JsonElement inviteSet(BackendRequest request) {
        int type = request.intParam("notify_type", -1);
        if (type < 0 || type >= inviteStatus.length) {
            return Envelope.error(1, "no notify type " + type);
        }
        inviteStatus[type] = request.intParam("status", inviteStatus[type]) == 1 ? 1 : 0;
        return Envelope.ok();
    }
}
