/*
 * Routes app URIs for creating or editing content to the matching activity. dispatch first maps
 * the URI path to a numeric pathId, then a second switch reads that id's query parameters and
 * starts the screen. Cases whose payload needs JSON parsing do it in an IoThreader background task
 * and open the screen from onResult. The return value only says whether the path was recognised,
 * not whether a screen opened.
 */
package com.didi.theonebts.minecraft.produce.launcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.minecraft.common.route.Routes;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.produce.McCommentsCarActivity;
import com.didi.theonebts.minecraft.produce.McPassengerPublishActivity;
import com.didi.theonebts.minecraft.produce.McProduceActivity;
import com.didi.theonebts.minecraft.produce.McSenseKbEditActivity;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ProduceUriRouter implements Routes {
    @Override
    public boolean dispatch(final Context context, Uri uri) {
        // Stays true for each of the seven known paths even when a required parameter is missing
        // and nothing starts. Only an unknown or empty path makes it false.
        boolean doneFlag = true;

        final String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            int pathId = 0;
            // The ids do not follow path order: rational_passenger_modify maps to 1 and
            // rational_passenger_create to 2, and both share one branch below.
            switch (path) {
                case "/beatles/minecraft/produce":
                    pathId = 0;
                    break;

                case "/beatles/minecraft/rational_passenger_create":
                    pathId = 2;
                    break;

                case "/beatles/minecraft/rational_passenger_modify":
                    pathId = 1;
                    break;

                case "/beatles/minecraft/produce_sense_create":
                    pathId = 3;
                    break;
                case "/beatles/minecraft/produce_sense_modify":
                    pathId = 4;
                    break;
                case "/beatles/minecraft/rational_driver_create":
                    pathId = 5;
                    break;
                case "/beatles/minecraft/rational_driver_modify":
                    pathId = 6;
                    break;
                default:
                    // -1 has no case in the second switch, so it falls through to that switch's
                    // empty default.
                    pathId = -1;
                    doneFlag = false;
                    break;
            }
            switch (pathId) {
                case 0:
                    // produce_from must be a decimal integer. For example, produce_from=2 starts
                    // McProduceActivity with from 2, a missing value starts nothing, and a
                    // non-numeric value throws inside the try and is dropped.
                    String fromStr = uri.getQueryParameter("produce_from");
                    if (!TextUtils.isEmpty(fromStr)) {
                        try {
                            int from = Integer.parseInt(fromStr);
                            McProduceActivity.start(context, from, true);
                        } catch (Throwable e) {
                        }
                    }
                    break;

                // Create and modify run identical code here; the only per-item input is the kbid
                // read from data, which is passed on to the publish screen.
                case 1: // 理性发布
                case 2:
                    // These are final so the anonymous task can still read them after dispatch has
                    // returned.
                    final String data = uri.getQueryParameter("data");
                    final String pageSource = uri.getQueryParameter("page_source");
                    if (!TextUtils.isEmpty(data)) {
                        IoThreader.executeTask(new IoThreader.BackgroundTask() {
                            @Override
                            protected Object doInBackground() {
                                return buildInfo();
                            }

                            @Override
                            protected void onResult(Object result) {
                                openPassengerPublish((McCarSeriesInfo) result);
                            }

                            protected McCarSeriesInfo buildInfo() {
                                McCarSeriesInfo model = null;
                                try {
                                    // Unlike cases 3 and 6, data is parsed as is, without URL
                                    // decoding. Any parse error is printed and leaves model null.
                                    JSONObject jsonObject = new JSONObject(data);
                                    JSONObject carObj = jsonObject.optJSONObject("car");
                                    model = new McCarSeriesInfo(carObj);
                                    model.mKbId = jsonObject.optString("kbid");
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                return model;
                            }

                            protected void openPassengerPublish(McCarSeriesInfo model) {
                                // A null model means parsing failed, so no screen opens.
                                if (model == null) {
                                    return;
                                }
                                McPageFrom pageFrom = new McPageFrom(0, null, pageSource);
                                McPassengerPublishActivity.start(context, model.mKbId, model, pageFrom, true);
                            }
                        });
                    }
                    break;

                case 3: // 感性发布
                    try {
                        final String d = uri.getQueryParameter("data");
                        final String ps = uri.getQueryParameter("page_source");
                        if (!TextUtils.isEmpty(d)) {
                            IoThreader.executeTask(new IoThreader.BackgroundTask() {
                                @Override
                                protected Object doInBackground() {
                                    return buildDraft();
                                }

                                @Override
                                protected void onResult(Object result) {
                                    openKbEdit((McSenseDraft) result);
                                }

                                protected McSenseDraft buildDraft() {
                                    McSenseDraft draft = null;
                                    try {
                                        // The payload is URL-decoded as UTF-8 before parsing. Any
                                        // failure is swallowed and leaves draft null.
                                        JSONObject rawObj = new JSONObject(URLDecoder.decode(d, "UTF-8"));
                                        draft = McSenseDraft.fromJson(rawObj);
                                    } catch (Throwable e) {
                                    }

                                    return draft;
                                }

                                protected void openKbEdit(McSenseDraft draft) {
                                    // Unlike cases 1 and 2, the screen opens even when the draft
                                    // is null, and a missing page_source becomes an empty string.
                                    McPageFrom pageFrom = new McPageFrom(3, "0", ps == null ? "" : ps);
                                    McSenseKbEditActivity.startWithDraft(context, pageFrom, draft);
                                }
                            });
                        }
                    } catch (Throwable e) {
                    }
                    break;

                case 4: // 感性修改
                    try {
                        String kbid = uri.getQueryParameter("kbid");
                        String ps = uri.getQueryParameter("page_source");
                        // Editing by id loads nothing here: McSenseKbEditActivity receives only
                        // the kbid, and an empty kbid starts nothing.
                        if (!TextUtils.isEmpty(kbid)) {
                            McPageFrom pageFrom = new McPageFrom(3, "0", ps == null ? "" : ps);
                            McSenseKbEditActivity.startWithKbId(context, pageFrom, kbid);
                        }
                    } catch (Throwable e) {
                    }
                    break;
                case 5:
                    final String driverData = uri.getQueryParameter("data");
                    final String p = uri.getQueryParameter("page_source");
                    if (!TextUtils.isEmpty(driverData)) {
                        IoThreader.executeTask(new IoThreader.BackgroundTask() {
                            @Override
                            protected Object doInBackground() {
                                return buildInfo();
                            }

                            @Override
                            protected void onResult(Object result) {
                                openCommentsCar((McCarSeriesInfo) result);
                            }

                            protected McCarSeriesInfo buildInfo() {
                                McCarSeriesInfo model = null;
                                try {
                                    // Parsed without URL decoding. A failure is printed and leaves
                                    // model null.
                                    JSONObject jsonObject = new JSONObject(driverData);
                                    JSONObject carObj = jsonObject.optJSONObject("car");
                                    model = new McCarSeriesInfo(carObj);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                return model;
                            }

                            protected void openCommentsCar(McCarSeriesInfo model) {
                                // There is no null check, so McCommentsCarActivity launches even
                                // when parsing failed, and p is passed as given, possibly null.
                                McCommentsCarActivity.launch(context, model, new McPageFrom(3, "", p));
                            }
                        });
                    }
                    break;
                case 6: { // 理性司机修改/评论
                    // Unlike cases 1, 2, 3 and 5, this runs on the calling thread and checks
                    // nothing for emptiness. If data is absent, decoding throws, the error is
                    // logged, kbid stays an empty string and the screen still launches. For
                    // example, data=%7B%22kbid%22%3A%2212%22%7D decodes to {"kbid":"12"} and gives
                    // kbid 12.
                    String rawData = uri.getQueryParameter("data");
                    String rationalPageSource = uri.getQueryParameter("page_source");
                    String kbid = "";
                    try {
                        kbid = new JSONObject(URLDecoder.decode(rawData, "UTF-8"))
                                .optString("kbid");
                    } catch (Throwable e) {
                        LogUtils2.error("produce_rational", "McProduceLauncher kbId  e = " + e);
                    }
                    LogUtils2.debug("produce_rational", "McProduceLauncher kbId =" + kbid);
                    McPageFrom pageFrom = new McPageFrom(3, "", rationalPageSource);
                    McCommentsCarActivity.launchFromH5(context, kbid, pageFrom);
                    break;
                }
                default:
                    // Reached only for pathId -1.
                    break;
            }
        } else {
            doneFlag = false;
        }

        return doneFlag;
    }
}
