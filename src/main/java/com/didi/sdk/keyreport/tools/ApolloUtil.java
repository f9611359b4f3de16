/*
 * Builds the report menu model (DialogInfo) from JSON, reads an Apollo toggle, and fetches the
 * config from the server. The JSON can come from a server response, an Apollo experiment parameter
 * or a bundled asset file. Every source goes through jasonParser, which reads the dialog texts,
 * the report_more detail and the menu_item_group array, then walks nested parallel_list and
 * report_list arrays through parserParallelList and parserEventList. The synchronous getDialogInfo
 * path tries the experiment string first and falls back to a local asset. fetchItemsConfig is
 * asynchronous and passes its parsed result to a FetchConfigCallback.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.Preferences;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.ItemConfigs;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按键上报辅助工具类
 */
public class ApolloUtil {
    /**
     * Invoked only from fetchItemsConfig's success path, and only after parsing succeeds; failures
     * never reach it.
     */
    public interface FetchConfigCallback {
        void onLoadDataFinish(DialogInfo dialogInfo);
    }

    public interface FetchEventVoteDetailCallback {
        void onSuccess(EventVoteDetail voteDetail);

        void onFail(String errMsg);
    }

    /**
     * Only "report_more"."detail" and "menu_item_group" with each group's "item_list" are
     * mandatory: a missing one throws JSONException out of this method. Each other string field
     * becomes "" when absent. Groups are keyed by group_name, so two groups with the same name
     * leave only the later one in result.groups, and a group without a name is stored under "".
     */
    private static DialogInfo jasonParser(String jsonStr, boolean isDriver) throws JSONException {

        DialogInfo result = new DialogInfo();
        LinkedHashSet<ItemShowInfo> items;
        JSONObject jsonObject = new JSONObject(jsonStr);
        result.report_dialog_title = getStringFromJSONObject(jsonObject, "report_dialog_title");
        result.report_success_tips = getStringFromJSONObject(jsonObject, "report_success_tips");
        result.report_failed_tips = getStringFromJSONObject(jsonObject, "report_failed_tips");

        //解析 report_more 对象
        JSONObject detailObject = jsonObject.getJSONObject("report_more").getJSONObject("detail");

        result.moreInfo.detail.title = getStringFromJSONObject(detailObject, "title");
        result.moreInfo.detail.tips = getStringFromJSONObject(detailObject, "tips");
        result.moreInfo.detail.description = getStringFromJSONObject(detailObject, "description");
        result.moreInfo.detail.button_desc = getStringFromJSONObject(detailObject, "button_desc");

        //解析 menu item group 数组
        JSONArray groupArr = jsonObject.getJSONArray("menu_item_group");

        for (int i = 0; i < groupArr.length(); i++) {
            JSONObject groupObj = groupArr.getJSONObject(i);

            //每个单项group里的所有事件
            items = new LinkedHashSet<>();
            String groupName = getStringFromJSONObject(groupObj, "group_name");
            JSONArray itemArr = groupObj.getJSONArray("item_list");

            // The set is registered before it is filled, and the items added below still appear in
            // the map because it holds this same set.
            result.groups.put(groupName, items);

            for (int j = 0; j < itemArr.length(); j++) {
                JSONObject itemObj = itemArr.getJSONObject(j);
                ItemShowInfo itemShowInfo = new ItemShowInfo();

                // The fallback icon depends only on the client side, so driver and passenger
                // builds of the same JSON differ here.
                itemShowInfo.mDefaultIconResId = isDriver ?
                        R.drawable.report_item_default_icon_driver :
                        R.drawable.report_item_default_icon_passenger;
                itemShowInfo.report_icon = getStringFromJSONObject(itemObj, "report_icon");

                itemShowInfo.report_list_icon = getStringFromJSONObject(itemObj, "report_list_icon");
                itemShowInfo.screen_shot_type = getStringFromJSONObject(itemObj, "screen_shot_type");
                itemShowInfo.update_type = getStringFromJSONObject(itemObj, "update_type");
                itemShowInfo.need_description = getStringFromJSONObject(itemObj, "need_description");
                itemShowInfo.report_type = getStringFromJSONObject(itemObj, "report_type");
                itemShowInfo.report_title = getStringFromJSONObject(itemObj, "report_title");
                itemShowInfo.hint_text = getStringFromJSONObject(itemObj, "hint_text");

                // parallel_list is optional: when the key is missing the exception is only logged
                // and this method leaves parallel_list unassigned, so the item is still added.
                try {
                    itemShowInfo.parallel_list = parserParallelList(itemObj.getJSONArray("parallel_list"));
                } catch (JSONException e) {
                    LogUtils.w("ReportTrace", e.toString());
                }

                // LinkedHashSet keeps the items in their JSON order for display.
                items.add(itemShowInfo);
            }
        }
        return result;
    }

    /**
     * 解析两级配置中的第一级事件列表
     */
    public static ArrayList<ItemShowInfo.ParallelItemInfo> parserParallelList(JSONArray parallelList)
            throws JSONException {
        // Reads the first level of a two-level menu: each entry gives a title, a required string
        // and a report_list of events. This method and parserEventList call each other, so
        // recursion depth follows the nesting depth of the JSON. A null array yields an empty
        // list. A missing report_list yields an entry with an empty event list instead of dropping
        // the entry.
        String title, required;
        JSONObject jsonObject;

        ArrayList<ItemShowInfo.ParallelItemInfo> result = new ArrayList<>();
        if (parallelList == null) {
            return result;
        }

        for (int i = 0; i < parallelList.length(); i++) {
            jsonObject = parallelList.getJSONObject(i);

            title = getStringFromJSONObject(jsonObject, "title");
            required = getStringFromJSONObject(jsonObject, "required");

            // Starting with an empty list means a missing report_list passes an empty list, not
            // null, to ParallelItemInfo.
            ArrayList<ItemShowInfo.EventItemInfo> reportList = new ArrayList<>();

            try {
                reportList = parserEventList(jsonObject.getJSONArray("report_list"));
            } catch (JSONException e) {
                LogUtils.w("ReportTrace", e.toString());
            }

            ItemShowInfo.ParallelItemInfo parallelItemInfo = new ItemShowInfo.ParallelItemInfo(title, required, reportList);

            result.add(parallelItemInfo);
        }
        return result;
    }

    /**
     * 解析两级配置中的第二级事件列表
     */
    private static ArrayList<ItemShowInfo.EventItemInfo> parserEventList(JSONArray eventList) throws JSONException {
        // Mirrors parserParallelList one level down: each event gives its title, type and
        // parameter name, and may carry its own parallel_list. A missing parallel_list leaves an
        // empty list, and a null array returns an empty result.
        String sub_report_title, sub_report_type, parameter_name;
        JSONObject jsonObject;

        ArrayList<ItemShowInfo.EventItemInfo> result = new ArrayList<>();
        if (eventList == null) {
            return result;
        }

        for (int i = 0; i < eventList.length(); i++) {
            jsonObject = eventList.getJSONObject(i);

            sub_report_title = getStringFromJSONObject(jsonObject, "sub_report_title");
            sub_report_type = getStringFromJSONObject(jsonObject, "sub_report_type");
            parameter_name = getStringFromJSONObject(jsonObject, "parameter_name");

            ArrayList<ItemShowInfo.ParallelItemInfo> parallelList = new ArrayList<>();

            try {
                parallelList = parserParallelList(jsonObject.getJSONArray("parallel_list"));
            } catch (JSONException e) {
                LogUtils.w("ReportTrace", e.toString());
            }

            ItemShowInfo.EventItemInfo eventItemInfo = new ItemShowInfo.EventItemInfo(parameter_name, sub_report_type,
                    sub_report_title, parallelList);

            result.add(eventItemInfo);
        }
        return result;
    }


    /**
     * 获取JsonObject中的String字段
     * @param obj      JsonObject对象
     * @param strField String类型的字段名
     * @return 字段值，取不到时为空字符串
     */
    public static String getStringFromJSONObject(JSONObject obj, String strField) {
        // Starting from "" makes a null object, an empty field name and a missing key all return
        // "". org.json coerces non-string values, so a numeric 1 comes back as "1".
        String ret = "";
        if (obj != null && !TextUtils.isEmpty(strField)) {
            try {
                ret = obj.getString(strField);
            } catch (JSONException e) {
                LogUtils.w("ReportTrace", e.toString());
            }
        }
        return ret;
    }


    public static IExperiment getOneKeyApolloExperiment(String apolloKey, boolean isDriver) {
        return null;
    }

    /**
     * The explicit key wins when it is non-empty; otherwise drivers read the driver toggle name
     * and passengers the "onekey_report" toggle. For example, ("", true) checks
     * "onekey_report_driver_5012_version", while ("abc", true) checks "abc".
     */
    public static boolean getOneKeyApolloExperimentReadyOrNot(String apolloKey, boolean isDriver) {
        String apolloName = "onekey_report";
        if (!TextUtils.isEmpty(apolloKey)) {
            apolloName = apolloKey;
        } else if (isDriver) {
            apolloName = "onekey_report_driver_5012_version";
        }
        return Apollo.getToggle(apolloName).allow();
    }

    /**
     * 从服务器获取config
     */
    public static void fetchItemsConfig(final Context context, final FixInfo fixInfo, final RealTimeInfo realTimeInfo, final FetchConfigCallback callback) {
        RpcServiceFetchConfig rpcServiceFetchConfig = NetworkParameter
                .getRpcService(context, RpcServiceFetchConfig.class, "https://erc.map.example");
        // Captured before the request is sent, so the recorded cost covers the whole round trip.
        final long startQuery = System.currentTimeMillis();
        RpcService.Callback<ItemConfigs> newCallBack = new RpcService.Callback<ItemConfigs>() {
            @Override
            public void onSuccess(ItemConfigs response) {

                long cost = System.currentTimeMillis() - startQuery;
                // The success event carries 2 when the request took over 1000 ms and 3 otherwise,
                // and the failure branch sends 1. A 1500 ms reply records 2, and a 400 ms reply
                // records 3.
                int time = (cost > 1000) ? 2 : 3;
                CommonUtil.trackEvent("map_report_mis_response_time", realTimeInfo.getOrderStatus(), realTimeInfo.getCurrentPageId(), cost, time, fixInfo);
                Log.e("DebugTrace", "onSuccess(ApolloUtil.java:218) :" + response);
                if (response != null && response.data != null && response.errno == 0) {
                    // Saved before parsing, so the timestamp is updated even when data later fails
                    // to parse.
                    Preferences.setLastModifyConfigTime(context, response.lastmodify);
                    String strResult = response.data;
                    DialogInfo result = null;
                    try {
                        result = jasonParser(strResult, CommonUtil.isDriverClient(fixInfo));
                        if (callback != null) {
                            callback.onLoadDataFinish(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                CommonUtil.trackEvent("map_report_mis_response_time", realTimeInfo.getOrderStatus(), realTimeInfo.getCurrentPageId(), System.currentTimeMillis() - startQuery, 1, fixInfo);
                LogUtils.e("ReportTrace", e, "Response failure in fetchItemsConfig.");
            }
        };
        HashMap params = NetworkParameter.getFetchConfigParameter(fixInfo, realTimeInfo);
        Log.e("DebugTrace", "fetchItemsConfig(ApolloUtil.java:251) params:" + params);
        rpcServiceFetchConfig.fetchConfig(params, newCallBack);

    }

    /**
     * 统一管理读取不同方式的Config
     */
    private static DialogInfo getDialogInfo(Context context, String apolloKey, boolean isDriver, String keyCfg, boolean isDialog) {
        DialogInfo result = null;
        if (!TextUtils.isEmpty(keyCfg)) {
            try {
                result = jasonParser(keyCfg, isDriver);
                if (nothingInJSON(result)) {
                    result = tryGetLocalConfig(context, isDriver, apolloKey, isDialog);
                }
            } catch (JSONException e) {
                result = tryGetLocalConfig(context, isDriver, apolloKey, isDialog);
            }
        } else {
            result = tryGetLocalConfig(context, isDriver, apolloKey, isDialog);
        }
        return result;
    }


    /**
     * Derives the Apollo key and driver flag from fixInfo and takes the experiment-then-asset
     * path; realTimeInfo is not used here.
     */
    public static DialogInfo getDialogInfo(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo, boolean isDialog) {
        String apolloKey = fixInfo.getApolloKey();
        boolean isDriver = CommonUtil.isDriverClient(fixInfo);
        return getDialogInfo(activity, apolloKey, isDriver, isDialog);
    }


    /**
     * With no experiment, param stays "" and the private overload goes directly to the local
     * asset.
     */
    public static DialogInfo getDialogInfo(Context context, String apolloKey, boolean isDriver, boolean isDialog) {
        //先从apollo拿配置，再从本地读取
        IExperiment experiment = getOneKeyApolloExperiment(apolloKey, isDriver);
        String param = "";
        if (experiment != null) {
            param = experiment.getParam("report_config", "");
        }
        return getDialogInfo(context, apolloKey, isDriver, param, isDialog);
    }


    /**
     * Skips the remote and experiment sources and reads only a local asset; the passenger asset
     * differs from the one getDialogInfo uses.
     */
    public static DialogInfo getDialogInfoEx(Context context, FixInfo fixInfo) {
        boolean isDriver = CommonUtil.isDriverClient(fixInfo);
        return tryGetLocalConfigEx(context, isDriver);
    }

    /**
     * Used to reject a config that parsed but carries no menu groups, so the local asset replaces
     * it.
     */
    private static boolean nothingInJSON(DialogInfo result) {
        return (result.groups == null || result.groups.isEmpty());
    }


    /**
     * Picks the asset first by key: "sofa_onekey_report_driver" always gets the driver dialog
     * file. Otherwise drivers get the dialog or full-screen file according to isDialog, and
     * passengers always get the passenger file. For example, (driver, key "x", isDialog false)
     * opens the full-screen driver file. Returns null when the asset cannot be opened or parsed,
     * and the stream is closed in every case.
     */
    private static DialogInfo tryGetLocalConfig(Context context, boolean isDriver, String apolloKey, boolean isDialog) {
        DialogInfo result = null;
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            //读取本地配置
            is = assetManager.open(
                    "sofa_onekey_report_driver".equals(apolloKey) ?
                            "default_popup_item_config_driver.json" :
                            isDriver ?
                                    (isDialog == true ?
                                            "default_popup_item_config_driver.json" : "default_popup_item_config_driver_full_screen.json")
                                    : "default_popup_item_config_passenger.json");
            result = jasonParser(readInputStream(is), isDriver);
            LogUtils.w("ReportTrace", "tryGetLocalConfig with dialog..");
        } catch (IOException e) {
            LogUtils.w("ReportTrace", e, "tryGetLocalConfig with IOException.");
        } catch (JSONException e) {
            LogUtils.w("ReportTrace", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same read, parse and close sequence as tryGetLocalConfig, but chosen only by driver or
     * passenger, with a separate passenger asset.
     */
    private static DialogInfo tryGetLocalConfigEx(Context context, boolean isDriver) {
        DialogInfo result = null;
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            //读取本地配置
            is = assetManager.open(
                    isDriver ?
                            "default_popup_item_config_driver.json"
                            : "default_item_config_passenger_temp.json");
            result = jasonParser(readInputStream(is), isDriver);
            LogUtils.w("ReportTrace", "tryGetLocalConfig with dialog..");
        } catch (IOException e) {
            LogUtils.w("ReportTrace", e, "tryGetLocalConfig with IOException.");
        } catch (JSONException e) {
            LogUtils.w("ReportTrace", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 读取InputStream中的内容并返回String
     */
    private static String readInputStream(InputStream is) throws IOException {
        BufferedReader br = null;
        InputStreamReader isr = null;
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                br.close();
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
}
