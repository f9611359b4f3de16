/*
 * The callback handed in opens the address page, and the Activity context is needed to show the
 * time picker. onActivityResult later writes the picked address to the model. On return to the
 * page the listener is asked to reprice after a delay. After a price answer, refreshAreas from
 * PubPresenter redraws the areas.
 */
package com.didi.carmate.publish.psnger.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.SugLauncher;
import com.didi.carmate.common.model.BtsTimePickerInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.BtsTimePickerResult;
import com.didi.carmate.common.widget.TimePickerModelAdapter;
import com.didi.carmate.common.widget.timepicker.BtsTimePickerDialog;
import com.didi.carmate.common.widget.timepicker.TimePickerResultCallback;
import com.didi.carmate.publish.R;
import com.didi.carmate.publish.base.controller.PubPresenter;
import com.didi.carmate.publish.psnger.data.PsngerModel;
import com.sdk.address.address.AddressResult;

/**
 * What the passenger publish page does with the user's input: a tap on the route opens the address
 * page of the end still to fill (10001 the start, 10002 the end), a tap on the time the time picker
 * (the next two days); what is picked goes to the model, which asks for a new price.
 */
public class PsngerPresenter extends PubPresenter {

    private final Context context;
    private final PsngerModel model;
    private final PresenterListener listener;
    private final BtsPubPsngerController.PsngerViewListener callback;

    public PsngerPresenter(Context context, PsngerModel model, PresenterListener listener,
                           BtsPubPsngerController.PsngerViewListener callback) {
        this.context = context;
        this.model = model;
        this.listener = listener;
        this.callback = callback;
    }

    /** Prices again on return to the page, sharing the car or not as before. */
    public void resumeCalc(boolean carpool, int delayMs) {
        // setCarpooling also makes the model push its last price for this choice at once, before
        // the delayed repricing.
        model.setCarpooling(carpool);
        // A new Handler is made on each call and nothing is cancelled, so overlapping calls each
        // reprice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.recalculatePrice();
            }
        }, delayMs);
    }

    public void onAreaAction(int type, int from) {
        if (type == 3 || type == 6) {
            // The start is chosen when it is missing, or when both ends are set. Examples: no
            // start gives the start (10001); a start without an end gives the end (10002); both
            // set gives the start again.
            boolean start = model.getStartPoint() == null || model.getEndPoint() != null;
            SugLauncher launcher = new SugLauncher();
            // Address type 1 goes with code 10001 and type 2 with 10002; onActivityResult maps
            // 10001 back to the start.
            launcher.setAddressType(start ? 1 : 2)
                    .setAddress(start ? model.getStartPoint() : model.getEndPoint())
                    .setSelectRequestCode(start ? 10001 : 10002)
                    .setSugMode(1);
            if (callback != null) {
                callback.startSug(launcher);
            }
        } else if (type == 2 && context instanceof Activity) {
            // Times are in seconds to match the model's departTime. The window is now to now +
            // 172800; e.g. now = 1000 gives timeTo = 173800.
            long now = System.currentTimeMillis() / 1000L;
            BtsTimePickerInfo info = new BtsTimePickerInfo();
            info.title = new BtsRichInfo(ResUtils.getString(R.string.bts_pub_psnger_time_hint));
            info.timeFrom = now;
            info.timeTo = now + 2 * 24 * 3600;
            // With no time chosen yet (0 or less), the picker opens on now.
            info.defaultSelect = model.getDepartTime() > 0 ? model.getDepartTime() : now;
            info.interval = 10;
            new BtsTimePickerDialog((Activity) context, new TimePickerModelAdapter(info), new TimePickerResultCallback() {
                @Override
                public void onTimeSelected(BtsTimePickerResult result) {
                    // Milliseconds divided by 1000 to give seconds, like the model.
                    model.setDepartTime(result.getDateTime().getTimeInMillis() / 1000L);
                }
            }).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result with no data leaves the model unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Code 103 brings a common Address and always sets the start.
        if (requestCode == 103) {
            Address address = (Address) data.getSerializableExtra("address_result");
            if (address != null) {
                model.setAddress(true, address);
            }
        } else if (requestCode == 10001 || requestCode == 10002) {
            // The address page answers with an AddressResult. Its address is wrapped in the common
            // Address; 10001 writes the start and 10002 the end.
            AddressResult result = (AddressResult) data.getSerializableExtra(AddressResult.EXTRA_ADDRESS_RESULE);
            if (result != null && result.address != null) {
                model.setAddress(requestCode == 10001, new Address(result.address));
            }
        }
    }

    /** A price answer came: the areas show what it changed (the toll). */
    public void onCostLoaded() {
        refreshAreas();
    }
}
