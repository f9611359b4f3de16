/*
 * Holds the string constants used to reach the service. Most are relative endpoint paths starting
 * with "/", covering rational and sensible koubei publish, update, detail, list, comment, praise
 * and delete, plus user-center works, vehicle series, feed, image upload and follow. The
 * API_BASE-style constants are absolute base addresses and the PAGE_ constants are complete https
 * page addresses. API_GET_SENSIBLE_KB_DETAIL_ALT has the same path as API_GET_SENSIBLE_KB_DETAIL.
 */
package com.didi.theonebts.minecraft.common;

/**
 * Has only public static final String fields, so the class is read through static references and
 * holds no state.
 */
public class McApiUrls {

    /**
     * 删除感性口碑
     */
    public static final String API_DELETE_SENSIBLE_KB = "/minecraft/koubei/sensible/deletekb";

    /**
     * 关注用户
     */
    public static final String API_FOLLOW_USER = "/minecraft/relation/follow/followuser";

    /**
     * 广场页发布
     */
    public static final String API_PUBLISH_SQUARE = "/minecraft/koubei/base/publishsquare";

    /**
     * 发布口碑 step1
     */
    public static final String API_PRE_PUBLISH = "/minecraft/koubei/base/prepublish";

    /**
     * 上传图片
     */
    public static final String API_UPLOAD_IMAGE = "/minecraft/multimedia/image/upload";

    /**
     * 获取乘客订单的车型
     */
    public static final String API_GET_PASSENGER_ORDER_CARS = "/minecraft/koubei/rational/getpassordercars";

    /**
     * 司机端-发布理性口碑
     */
    public static final String API_DRIVER_PUBLISH = "/minecraft/koubei/rational/driverpublish";
    /**
     * 司机端-修改口碑
     */
    public static final String API_DRIVER_UPDATE_KB = "/minecraft/koubei/rational/driverupdatekb";
    /**
     * 乘客端-发布理性口碑
     */
    public static final String API_PASSENGER_PUBLISH = "/minecraft/koubei/rational/passengerpublish";
    /**
     * 乘客端-修改口碑
     */
    public static final String API_PASSENGER_UPDATE_KB = "/minecraft/koubei/rational/passengerupdatekb";

    /**
     * 获取用户发布配置
     */
    public static final String API_GET_PASSENGER_PUB_CONF = "/minecraft/koubei/rational/getpassengerpubconf";

    /**
     * 获取司机发布配置
     */
    public static final String API_GET_DRIVER_PUB_CONF = "/minecraft/koubei/rational/getdriverpubconf";

    /**
     * 发布感性口碑
     */
    public static final String API_PUBLISH_SENSIBLE_KB = "/minecraft/koubei/sensible/publish";

    /**
     * 编辑口碑：感性
     */
    public static final String API_UPDATE_SENSIBLE_KB = "/minecraft/koubei/sensible/updatekb";

    /**
     * 感性口碑详情
     */
    public static final String API_GET_SENSIBLE_KB_DETAIL = "/minecraft/koubei/sensible/getkbdetail";

    /**
     * 感性口碑话题
     */
    public static final String API_GET_SENSIBLE_TOPIC = "/minecraft/koubei/sensible/gettopic";

    /**
     * 感性口碑列表
     */
    public static final String API_GET_SENSIBLE_KB_LIST = "/minecraft/koubei/sensible/getkblist";

    /**
     * 用户中心-作品资料
     */
    public static final String API_GET_WORKS_PROFILE = "/minecraft/usercenter/works/profile";

    /**
     * 用户中心-作品列表
     */
    public static final String API_GET_WORKS = "/minecraft/usercenter/works/getworks";

    /**
     * A mock-data base address; like the other bases below, it carries no trailing slash, which
     * fits the leading slash on each relative path.
     */
    public static final String MOCK_API_BASE = "http://mock.example/mockjsdata/19";

    /**
     * Same host and port as TEST_API_BASE, with an extra /v2 segment before the final path
     * segment.
     */
    public static final String TEST_API_BASE_V2 = "http://10.90.20.29:8000/v2/beatles";

    /**
     * Test base address on a private-network host with an explicit port, over plain http.
     */
    public static final String TEST_API_BASE = "http://10.90.20.29:8000/beatles";

    /**
     * API_BASE and API_BASE_ALT hold the identical value, so either one yields the same full
     * address.
     */
    public static final String API_BASE = "http://api.example/beatles";
    public static final String API_BASE_ALT = "http://api.example/beatles";


    /**
     * 理车页
     */
    public static final String PAGE_ASSOCIATE_CAR = "https://pages.example/pinche/fe-minecraft-hybrid/page/associate_car.html";
    /**
     * 选择车型
     */
    public static final String PAGE_CHOOSE_CAR = "https://pages.example/pinche/fe-minecraft-hybrid/page/choose_car.html";
    /**
     * 举报
     */
    public static final String PAGE_REPORT = "https://pages.example/pinche/fe-minecraft-hybrid/page/report.html";

    /**
     * 口碑引导页
     */

    public static final String PAGE_WELCOME_TO_KB = "https://pages.example/pinche/fe-minecraft-hybrid/page/welcome_to_kb.html";

    /**
     * 车系详情
     */
    public static final String API_GET_SERIES_DETAIL = "/minecraft/vehicle/series/getdetail";

    /**
     * 理性口碑列表
     */
    public static final String API_GET_RATIONAL_KB_LIST = "/minecraft/koubei/rational/getkblist";

    /**
     * 车系相册
     */
    public static final String API_GET_SERIES_ALBUM = "/minecraft/vehicle/series/getalbum";

    /**
     * 朋友圈列表
     */
    public static final String API_FEED_LIST = "/minecraft/feed/feedlist";

    /**
     * 理性口碑详情页
     */
    public static final String API_GET_RATIONAL_KB_DETAIL = "/minecraft/koubei/rational/getkbdetail";

    /**
     * 口碑详情-感性
     */
    public static final String API_GET_SENSIBLE_KB_DETAIL_ALT = "/minecraft/koubei/sensible/getkbdetail";

    /**
     * 口碑-理性点赞
     */
    public static final String API_RATIONAL_PRAISE = "/minecraft/koubei/rational/praise";
    /**
     * 口碑-感性点赞
     */
    public static final String API_SENSIBLE_PRAISE = "/minecraft/koubei/sensible/praise";

    /**
     * 口碑评论-理性
     */
    public static final String API_RATIONAL_COMMENT = "/minecraft/koubei/rational/comment";
    /**
     * 口碑评论-感性
     */
    public static final String API_SENSIBLE_COMMENT = "/minecraft/koubei/sensible/comment";

    /**
     * 理性口碑评论列表
     */
    public static final String API_GET_RATIONAL_COMMENT_LIST = "/minecraft/koubei/rational/getcomlist";
    /**
     * 感性口碑评论列表
     */
    public static final String API_GET_SENSIBLE_COMMENT_LIST = "/minecraft/koubei/sensible/getcomlist";

    /**
     * 口碑评论点赞-理性
     */
    public static final String API_RATIONAL_PRAISE_COMMENT = "/minecraft/koubei/rational/praisecom";
    /**
     * 口碑评论点赞-感性
     */
    public static final String API_SENSIBLE_PRAISE_COMMENT = "/minecraft/koubei/sensible/praisecom";

    /**
     * 口碑评论删除-理性
     */
    public static final String API_RATIONAL_DELETE_COMMENT = "/minecraft/koubei/rational/deletecomment";
    /**
     * 口碑评论删除-感性
     */
    public static final String API_SENSIBLE_DELETE_COMMENT = "/minecraft/koubei/sensible/deletecomment";
    /**
     * 理性口碑删除
     */
    public static final String API_DELETE_RATIONAL_KB = "/minecraft/koubei/rational/deletekb";




}
