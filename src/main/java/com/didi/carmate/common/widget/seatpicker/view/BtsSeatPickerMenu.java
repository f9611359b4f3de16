/*
 * Bottom menu that lets a driver choose a car and a seat count. show() hands the input to a
 * SeatPickerViewModel and starts a load. LiveData observers registered in initView switch between
 * loading, error and content views and push each loaded BtsSeatPickerInfo into
 * BtsSeatPickerLayout, which reports selection changes back through SeatPickerListener. Confirming
 * reads the layout's result, traces it, can upload the new seat count, and hands the result to
 * OnSeatResultListener. Dismissing reports cancel or confirm to SeatPickerCallback, and the event
 * bus registration made in initView lets an added car trigger a reload.
 */
package com.didi.carmate.common.widget.seatpicker.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.net.http.BtsHttpCallback;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.common.widget.seatpicker.model.LoadStatus;
import com.didi.carmate.common.widget.seatpicker.repository.BtsSeatPickerInfo;
import com.didi.carmate.common.widget.seatpicker.viewmodel.SeatPickerViewModel;
import com.didi.carmate.common.widget.update.model.BtsDrvSeatUpdateInfoResult;
import com.didi.carmate.common.widget.update.model.SeatUpdateRequest;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.INetRequest;
import com.didi.carmate.widget.ui.BtsBaseMenu;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsSeatPickerMenu extends BtsBaseMenu implements BtsSeatPickerLayout.SeatPickerListener {

    private static final String TAG = BtsSeatPickerMenu.class.getSimpleName();

    private BtsSeatPickerLayout seatLayout;
    private OnSeatResultListener listener;

    // 请求 request Id
    private String requestId;

    // 是否需要变更车辆座位数
    private boolean needUpdate;
    /**
     * Newest result waiting to be uploaded; a confirm that arrives while a request runs overwrites
     * it, so only the latest choice is sent next.
     */
    private BtsSeatPickerData.SeatResult pendingSeat;
    // 变座请求是否正在进行
    private boolean updating = false;

    /**
     * Owns the load status and the seat data; it is cleared in onRelease.
     */
    private final SeatPickerViewModel viewModel;

    // 保存旧的结果
    private BtsSeatPickerData.SeatResult selectedSeat;

    // 记录traceId
    private String traceId;

    /**
     * May be null; trace calls then use an empty trace id and null extras.
     */
    protected TraceAgent traceAgent;

    private SeatPickerCallback callback;

    /**
     * Makes the show trace fire once per menu instance, on the first data delivery and not on
     * reloads.
     */
    private boolean seatInfoLoaded;
    /**
     * Set by onConfirmClick before the menu closes, so the dismiss handling can tell a confirm
     * from a cancel.
     */
    private boolean confirmed;

    public BtsSeatPickerMenu(Activity activity, OnSeatResultListener listener) {
        super(activity);
        this.listener = listener;
        viewModel = new SeatPickerViewModel();

        // Installs the dismiss handling: unregister from the event bus, trace a cancel when there
        // was no confirm, then report to the callback.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unregister(dialog);

                // 取消选座
                if (!confirmed) {
                    traceId = traceAgent != null ? traceAgent.getTraceId() : "";
                    SeatPickerTracer.traceDismiss(traceId, selectedSeat != null ? selectedSeat.carpooling : 0, traceAgent != null ? traceAgent.getTraceExtra() : null);
                }
                // The callback receives true when the menu closed without a confirm, and false
                // after a confirm.
                if (callback != null) {
                    // 回调取消与否
                    callback.onResult(!confirmed);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.bts_driver_seat_picker_menu;
    }

    /**
     * Sets a default title and button, wires the layout and subscribes to the view model;
     * setTitles may replace this title when data arrives.
     */
    @Override
    protected boolean initView(View view) {
        setTitleTexts(new CharSequence[]{ResUtils.getString(ResIds.StringRes.bts_driver_seat_title)});
        setButtonTexts(new CharSequence[]{ResUtils.getString(ResIds.StringRes.bts_driver_seat_confirm)});

        seatLayout = view.findViewById(ResIds.Id.bts_seat_picker_layout);
        seatLayout.setViewListener(this);
        // Passes the agent as it is at this point; a later setTraceAgent only updates the menu's
        // own field.
        seatLayout.setTraceAgent(traceAgent);
        // The observers need a lifecycle owner, so without a FragmentActivity context no load
        // status or data reaches the view.
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity context = (FragmentActivity) getContext();
            viewModel.loadStatus().observe(context, new Observer<LoadStatus>() {
                @Override
                public void onChanged(LoadStatus loadStatus) {
                    Logger.logService().info(TAG, StringUtils2.concat("[onChanged] loadStatus=", loadStatus.status));
                    if (loadStatus.isLoading()) {
                        hideErrorView();
                        hideContent();
                    } else if (loadStatus.isError()) {
                        hideContent();
                        showErrorView(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // Retry starts another load through the view model.
                                viewModel.load();
                            }
                        }, null);
                    } else {
                        // Any status that is neither loading nor error shows the content.
                        hideErrorView();
                        showContent();
                    }
                }


            });
            viewModel.seatInfo().observe(context, new Observer<BtsSeatPickerInfo>() {
                @Override
                public void onChanged(BtsSeatPickerInfo seatPickerInfo) {
                    // Runs on every delivery, including reloads after a car is added, so the
                    // titles and the layout follow the latest info.
                    setTitles(seatPickerInfo.seatTitle, seatPickerInfo.seatSubTitle);
                    seatLayout.refreshView(seatPickerInfo);

                    if (!seatInfoLoaded) {
                        seatInfoLoaded = true;
                        // Without an agent the expand type falls back to 2.
                        int type = traceAgent != null ? traceAgent.getExpandType() : 2;
                        int carSize = seatPickerInfo.seatItemInfoList != null ? seatPickerInfo.seatItemInfoList.size() : 0;
                        traceId = traceAgent != null ? traceAgent.getTraceId() : "";
                        Map<String, Object> extraMap = null;
                        if (seatPickerInfo.seatItemInfoList != null) {
                            for (int i = 0; i < seatPickerInfo.seatItemInfoList.size(); i++) {
                                // If several cars are marked selected, the report of the last one
                                // is used; with none selected, extraMap stays null.
                                if (seatPickerInfo.seatItemInfoList.get(i).isSelect()) {
                                    extraMap = seatPickerInfo.seatItemInfoList.get(i).getCarReport();
                                }
                            }
                        }
                        SeatPickerTracer.traceShow(type, carSize > 1, traceId, extraMap, traceAgent != null ? traceAgent.getTraceExtra() : null);
                    }
                }
            });
        }
        // Checks first so the menu is registered at most once; the dismiss handling undoes this
        // registration.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
            Logger.logService().info(TAG, "-----register------");
        }
        return true;
    }

    public void setTraceAgent(TraceAgent traceAgent) {
        this.traceAgent = traceAgent;
    }

    public void setCallback(SeatPickerCallback callback) {
        this.callback = callback;
    }


    /**
     * 加载数据并展示选座框
     *
     * @param data 数据
     */
    public void show(BtsSeatPickerData data) {
        // Data is set before the load so the view model loads with it. selectedSeat keeps the
        // incoming result for the cancel trace, and null data leaves the previous value in place.
        viewModel.setData(data);
        viewModel.load();
        if (data != null) {
            selectedSeat = data.seatResult;
        }
        super.showMenu();
    }

    /**
     * A subtitle without a title is ignored, and with no title the current titles stay.
     */
    private void setTitles(BtsRichInfo title, BtsRichInfo subTitle) {
        if (title != null && subTitle != null) {
            setTitleTexts(new CharSequence[]{new FeeRichText(title), new FeeRichText(subTitle)});
        } else if (title != null) {
            setTitleTexts(new CharSequence[]{new FeeRichText(title)});
        }
    }

    public boolean isShown() {
        return super.isMenuShowing();
    }

    /**
     * 隐藏选座选择框
     */
    public void hideMenu() {
        super.dismissMenu();
    }

    @Override
    protected void onRelease() {
        viewModel.clear();
        super.onRelease();
    }

    /**
     * The confirm button is enabled only for a positive seat count; before the bottom bar and its
     * right button exist, the call does nothing.
     */
    @Override
    public void onSeatSelected(boolean isExpand, int selectCount) {
        if (getBottomBar() == null || getBottomBar().getButtonRight() == null) {
            return;
        }
        if (selectCount <= 0) {
            setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);
        }
    }

    @Override
    public void onTitleChanged(BtsRichInfo title, BtsRichInfo subTitle) {
        setTitles(title, subTitle);
    }

    public void setConfirmEnabled(boolean enable) {
        if (getBottomBar() == null || getBottomBar().getButtonRight() == null) {
            return;
        }
        Button right = getBottomBar().getButtonRight();
        right.setEnabled(enable);
        right.setSelected(!enable);
    }

    /**
     * With no result from the layout, nothing is traced, uploaded or delivered, yet the menu still
     * counts as confirmed and closes, so the callback receives false.
     */
    @Override
    protected void onConfirmClick() {
        BtsSeatPickerData.SeatResult seatResult = seatLayout.getSeatPickerResult();
        if (seatResult != null) {
            if (traceAgent != null) {
                traceAgent.onConfirm();
            }
            traceId = traceAgent != null ? traceAgent.getTraceId() : "";
            SeatPickerTracer.traceConfirm(seatResult.selectSeatNum, seatResult.carNumber, seatResult.haveFriend == 1, traceId,
                    seatResult.carpooling, seatResult.carLimitTraceParams, traceAgent != null ? traceAgent.getTraceExtra() : null);
            // The seat count is uploaded only when setNeedUpdate(true) was called before
            // confirming.
            if (needUpdate) {
                uploadSeat(seatResult);
            }
        }
        // Set before hiding so the dismiss handling treats this close as a confirm.
        confirmed = true;
        hideMenu();
        if (listener != null && seatResult != null) {
            listener.onSeatPicked(seatResult);
        }
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * 请求变车接口，修改车座数量
     *
     * @param result SeatPicker的返回值
     */
    private void uploadSeat(final BtsSeatPickerData.SeatResult result) {
        // Only one update request runs at a time: the result is parked in pendingSeat, and while
        // updating is true the call stops there. When a request ends, onFinish calls back in with
        // whatever pendingSeat then holds, and a null pending value ends the chain.
        if (result == null) {
            return;
        }
        // 暂时保存当前未处理的item
        pendingSeat = result;
        // 如果已经有正在请求的变车接口，则暂时不处理
        if (updating) {
            return;
        }
        // Set before sending, so calls that arrive during the request only replace pendingSeat.
        updating = true;
        // requestId is the id reported for the previous request, and null for the first one.
        SeatUpdateRequest request = new SeatUpdateRequest(traceId, requestId);
        if (result != null) {
            request.carId = result.carId;
            // Counts are sent as strings, and the selected seat number, not the car's seat count,
            // goes into seatCount.
            request.seatCount = result.selectSeatNum + "";
            request.haveFriend = result.haveFriend + "";
        }

        BtsHttpCallback<BtsDrvSeatUpdateInfoResult> callback = new BtsHttpCallback<BtsDrvSeatUpdateInfoResult>((FragmentActivity) getContext()) {
            @Override
            public boolean isSilent() {
                return true;
            }

            /**
             * 允许多次调用，需要实现pending的功能，保证最后一次的结果返回
             */
            @Override
            public void onRequestFinish(INetRequest request) {
                super.onRequestFinish(request);
                // Frees the slot so the next uploadSeat call sends its request instead of parking
                // the result.
                updating = false;
            }

            @Override
            public void onSuccess(BtsDrvSeatUpdateInfoResult info) {
                super.onSuccess(info);
                // Success, failure and request failure each clear pendingSeat.
                pendingSeat = null;
            }

            @Override
            public void onFail(int i, String s, BtsDrvSeatUpdateInfoResult btsDrvSeatUpdateInfoResult) {
                super.onFail(i, s, btsDrvSeatUpdateInfoResult);
                pendingSeat = null;
            }

            @Override
            public void onRequestFailure(int code, String msg, Exception e) {
                super.onRequestFailure(code, msg, e);
                pendingSeat = null;
            }

        };
        callback.setStateListener(new BtsHttpCallback.BtsHttpStateListener() {
            @Override
            public void onRequestId(String request) {
                super.onRequestId(request);
                // Kept for the next SeatUpdateRequest.
                requestId = request;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Calls uploadSeat again with pendingSeat, which returns at once when that is
                // null.
                uploadSeat(pendingSeat);
            }
        });
        Logger.netService().send(request, callback);
    }

    /**
     * Checks registration first, so a second call does nothing.
     */
    protected void unregister(DialogInterface dialog) {
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
            Logger.logService().info(TAG, "-----unregister------");
        }
    }

    /**
     * Delivered on the main thread while the menu is registered; a car added elsewhere reloads the
     * list so the new car appears in the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void addCarSuccess(final OrderRouteEvents.AddCarEvent event) {
        if (viewModel != null) {
            viewModel.load();
            Logger.logService().info(TAG, "-----addCarSuccess------");
        }
    }
}
